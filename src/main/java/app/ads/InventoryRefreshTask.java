/*
 * Runs one inventory query through helper method do of o.ce, then calls helper method if, and
 * unless int is set posts an InventoryDispatcher carrying the result and inventory to the given
 * Handler.
 */
package app.ads;

import android.os.Handler;

import java.util.List;

public final class InventoryRefreshTask implements Runnable {
	private final boolean querySkuDetails;
	private final List moreSkus;
	private final app.ads.OnQueryInventoryListener listener;
	private final Handler handler;
	private Object helper;
	public InventoryRefreshTask(Object helper, boolean querySkuDetails, List moreSkus, app.ads.OnQueryInventoryListener listener, Handler handler) {
		this.helper = helper;
		this.querySkuDetails = querySkuDetails;
		this.moreSkus = moreSkus;
		this.listener = listener;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			// Starts as success; an IabException from do replaces it with the exception's result
			// and leaves inv null.
			IabResult result = new IabResult(0, "Inventory refresh successful.");
			Inventory inv = null;
			try {
				try {
					inv = (Inventory) ClassLoaderHelper.loadClass("o.ce").getMethod("do", boolean.class, List.class).invoke(helper, querySkuDetails, moreSkus);
				} catch (Throwable e) {
					throw e.getCause();
				}
			} catch (IabException ex) {
				result = ex.result;
			}

			// if is called after success and failure alike, before int is checked.
			try {
				ClassLoaderHelper.loadClass("o.ce").getDeclaredMethod("if").invoke(helper);
			} catch (Throwable e) {
				throw e.getCause();
			}
			if (ClassLoaderHelper.loadClass("o.ce").getField("int").getBoolean(helper)) {
				return;
			}
			
			// Without a listener nothing is posted; posting makes the dispatcher run on the
			// handler's thread.
			if (listener != null) {
				handler.post(new InventoryDispatcher(this, listener, result, inv));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/** Rethrows any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
