/*
 * Lets EntityMerger read each entity's identifier, with a status code whose constants mark new and
 * deleted entities.
 */
package com.cyvotia.app624883.orm;

public interface IEntity<I> {
    
    //entity modes
    public static final int STATUS_NEW     = 0;
    public static final int STATUS_DELETED = 1;
    
    public int getStatus();
    public I getIdentifier();
}
