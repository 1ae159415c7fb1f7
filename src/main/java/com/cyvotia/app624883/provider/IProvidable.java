/*
 * A source of data identified only by a URL string.
 */
package com.cyvotia.app624883.provider;

public interface IProvidable {

    public String getUrl();
}
