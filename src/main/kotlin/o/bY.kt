package o

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager
import app.ads.Purchase

/**
 * The app screen that owns billing: it holds the billing helper whose inventory query it started
 * and whether the ad-free item is owned. InventoryDispatcher applies query results through the
 * static members.
 */
class bY : Activity() {
    /** The billing helper that queries for this screen; null once the screen is done with it. */
    @JvmField var helper: ce? = null

    /** The ad-free item is owned. */
    @JvmField var adFree = false

    companion object {
        /** The screen's billing helper, or null when the screen is done with it. */
        @JvmStatic fun `do`(screen: bY): Any? = screen.helper

        /** A purchase the store issued carries its purchase token. */
        @JvmStatic fun `do`(screen: bY, purchase: Purchase): Boolean = !purchase.token.isNullOrEmpty()

        @JvmStatic fun `do`(screen: bY, adFree: Boolean) {
            screen.adFree = adFree
        }

        @JvmStatic fun `if`(screen: bY): Boolean = screen.adFree

        @JvmStatic fun `for`(screen: bY): Context = screen

        /** Keeps the ad-free flag in the app's preferences under "ad_free". */
        @Suppress("DEPRECATION")
        @JvmStatic fun `do`(context: Context, adFree: Boolean) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ad_free", adFree).apply()
        }
    }
}
