/*
 * Callback that receives a list of strings under a key.
 */
package app.ads;

import java.util.ArrayList;

public abstract interface StringListCallback {
   public abstract void onStringList(String key, ArrayList<String> values);
}
