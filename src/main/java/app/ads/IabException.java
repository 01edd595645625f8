package app.ads;

/**
 * A failed in-app billing operation, carrying its result.
 */
public final class IabException extends Exception {
  public final IabResult result;

  public IabException(IabResult result) {
    super(result.message);
    this.result = result;
  }
}
