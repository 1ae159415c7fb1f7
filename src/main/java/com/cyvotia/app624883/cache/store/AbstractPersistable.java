package com.cyvotia.app624883.cache.store;

import android.content.Context;

/**
 * abstract of IPersistable (noop) - use if you do not need to deal with the
 * init(Context) method
 */
public abstract class AbstractPersistable implements IPersistable {

	/**
	 * noop - override when needed
	 */
	public void init(Context context) {
		//noop - override when needed
	}

}
