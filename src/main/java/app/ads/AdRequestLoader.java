/*
 * Produces an ad response for a slot in two phases. requestAd posts a runnable to the main handler
 * that loads an ad web view, then blocks for up to ten seconds on the session future, which a
 * command handler fills with a request config. A config with result code -2 is then sent to the ad
 * server by fetchResponse, which follows redirects. The session's web view is destroyed on the
 * main thread once the wait ends, and one lazily created instance serves every loadAd call.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RuntimeMarker
public final class AdRequestLoader extends AdRequestService.Stub {
	/**
	 * Guards the check-and-create step in getInstance so concurrent callers share one instance.
	 */
	private static final Object instanceLock;
	private static AdRequestLoader instance;

	private final Context context;
	private final AdSlotConfig slotConfig;
	private final AdEnvironment environment;
	private final Empty adConfig;

	static {
		instanceLock = new Object();
		instance = null;
	}

	private AdRequestLoader(Context context, AdSlotConfig slotConfig, AdEnvironment environment, Empty adConfig) {
		this.context = context;
		this.adConfig = adConfig;
		this.environment = environment;
		this.slotConfig = slotConfig;
	}

	/**
	 * Returns a built response on a 2xx status, code 0 for any other status, a redirect with no
	 * Location or too many redirects, and code 2 when an IOException escapes.
	 */
	public static AdResponseParcel fetchResponse(Context ctx, String sdkVersion, String adUrl, RequestConfig config) {
		try {
			AdResponseBuilder response = new AdResponseBuilder();
			URL url = new URL(adUrl);
			int redirects = 0;
			long requestStart = SystemClock.elapsedRealtime();
			// Follows up to five redirects before giving up
			while (true) {
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				try {
					AdUtils.prepareConnection(ctx, sdkVersion, false, connection);
					String cookie = null;
					if (!TextUtils.isEmpty(cookie)) {
						connection.addRequestProperty("x-afma-drt-cookie", cookie);
					}
					// setDoOutput makes HttpURLConnection send a POST; with no post parameters
					// nothing is written.
					if (config != null && !TextUtils.isEmpty(config.postParameters)) {
						connection.setDoOutput(true);
						byte[] data = config.postParameters.getBytes();
						// Declaring the exact length lets the body stream without buffering, and
						// it must be set before getOutputStream. The bytes use the platform
						// default charset.
						connection.setFixedLengthStreamingMode(data.length);
						BufferedOutputStream writer = new BufferedOutputStream(connection.getOutputStream());
						writer.write(data);
						writer.close();
					}
					int statusCode = connection.getResponseCode();
					Map<String, List<String>> headers = connection.getHeaderFields();
					if (statusCode >= 200 && statusCode < 300) {
						String responseUrl = url.toString();
						String body = AdUtils.loadString(new InputStreamReader(connection.getInputStream()));
						response.url = responseUrl;
						response.body = body;
						response.applyHeaders(headers);
						return response.build(requestStart);
					}
					// Any status outside 3xx reaching this point, 1xx included, ends with code 0.
					if (statusCode < 300 || statusCode >= 400) {
						return new AdResponseParcel(0);
					}
					String location = connection.getHeaderField("Location");
					if (TextUtils.isEmpty(location)) {
						return new AdResponseParcel(0);
					}
					url = new URL(location);
					redirects++;
					// The counter rises after each Location is taken, so five redirects are
					// followed and a sixth 3xx reply returns code 0.
					if (redirects > 5) {
						return new AdResponseParcel(0);
					}
					// Headers from each redirect reply go to the builder before the next hop.
					response.applyHeaders(headers);
				} finally {
					// Runs on every hop and on every return inside the loop, so each connection is
					// released.
					connection.disconnect();
				}
			}
		} catch (IOException e) {
			new StringBuilder("Error while connecting to ad server: ").append(e.getMessage());
		}
		return new AdResponseParcel(2);
	}

	/**
	 * Returns code 2 with no active network, a directly built response when the slot extras carry
	 * an "_ad" string, code 0 when no ad URL can be built, and otherwise the result of the web
	 * view flow.
	 */
	private static AdResponseParcel requestAd(Context ctx, AdSlotConfig slotConfig, AdRequestInfoParcel requestInfo) {
		DeviceSnapshot deviceInfo = new DeviceSnapshot(ctx);
		if (deviceInfo.activeNetworkType == -1) {
			return new AdResponseParcel(2);
		}

		AdRequestSession session = new AdRequestSession(requestInfo.appInfo.packageName);
		if (requestInfo.adSlot.customExtras != null) {
			String adString = requestInfo.adSlot.customExtras.getString("_ad");
			if (adString != null) {
				return AdRequestBuilder.buildResponse(ctx, requestInfo, adString);
			}
		}
		String scriptLocation = slotConfig.scriptLocation;
		String adUrl = AdRequestBuilder.buildAdUrl(requestInfo, deviceInfo, slotConfig.coreExperimentId,
				slotConfig.autoClickExperimentId, slotConfig.appContextExperimentId);
		if (adUrl == null) {
			return new AdResponseParcel(0);
		}
		JsAdUrlCallback requestCallback = new JsAdUrlCallback(adUrl);
		// The web view work runs on this handler's thread while the caller waits below, so calling
		// from that thread would block the work until the timeout.
		AdUtils.mainHandler.post(new AdLoadRunnable(ctx, requestInfo, session, requestCallback, scriptLocation));
		try {
			RequestConfig config = null;
			// Waits for the ad web view to report the request
			try {
				// Timeout, interruption or a failed future all yield code 0.
				config = session.responseFuture.get(10, TimeUnit.SECONDS);
			} catch (Exception e) {
				return new AdResponseParcel(0);
			}
			if (config == null) {
				return new AdResponseParcel(0);
			}
			// Only -2 goes on to the network fetch; any other code, such as 1 from the
			// invalid-request handler, is returned unchanged.
			if (config.resultCode != -2) {
				return new AdResponseParcel(config.resultCode);
			}
			if (config.drtInclude) {
				String packageName = requestInfo.packageInfo.packageName;
			}
			return fetchResponse(ctx, requestInfo.adSizeParcel.name, config.url, config);
		} finally {
			// Posted on every path past this point so the web view is freed on the main thread,
			// which the destroyer requires.
			AdUtils.mainHandler.post(new WebViewDestroyer(session));
		}
	}

	@Override
	public final AdResponseParcel loadAd(AdRequestInfoParcel requestInfo) {
		return AdRequestLoader.requestAd(this.context, this.slotConfig, requestInfo);
	}

	public static AdRequestLoader getInstance(Context context, AdSlotConfig slotConfig, AdEnvironment environment, Empty adConfig) {
		synchronized (instanceLock) {
			if (instance == null) {
				// The application context is kept; later calls return this instance and ignore
				// their arguments.
				instance = new AdRequestLoader(context.getApplicationContext(), slotConfig, environment, adConfig);
			}
			return instance;
		}
	}
}
