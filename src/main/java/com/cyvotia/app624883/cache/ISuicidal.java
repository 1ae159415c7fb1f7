package com.cyvotia.app624883.cache;

/**
 * A true isDead is final; the object must not be used again.
 */
public interface ISuicidal {
	/**
	 * Returns true if this object was completely disposed of, the state has been
	 * destroyed and it is unable to ever be used again. False otherwise.
	 * 
	 * @return whether or not this object is dead
	 */
	public boolean isDead();
}
