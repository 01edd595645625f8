/*
 * Handles the bind callbacks of the in-app billing service and reports setup through an
 * OnIabSetupFinishedListener. State lives in fields of the helper object, read and written by
 * reflection on class o.ce: the service interface goes in char, the Context is read from case,
 * subscription support goes in new and setup completion in for. When int is true a connection is
 * ignored, and every status message is passed to helper method for.
 */
package app.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

public final class BillingServiceConnection implements ServiceConnection {
	private final app.ads.OnIabSetupFinishedListener listener;
	private Object helper;
	
	public BillingServiceConnection(Object helper, app.ads.OnIabSetupFinishedListener listener) {
		this.helper = helper;
		this.listener = listener;
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// ServiceConnection callbacks declare no checked exceptions, so any throwable leaves
		// through rethrow.
		try {
			try {
				// Reflective calls wrap exceptions in InvocationTargetException; getCause()
				// unwraps them so the original exception propagates, the same pattern used in each
				// call below.
				ClassLoaderHelper.loadClass("o.ce").getDeclaredMethod("for", String.class).invoke(helper, "Billing service disconnected.");
			} catch (Throwable e) {
				throw e.getCause();
			}
			// char is cleared only after the disconnect message is passed on.
			ClassLoaderHelper.loadClass("o.ce").getDeclaredField("char").set(helper, null);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		try {
			// With int set, nothing is stored and the listener is never called.
			if (ClassLoaderHelper.loadClass("o.ce").getDeclaredField("int").getBoolean(helper)) {
				return;
			}

			try {
				ClassLoaderHelper.loadClass("o.ce").getMethod("for", String.class).invoke(helper, "Billing service connected.");
			} catch (Throwable e) {
				throw e.getCause();
			}
			// Stub.asInterface turns the raw binder into a callable interface, stored in char
			// before the checks read it back.
			IInAppBillingService servic = IInAppBillingService.Stub.asInterface(service);
			ClassLoaderHelper.loadClass("o.ce").getField("char").set(helper, servic);
			
			String packageName = ((Context) ClassLoaderHelper.loadClass("o.ce").getDeclaredField("case").get(helper)).getPackageName();
			
			int response;
			try {
				try {
					ClassLoaderHelper.loadClass("o.ce").getMethod("for", String.class).invoke(helper, "Checking for in-app billing 3 support.");
				} catch (Throwable e) {
					throw e.getCause();
				}
				
				// Version 3 must be supported for inapp; a nonzero response ends setup with that
				// code, sets new to false and leaves for unset.
				response = ((IInAppBillingService) ClassLoaderHelper.loadClass("o.ce").getField("char").get(helper)).isBillingSupported(3, packageName, "inapp");
				
				if (response != 0) {
					if (listener != null)
						listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));

					ClassLoaderHelper.loadClass("o.ce").getDeclaredField("new").setBoolean(helper, false);
					return;
				} else {
					try {
						ClassLoaderHelper.loadClass("o.ce").getMethod("for", String.class).invoke(helper, "In-app billing version 3 supported for " + packageName);
					} catch (Throwable e) {
						throw e.getCause();
					}
				}

				// Subscription support only decides new; a nonzero response here is passed on as a
				// message and setup still succeeds.
				response = ((IInAppBillingService) ClassLoaderHelper.loadClass("o.ce").getField("char").get(helper)).isBillingSupported(3, packageName, "subs");
				
				if (response == 0) {
					try {
						ClassLoaderHelper.loadClass("o.ce").getMethod("for", String.class).invoke(helper, "Subscriptions AVAILABLE.");
					} catch (Throwable e) {
						throw e.getCause();
					}
					ClassLoaderHelper.loadClass("o.ce").getField("new").setBoolean(helper, true);
				} else {
					try {
						ClassLoaderHelper.loadClass("o.ce").getMethod("for", String.class).invoke(helper, "Subscriptions NOT AVAILABLE. Response: " + response);
					} catch (Throwable e) {
						throw e.getCause();
					}
				}

				// for is set only after both checks finished without a RemoteException.
				ClassLoaderHelper.loadClass("o.ce").getDeclaredField("for").setBoolean(helper, true);
			} catch (RemoteException e) {
				// A RemoteException from either check is reported as -1001 and the method returns
				// before for is set.
				if (listener != null)
					listener.onIabSetupFinished(new IabResult(-1001, "RemoteException while setting up in-app billing."));
				return;
			}

			// A null listener gets no callback in any branch.
			if (listener != null)
				listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/** Rethrows any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased, so checked
		// throwables escape undeclared; the return type lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
