package app.ads;

/**
 * Names the app screen that started an inventory query; InventoryDispatcher applies the result to it.
 */
public final class OnQueryInventoryListener {
  final o.bY context;

  public OnQueryInventoryListener(o.bY context) {
    this.context = context;
  }
}
