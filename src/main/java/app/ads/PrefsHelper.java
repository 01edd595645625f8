package app.ads;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences with one editor that callers create on first use and then share.
 */
final class PrefsHelper {
  final SharedPreferences prefs;
  SharedPreferences.Editor editor;

  PrefsHelper(ContextWrapper context) {
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }
}
