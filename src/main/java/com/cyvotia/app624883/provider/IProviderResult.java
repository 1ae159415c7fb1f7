/*
 * Holds loaded data plus an integer status code that callers can set.
 */
package com.cyvotia.app624883.provider;

public interface IProviderResult<T> {
    public int getResult();

    public void setResult(int result);

    public T getData();
}
