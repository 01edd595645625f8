/*
 * Holds a pair of indices for one key and can snapshot them into a Bundle. Each update also
 * registers this object in the registry's positionStates map under that key.
 */
package app.ads;

import android.os.Bundle;

@RuntimeMarker
public final class PositionState {
  private final Object lock = new Object();
  
  private int primaryIndex;
  
  private int secondaryIndex;
  
  private final String key;
  
  private final AdUtils registry;
  
  public PositionState(String key) {
    this(AdUtils.getRegistry(), key);
  }
  
  private PositionState(AdUtils registry, String key) {
    this.registry = registry;
    this.key = key;
  }
  
  /**
   * Both values are read under the same lock, so a bundle never mixes an old and a new pair.
   */
  public final Bundle saveState() {
    synchronized (this.lock) {
      Bundle bundle = new Bundle();
      bundle.putInt("pmnli", this.primaryIndex);
      bundle.putInt("pmnll", this.secondaryIndex);
      return bundle;
    } 
  }
  
  public final void updatePosition(int primaryIndex, int secondaryIndex) {
    synchronized (this.lock) {
      this.primaryIndex = primaryIndex;
      this.secondaryIndex = secondaryIndex;
      AdUtils registry = this.registry;
      String key = this.key;
      // The registry lock is taken while this.lock is held; code that takes the two locks in the
      // opposite order could deadlock.
      synchronized (registry.positionLock) {
        registry.positionStates.put(key, this);
      }
      return;
    } 
  }
}
