// Stand-in for Google Maps v1 (com.google.android.maps): something laid over the map.
package com.google.android.maps;

public class Overlay {
}
