/*
 * Passes a mediation adapter's load failure on to a RemoteAdListener so that the listener is
 * called on the main thread. On the main thread the listener is called directly; on any other
 * thread a runnable is posted to AdUtils.mainHandler. onError and onResult follow the same path
 * and differ only in the runnable class they post.
 */
package app.ads;

import android.os.RemoteException;

@RuntimeMarker
public final class AdListenerRelay<NETWORK_EXTRAS extends AdditionalParams.NetworkExtras, SERVER_PARAMETERS extends ServerParameters> implements MediationBannerListener, MediationInterstitialListener {
   final RemoteAdListener listener;

   public AdListenerRelay(RemoteAdListener adListener) {
      listener = adListener;
   }

   @Override
   public final void onError(InitResult.ErrorCode errorCode) {
      // The message is built but never logged.
      StringBuilder msgBuilder = new StringBuilder();
      msgBuilder.append("Adapter called onFailedToReceiveAd with error ");
      msgBuilder.append(errorCode);
      msgBuilder.append(".");
      // Off the main thread the call is deferred, and the posted runnable reads listener back from
      // this relay, which is why the field is package-visible.
      if(!AdUtils.isMainThread()) {
         AdUtils.mainHandler.post(new ReceiveFailureRunnable(this, errorCode));
      } else {
         try {
            // Converts the adapter's error code to the listener's form; a RemoteException from the
            // listener is swallowed, so a failed delivery ends the call quietly.
            listener.onAdFailedToLoad(ParcelUtil.Converter.toErrorCode(errorCode));
         } catch (RemoteException ex) {
            return;
         }
      }

   }

   @Override
   public final void onResult(InitResult.ErrorCode errorCode) {
      StringBuilder msgBuilder = new StringBuilder();
      msgBuilder.append("Adapter called onFailedToReceiveAd with error. ");
      msgBuilder.append(errorCode);
      if(!AdUtils.isMainThread()) {
         // Same main-thread rule as onError, but it posts ReceiveFailureTask.
         AdUtils.mainHandler.post(new ReceiveFailureTask(this, errorCode));
      } else {
         try {
            listener.onAdFailedToLoad(ParcelUtil.Converter.toErrorCode(errorCode));
         } catch (RemoteException ex) {
            return;
         }
      }

   }
}
