/*
 * Callback that receives a named event together with its info string.
 */
package app.ads;

public abstract interface AppEventSink {
   public abstract void onEvent(String name, String info);
}
