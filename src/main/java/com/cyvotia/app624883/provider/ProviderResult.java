package com.cyvotia.app624883.provider;

/**
 * A provider's answer: a cache/Result code and the data, which subclasses hold.
 */
public abstract class ProviderResult<T> implements IProviderResult<T> {

	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public abstract T getData();
}
