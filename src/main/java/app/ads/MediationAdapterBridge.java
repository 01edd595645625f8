/*
 * Exposes a mediation adapter through the RemoteMediationAdapter binder stub. A banner or
 * interstitial request first checks that the adapter implements the matching interface. It then
 * turns the server-parameters JSON into the adapter's SERVER_PARAMETERS type, checks the size and
 * request parcels, and calls the adapter with an AdListenerRelay around the remote listener, so
 * failures travel back over the binder. Every failure, from a wrong adapter type to a parse error,
 * reaches the caller as a bare RemoteException. The five-argument overloads pass null as the extra
 * string to the six-argument ones.
 */
package app.ads;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

@RuntimeMarker
public final class MediationAdapterBridge<NETWORK_EXTRAS extends AdditionalParams.NetworkExtras, SERVER_PARAMETERS extends ServerParameters> extends RemoteMediationAdapter.Stub {
   private final MediationAdapterInfo<NETWORK_EXTRAS, SERVER_PARAMETERS> adapter;
   private final NETWORK_EXTRAS networkExtras;

   public MediationAdapterBridge(MediationAdapterInfo<NETWORK_EXTRAS, SERVER_PARAMETERS> adapter, NETWORK_EXTRAS networkExtras) {
      this.adapter = adapter;
      this.networkExtras = networkExtras;
   }

   /**
    * Builds a String-to-String map from the JSON object, or an empty map when json is null, then
    * creates a new parameters object through the type's no-arg constructor and loads the map into
    * it. For example, {"id":"abc","n":5} gives id→"abc" and n→"5", because getString coerces
    * values to strings. Any failure, such as malformed JSON, a constructor that cannot be reached,
    * or an error inside load, becomes a RemoteException.
    */
   private SERVER_PARAMETERS parseServerParameters(String json) throws RemoteException {
      try {
         HashMap serverParams;
         if(json != null) {
            JSONObject object = new JSONObject(json);
            serverParams = new HashMap(object.length());
            Iterator keys = object.keys();

            while(keys.hasNext()) {
               String key = (String)keys.next();
               serverParams.put(key, object.getString(key));
            }
         } else {
            serverParams = new HashMap(0);
         }

         SERVER_PARAMETERS parameters = adapter.getServerParametersType().newInstance();
         parameters.load(serverParams);
         return parameters;
      } catch (Throwable e) {
         throw new RemoteException();
      }
   }

   @Override
   public final void destroy() {
   }

   @Override
   public final IObjectWrapper getBannerView() throws RemoteException {
      // For a banner adapter it returns an ObjectWrapper around null; any other adapter gets a
      // RemoteException.
      if(!(adapter instanceof MediationBannerAdapter)) {
         // The message is built but never logged.
         StringBuilder msgBuilder = new StringBuilder();
         msgBuilder.append("MediationAdapter is not a MediationBannerAdapter: ");
         msgBuilder.append(adapter.getClass().getCanonicalName());
         throw new RemoteException();
      } else {
         try {
            return new ObjectWrapper<>(null);
         } catch (Throwable e) {
            throw new RemoteException();
         }
      }
   }

   @Override
   public final void pause() throws RemoteException {
      // pause always throws RemoteException, whatever the adapter.
      throw new RemoteException();
   }

   @Override
   public final void requestBannerAd(IObjectWrapper context, AdSize adSize, AdRequestParcel req, String serverParams, RemoteAdListener listener) throws RemoteException {
      // Delegates to the six-argument form with null as the extra string.
      this.requestBannerAd(context, adSize, req, serverParams, null, listener);
   }

   @Override
   public final void requestBannerAd(IObjectWrapper context, AdSize adSize, AdRequestParcel req, String serverParams, String val, RemoteAdListener listener) throws RemoteException {
      // Checked before any other work, so a non-banner adapter fails without creating a relay or
      // parsing parameters.
      if(!(adapter instanceof MediationBannerAdapter)) {
         StringBuilder msgBuilder = new StringBuilder();
         msgBuilder.append("MediationAdapter is not a MediationBannerAdapter: ");
         msgBuilder.append(adapter.getClass().getCanonicalName());

         throw new RemoteException();
      } else {
         try {
            MediationBannerAdapter bannerAdapter = (MediationBannerAdapter)adapter;
            // The relay wraps the remote listener so that the adapter's failure callbacks reach it
            // on the main thread.
            AdListenerRelay relay = new AdListenerRelay<>(listener);
            // The unwrapped context, ad size and request are not passed on.
            ObjectWrapper.unwrap(context);
            // Parsing comes before the ad-size and request checks; if any of them throws, the
            // adapter is never called and the error is rethrown as RemoteException.
            SERVER_PARAMETERS parameters = this.parseServerParameters(serverParams);
            ParcelUtil.Converter.checkAdSize(adSize);
            ParcelUtil.Converter.checkAdRequest(req);
            bannerAdapter.requestBannerAd(relay, parameters, this.networkExtras);
         } catch (Throwable e) {
            // Catching Throwable also turns runtime exceptions and errors thrown inside the
            // adapter into the RemoteException the binder caller sees.
            throw new RemoteException();
         }
      }
   }

   @Override
   public final void requestInterstitialAd(IObjectWrapper context, AdRequestParcel req, String serverParams, RemoteAdListener listener) throws RemoteException {
      this.requestInterstitialAd(context, req, serverParams, null, listener);
   }

   @Override
   public final void requestInterstitialAd(IObjectWrapper context, AdRequestParcel req, String serverParams, String val, RemoteAdListener listener) throws RemoteException {
      if(!(adapter instanceof MediationInterstitialAdapter)) {
         StringBuilder msgBuilder = new StringBuilder();
         msgBuilder.append("MediationAdapter is not a MediationInterstitialAdapter: ");
         msgBuilder.append(adapter.getClass().getCanonicalName());

         throw new RemoteException();
      } else {
         // Same flow as the banner request, without the ad-size check.
         try {
            MediationInterstitialAdapter interstitialAdapter = (MediationInterstitialAdapter)adapter;
            AdListenerRelay relay = new AdListenerRelay<>(listener);
            // The unwrapped context and request are not passed on.
            ObjectWrapper.unwrap(context);
            SERVER_PARAMETERS parameters = this.parseServerParameters(serverParams);
            ParcelUtil.Converter.checkAdRequest(req);
            interstitialAdapter.requestInterstitialAd(relay, parameters, this.networkExtras);
         } catch (Throwable e) {
            throw new RemoteException();
         }
      }
   }

   @Override
   public final void resume() throws RemoteException {
      // resume returns quietly for an interstitial adapter and throws RemoteException for any
      // other, including a banner-only one.
      if(!(adapter instanceof MediationInterstitialAdapter)) {
         StringBuilder msgBuilder = new StringBuilder();
         msgBuilder.append("MediationAdapter is not a MediationInterstitialAdapter: ");
         msgBuilder.append(adapter.getClass().getCanonicalName());

         throw new RemoteException();
      }
   }

   @Override
   public final void stop() throws RemoteException {
      // stop always throws RemoteException, whatever the adapter.
      throw new RemoteException();
   }
}
