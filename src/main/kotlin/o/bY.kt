package o

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import app.ads.OnQueryInventoryListener
import app.ads.Purchase

/**
 * The app screen that owns billing: it sets up the billing helper, asks for the owned items and
 * keeps whether the ad-free item is owned. InventoryDispatcher applies query results through the
 * static members.
 */
class bY : Activity() {
    /** The billing helper; null once the screen is destroyed. */
    @JvmField var helper: ce? = null

    /** The ad-free item is owned. */
    @JvmField var adFree = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val billing = ce(this)
        helper = billing
        billing.startSetup { result ->
            if (result.response == 0 && helper === billing) {
                billing.queryInventoryAsync(false, null, OnQueryInventoryListener(this))
            }
        }
    }

    override fun onDestroy() {
        helper?.dispose()
        helper = null
        super.onDestroy()
    }

    companion object {
        /** The screen's billing helper, or null when the screen is gone. */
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
