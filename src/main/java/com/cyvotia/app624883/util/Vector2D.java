/*
 * Mutable pair of integer x and y coordinates, both starting at zero.
 */
package com.cyvotia.app624883.util;

public final class Vector2D {
	public int x,y;
}
