/*
 * Combines the probabilities of child providers with a pluggable merge function and manages them
 * as a tree. Start, stop, lock and setLock recurse into children that are themselves composites.
 * onStart and onStop serve as subclass hooks. A locked flag, guarded by a lock object shared
 * through setLock, lets subclasses see that a reader has frozen the children.
 */
package com.dalrovex.positioning.realtime.offline;

import java.util.ArrayList;
import java.util.List;

public class CompositeProbabilityProvider<T extends IProbabilityProvider> implements IProbabilityProvider {
  private List<T> children = new ArrayList<>();
  /**
   * Null until setLock runs; lock and unlock synchronize on it, so setLock must be called first.
   */
  private Object lock;
  private IProbabilityMergeFunction mergeFunction;
  /**
   * Makes start and stop idempotent: repeated calls return early.
   */
  private volatile boolean started = false;
  private boolean locked = false;

  public CompositeProbabilityProvider(IProbabilityMergeFunction mergeFunction) {
    this.mergeFunction = mergeFunction;
  }

  public synchronized void addChild(T child) {
    // A composite added to an already started parent is started at once, so it matches the
    // parent's state.
    if (started && child instanceof CompositeProbabilityProvider) {
      ((CompositeProbabilityProvider<?>)child).start();
    }
    this.children.add(child);
  }
  
  public synchronized void clearChildren() {
    for (T child : children) {
      if (child instanceof CompositeProbabilityProvider) {
        ((CompositeProbabilityProvider<?>)child).stop();
      }
    }
    // Assigns a fresh list instead of clearing, so a caller that got the old list from getChildren
    // still holds it unchanged.
    children = new ArrayList<T>();
  }

  public List<T> getChildren() {
    return this.children;
  }

  public Object getLock() {
    return this.lock;
  }

  @Override
  public double getProbability(double longitude, double latitude, double floor) {
    // With no children the result is 1; otherwise the first child's value seeds the fold, e.g.
    // with a product merge, 0.5 and 0.4 give 0.2.
    double p = 1;
    for (int i = 0; i < this.children.size(); i++) {
      T child = this.children.get(i);
      if (i == 0) {
        p = child.getProbability(longitude, latitude, floor);
      } else {
        p = this.mergeFunction.operate(p, child.getProbability(longitude, latitude, floor));
      }
    }

    return p;
  }

  @Override
  public boolean hasNewProbabilities() {
    // Stops at the first true answer, so later children are not asked; this matters for children
    // whose check resets a flag.
    for (T child : this.children) {
      if (child.hasNewProbabilities()) {
        return true;
      }
    }
    return false;
  }
  
  public boolean isLocked() {
    return this.locked;
  }

  public void lock() {
    synchronized (this.lock) {
      this.locked = true;

      for (T child : children) {
        if (child instanceof CompositeProbabilityProvider) {
          ((CompositeProbabilityProvider<?>)child).lock();
        }
      }
    }
  }

  public void onStart() {
    
  }
  
  public void onStop() {
    
  }

  public synchronized void removeChild(T child) {
    // Stops the child only if it was actually removed and this composite is running.
    if (this.children.remove(child) && child instanceof CompositeProbabilityProvider && started) {
      ((CompositeProbabilityProvider<?>)child).stop();
    }
  }

  public void setLock(Object lock) {
    this.lock = lock;
    
    // Reaches only current children; any added later keep their own lock.
    for (T child : children) {
      if (child instanceof CompositeProbabilityProvider) {
        ((CompositeProbabilityProvider<?>)child).setLock(lock);
      }
    }
  }
  
  public synchronized void start() {
    if (started) {
      return;
    }
    
    // The hook runs before children start, and stop likewise calls onStop before stopping
    // children.
    this.onStart();
    for (T child : children) {
      if (child instanceof CompositeProbabilityProvider) {
        ((CompositeProbabilityProvider<?>)child).start();
      }
    }
    started = true;
  }

  public boolean started() {
    return started;
  }
  
  public synchronized void stop() {
    if (!started) {
      return;
    }
    
    this.onStop();
    for (T child : children) {
      if (child instanceof CompositeProbabilityProvider) {
        ((CompositeProbabilityProvider<?>)child).stop();
      }
    }
    started = false;
  }

  public void unlock() {
    synchronized (this.lock) {
      for (T child : children) {
        if (child instanceof CompositeProbabilityProvider) {
          ((CompositeProbabilityProvider<?>)child).unlock();
        }
      }

      // Children are unlocked before this flag clears, the reverse of the order in lock.
      this.locked = false;
    }
  }

}
