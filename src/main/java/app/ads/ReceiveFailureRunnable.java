/*
 * Runnable posted to the main handler by onError; it converts the error code, calls
 * onAdFailedToLoad on the relay's remote listener and ignores any RemoteException.
 */
package app.ads;

import android.os.RemoteException;

final class ReceiveFailureRunnable implements Runnable {
   private AdListenerRelay relay;
   private InitResult.ErrorCode errorCode;

   ReceiveFailureRunnable(AdListenerRelay relay, InitResult.ErrorCode errorCode) {
      this.relay = relay;
      this.errorCode = errorCode;
   }

   @Override
   public final void run() {
      try {
         relay.listener.onAdFailedToLoad(ParcelUtil.Converter.toErrorCode(errorCode));
      } catch (RemoteException ex) {
         return;
      }

   }
}
