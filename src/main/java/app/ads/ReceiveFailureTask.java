/*
 * Main-thread runnable posted by onResult; like ReceiveFailureRunnable it converts the error code,
 * calls onAdFailedToLoad on the relay's listener and drops any RemoteException.
 */
package app.ads;

import android.os.RemoteException;

final class ReceiveFailureTask implements Runnable {
   private AdListenerRelay relay;
   private InitResult.ErrorCode errorCode;

   ReceiveFailureTask(AdListenerRelay relay, InitResult.ErrorCode errorCode) {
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
