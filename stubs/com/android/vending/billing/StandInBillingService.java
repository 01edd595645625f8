// Stand-in for the store's in-app billing service (com.android.vending.billing): it answers unpaid,
// billing supported, no purchases and no item details. Only a test's own call gives it a purchase
// (addPurchase) or a failing response code (response).
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;

public class StandInBillingService extends IInAppBillingService.Stub {
  /** The response code every call answers with; 0 (OK) unless a test sets another. */
  public volatile int response;

  private final ArrayList<String> purchaseData = new ArrayList<String>();
  private final ArrayList<String> signatures = new ArrayList<String>();

  /** Records an owned in-app item: its purchase JSON (with "productId") and the store's signature. */
  public synchronized void addPurchase(String purchaseJson, String signature) {
    purchaseData.add(purchaseJson);
    signatures.add(signature);
  }

  @Override
  public int isBillingSupported(int apiVersion, String packageName, String type)
      throws RemoteException {
    return response;
  }

  @Override
  public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
    Bundle result = new Bundle();
    result.putInt("RESPONSE_CODE", response);
    if (response == 0) result.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
    return result;
  }

  @Override
  public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
      String continuationToken) {
    Bundle result = new Bundle();
    result.putInt("RESPONSE_CODE", response);
    if (response != 0) return result;
    boolean inapp = "inapp".equals(type);
    result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", inapp ? new ArrayList<String>(purchaseData) : new ArrayList<String>());
    result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", inapp ? new ArrayList<String>(signatures) : new ArrayList<String>());
    return result;
  }
}
