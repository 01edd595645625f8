package o

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import app.ads.BillingServiceConnection
import app.ads.IabException
import app.ads.IabResult
import app.ads.InventoryRefreshTask
import app.ads.Inventory
import app.ads.OnIabSetupFinishedListener
import app.ads.OnQueryInventoryListener
import app.ads.Purchase
import app.ads.SkuDetails
import com.android.vending.billing.IInAppBillingService
import org.json.JSONException

/**
 * The app's in-app billing helper: binds the store's billing service and queries the items the
 * user owns. BillingServiceConnection, InventoryRefreshTask and IabResult reach its keyword-named
 * members by reflection.
 */
class ce(context: Context) {
    /** The bound billing service; null before it connects and after it disconnects. */
    @JvmField var `char`: IInAppBillingService? = null

    /** Disposed: a late connection or query result is dropped. */
    @JvmField var `int`: Boolean = false

    /** The context that binds the service; its package is the one billed. */
    @JvmField val `case`: Context = context

    /** Subscriptions are supported. */
    @JvmField var `new`: Boolean = false

    /** Setup finished. */
    @JvmField var `for`: Boolean = false

    private var connection: BillingServiceConnection? = null

    @Volatile private var asyncOperation: String? = null

    /** Debug log. */
    fun `for`(message: String) {
        Log.d(TAG, message)
    }

    /** Binds the store's billing service; the connection tells the listener how setup went. */
    fun startSetup(listener: OnIabSetupFinishedListener?) {
        check(!`for`) { "Billing is already set up." }
        `for`("Starting in-app billing setup.")
        val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
            .setPackage("com.android.vending")
        if (`case`.packageManager.queryIntentServices(intent, 0).isEmpty()) {
            listener?.onIabSetupFinished(IabResult(3, "Billing service unavailable on device."))
            return
        }
        val conn = BillingServiceConnection(this, listener)
        connection = conn
        `case`.bindService(intent, conn, Context.BIND_AUTO_CREATE)
    }

    /** Unbinds the service; results still under way are dropped. */
    fun dispose() {
        `for`("Disposing.")
        `for` = false
        connection?.let { `case`.unbindService(it) }
        connection = null
        `char` = null
        `int` = true
    }

    /** Queries the inventory on a worker thread; the result reaches the screen on this thread. */
    fun queryInventoryAsync(querySkuDetails: Boolean, moreSkus: List<String>?, listener: OnQueryInventoryListener?) {
        checkSetup("queryInventory")
        val running = asyncOperation
        check(running == null) { "Cannot refresh inventory while $running is under way." }
        asyncOperation = "refresh inventory"
        `for`("Starting async operation: refresh inventory")
        val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        Thread(InventoryRefreshTask(this, querySkuDetails, moreSkus, listener, handler)).start()
    }

    /** Ends the asynchronous operation under way. */
    fun `if`() {
        `for`("Ending async operation: $asyncOperation")
        asyncOperation = null
    }

    /**
     * The owned items (in-app, and subscriptions where supported), with the details of their SKUs
     * and of moreSkus when querySkuDetails. Throws IabException when the service fails or is gone
     * (disconnected, or the helper disposed meanwhile).
     */
    @Throws(IabException::class)
    fun `do`(querySkuDetails: Boolean, moreSkus: List<*>?): Inventory {
        val inventory = Inventory()
        try {
            queryPurchases(inventory, "inapp")
            if (querySkuDetails) querySkuDetails(inventory, "inapp", moreSkus)
            if (`new`) {
                queryPurchases(inventory, "subs")
                if (querySkuDetails) querySkuDetails(inventory, "subs", null)
            }
        } catch (e: RemoteException) {
            throw IabException(IabResult(-1001, "Remote exception while refreshing inventory."))
        } catch (e: JSONException) {
            throw IabException(IabResult(-1002, "Error parsing JSON response while refreshing inventory."))
        }
        return inventory
    }

    private fun checkSetup(operation: String) {
        check(!`int`) { "Billing helper was disposed; cannot $operation." }
        check(`for`) { "Billing is not set up; cannot $operation." }
    }

    private fun service(): IInAppBillingService =
        `char` ?: throw RemoteException("Billing service disconnected.")

    @Suppress("UNCHECKED_CAST")
    private fun queryPurchases(inventory: Inventory, type: String) {
        var token: String? = null
        do {
            val bundle = service().getPurchases(3, `case`.packageName, type, token)
            val code = responseCode(bundle)
            if (code != 0) throw IabException(IabResult(code, "Error refreshing inventory (querying owned items)."))
            val data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST")
            val signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST")
            if (data == null || signatures == null || signatures.size != data.size) {
                throw IabException(IabResult(-1002, "Owned items response lacks purchase data."))
            }
            for (i in data.indices) {
                val purchase = Purchase(type, data[i], signatures[i])
                (inventory.purchases as HashMap<String, Purchase>)[purchase.sku] = purchase
            }
            token = bundle.getString("INAPP_CONTINUATION_TOKEN")
        } while (!token.isNullOrEmpty())
    }

    @Suppress("UNCHECKED_CAST")
    private fun querySkuDetails(inventory: Inventory, type: String, moreSkus: List<*>?) {
        val skus = ArrayList<String>()
        for (sku in inventory.getSkusByType(type)) skus.add(sku as String)
        moreSkus?.forEach { if (it is String && it !in skus) skus.add(it) }
        if (skus.isEmpty()) return
        val query = Bundle()
        query.putStringArrayList("ITEM_ID_LIST", skus)
        val bundle = service().getSkuDetails(3, `case`.packageName, type, query)
        val code = responseCode(bundle)
        if (code != 0) throw IabException(IabResult(code, "Error refreshing inventory (querying prices of items)."))
        val details = bundle.getStringArrayList("DETAILS_LIST")
            ?: throw IabException(IabResult(-1002, "Item details response lacks its list."))
        for (json in details) {
            val sku = SkuDetails(type, json)
            (inventory.skuDetails as HashMap<String, SkuDetails>)[sku.sku] = sku
        }
    }

    @Suppress("DEPRECATION")
    private fun responseCode(bundle: Bundle?): Int {
        if (bundle == null) return -1002
        return when (val code = bundle.get("RESPONSE_CODE")) {
            null -> 0
            is Number -> code.toInt()
            else -> -1002
        }
    }

    companion object {
        private const val TAG = "BillingHelper"

        /** The description of a billing response code, e.g. "3:Billing Unavailable". */
        @JvmStatic
        fun `do`(code: Int): String {
            val text = when (code) {
                0 -> "OK"
                1 -> "User Canceled"
                2 -> "Service Unavailable"
                3 -> "Billing Unavailable"
                4 -> "Item Unavailable"
                5 -> "Developer Error"
                6 -> "Error"
                7 -> "Item Already Owned"
                8 -> "Item Not Owned"
                -1001 -> "Remote Exception"
                -1002 -> "Bad Response"
                else -> "Unknown"
            }
            return "$code:$text"
        }
    }
}
