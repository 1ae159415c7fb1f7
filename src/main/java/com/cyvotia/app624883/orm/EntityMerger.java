/*
 * Reconciles incoming entities with stored ones by identifier. Subclasses supply identifier
 * lookups and batch create, update and delete. merge sorts the input into new and matching items,
 * collects stored identifiers missing from the input for deletion, reports percentage progress to
 * an optional callback and returns the counts in a MergeResult.
 */
package com.cyvotia.app624883.orm;

import com.cyvotia.app624883.event.IMessageCallback;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public abstract class EntityMerger<E extends IEntity<I>, I> {
  public abstract Collection<I> getAllIdentifiers();
  public abstract Collection<I> getMatchingIdentifiers(Collection<E> data);
  
  public abstract int create(Collection<E> data);
  public abstract boolean delete(I identifier);

  public abstract int update(Collection<E> data);
  public abstract int delete(Collection<I> delete);
  
  public MergeResult merge(Collection<E> data, IMessageCallback feedback){
    MergeResult mr = new MergeResult();
    
    Collection<I> matching = getMatchingIdentifiers(data);
    // removeAll changes this collection in place, so getAllIdentifiers must return a modifiable
    // one.
    Collection<I> delete = this.getAllIdentifiers();
    if(null != delete && null != matching)
        delete.removeAll(matching);
    
    //total count for progress messages
    int allcount = (delete.size()) + (data.size());
    
    List<E> hasMatch  = new LinkedList<E>();
    List<E> newEntity = new LinkedList<E>();
    List<I> deactivate = new LinkedList<I>();
    
    // A null or empty matching set treats every input item as new.
    if (null!=matching && matching.size()>0) {
        for (E item : data) {
            I id = item.getIdentifier();
            // Each matched id is removed after use, so if two items share a stored id A, the first
            // goes to hasMatch and the second becomes new.
            if (!matching.contains(id)) {
                newEntity.add(item);
            } else {
                hasMatch.add(item);
            }
            matching.remove(id);
            mr.processed++;
            updateStatusMessage(mr, feedback, allcount);
        }
        // This clears the collection that getMatchingIdentifiers returned.
        matching.clear();
    } else {
        //none already exist.  All new.
        for (E item : data) {
            newEntity.add(item);
            mr.processed++;
            updateStatusMessage(mr, feedback, allcount);
        }
    }
    
    //delete any remaining identifiers
    if(delete.size()>0) {
        for (I ent : delete)
        {
            deactivate.add(ent);
            mr.processed++;
            updateStatusMessage(mr, feedback, allcount);
        }
    }
    
    //batch create and updates
    if (newEntity.size()>0)
        mr.created = create(newEntity);
    if (hasMatch.size()>0)
        mr.updated = update(hasMatch);
    if (deactivate.size()>0){
        mr.deleted = delete(deactivate);
    }
    
    return mr;
  }
  
  private void updateStatusMessage(MergeResult mr, IMessageCallback callback, int allcount){
      if(callback != null) {
          // With 3 of 8 processed, 3/8*100 = 37.5 rounds to 38, giving "Updating...38%".
          callback.onMessage("Updating..." + String.valueOf(Math.round(((float)mr.processed)/allcount*100)) + "%");
      }
  }
}
