/*
 * Holds the counts that EntityMerger.merge fills; processed counts input items plus deletions.
 */
package com.cyvotia.app624883.orm;

public final class MergeResult {
    public int processed;
    
    public int created;
    public int updated;
    public int deleted;
}
