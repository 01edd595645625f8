// Stand-in for the store's in-app billing service interface (com.android.vending.billing): the
// members the billing helper calls, with Stub.asInterface for a service in this process.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
  /** 0 when billing API version apiVersion supports items of type ("inapp" or "subs"). */
  int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

  /** RESPONSE_CODE and DETAILS_LIST (JSON strings) for the ITEM_ID_LIST of skusBundle. */
  Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
      throws RemoteException;

  /**
   * RESPONSE_CODE, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST and,
   * when more follow, INAPP_CONTINUATION_TOKEN.
   */
  Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
      throws RemoteException;

  abstract class Stub extends Binder implements IInAppBillingService {
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /** The service behind the binder; null when the binder is not a billing service. */
    public static IInAppBillingService asInterface(IBinder binder) {
      return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
