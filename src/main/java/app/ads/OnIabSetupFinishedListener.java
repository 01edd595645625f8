package app.ads;

/**
 * Told the outcome of the billing helper's setup.
 */
public interface OnIabSetupFinishedListener {
  void onIabSetupFinished(IabResult result);
}
