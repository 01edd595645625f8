// Stand-in for the store's in-app billing service interface (com.android.vending.billing): the
// members the billing helper calls, with Stub.asInterface; a binder from another process is reached
// through a proxy that marshals the calls.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
  /** 0 when billing API version apiVersion supports items of type ("inapp" or "subs"). */
  int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

  /** RESPONSE_CODE and DETAILS_LIST (JSON strings) for the ITEM_ID_LIST of skusBundle. */
  Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
      throws RemoteException;

  /**
   * RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST and,
   * when more follow, INAPP_CONTINUATION_TOKEN.
   */
  Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
      throws RemoteException;

  abstract class Stub extends Binder implements IInAppBillingService {
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    private static final int IS_BILLING_SUPPORTED = IBinder.FIRST_CALL_TRANSACTION;
    private static final int GET_SKU_DETAILS = IBinder.FIRST_CALL_TRANSACTION + 1;
    private static final int GET_PURCHASES = IBinder.FIRST_CALL_TRANSACTION + 2;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IInAppBillingService asInterface(IBinder binder) {
      if (binder == null) return null;
      IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      if (local instanceof IInAppBillingService) return (IInAppBillingService) local;
      return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        case IS_BILLING_SUPPORTED: {
          data.enforceInterface(DESCRIPTOR);
          int result = isBillingSupported(data.readInt(), data.readString(), data.readString());
          reply.writeNoException();
          reply.writeInt(result);
          return true;
        }
        case GET_SKU_DETAILS: {
          data.enforceInterface(DESCRIPTOR);
          Bundle result = getSkuDetails(data.readInt(), data.readString(), data.readString(),
              data.readBundle(getClass().getClassLoader()));
          reply.writeNoException();
          reply.writeBundle(result);
          return true;
        }
        case GET_PURCHASES: {
          data.enforceInterface(DESCRIPTOR);
          Bundle result = getPurchases(data.readInt(), data.readString(), data.readString(),
              data.readString());
          reply.writeNoException();
          reply.writeBundle(result);
          return true;
        }
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }

    private static final class Proxy implements IInAppBillingService {
      private final IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public int isBillingSupported(int apiVersion, String packageName, String type)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(apiVersion);
          data.writeString(packageName);
          data.writeString(type);
          remote.transact(IS_BILLING_SUPPORTED, data, reply, 0);
          reply.readException();
          return reply.readInt();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(apiVersion);
          data.writeString(packageName);
          data.writeString(type);
          data.writeBundle(skusBundle);
          remote.transact(GET_SKU_DETAILS, data, reply, 0);
          reply.readException();
          return reply.readBundle(getClass().getClassLoader());
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public Bundle getPurchases(int apiVersion, String packageName, String type,
          String continuationToken) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(apiVersion);
          data.writeString(packageName);
          data.writeString(type);
          data.writeString(continuationToken);
          remote.transact(GET_PURCHASES, data, reply, 0);
          reply.readException();
          return reply.readBundle(getClass().getClassLoader());
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
