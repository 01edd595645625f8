/*
 * Holds one loaded ad response as an unchanging record: request parcel, web view, URL lists,
 * codes, timing, markup and raw JSON. The short constructor copies fields out of a ResponseInput
 * into the full one, which wraps each non-null list in an unmodifiable view and stores the rest as
 * given. LocalAdManager builds a ResponseInput for a native ad, and its deliverResult reads the
 * resulting resultCode and nativeAd.
 */
package app.ads;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

@RuntimeMarker
public final class LoadedAd {
	public final int resultCode;
	public final List<String> clickUrls;
	public final List<String> trackingUrls;
	public final List<String> errorUrls;
	public final int status;
	public final long timestamp;
	public final boolean filled;
	public final BannerInfo banner;
	public final RemoteMediationAdapter layout;
	public final AdSize target;
	public final long startTime;
	public final long endTime;
	public final String extras;
	public final AdWebView config;
	public final JSONObject rawJson;

	public final AdRequestParcel slot;
	public final String adId;
	public final String markup;
	public final AdFormatType format;
	public final AdSize3 size;
	private long expiresAt;
	private long cacheDuration;
	public final NativeClickNotifier.ClickListener nativeAd;

	public LoadedAd(ResponseInput input, AdWebView adConfig)
	{
		// Fields map by position, not by name: input.status becomes resultCode, keywords become
		// clickUrls, excludedIds become trackingUrls, contentUrl becomes adId and testMode becomes
		// filled; banner, layout, markup, size and nativeAd stay null. With the status -2 that
		// LocalAdManager passes, resultCode is -2, which deliverResult takes as success.
		this(input.requestSlot.adSlot, adConfig, input.requestConfig.keywords, input.status, input.requestConfig.excludedIds, input.requestConfig.trackingIds, input.requestConfig.adSizeCode, input.requestConfig.expiryMillis, input.requestSlot.contentUrl, input.requestConfig.testMode, null, null, null, input.format, null, input.requestConfig.refreshMillis, input.target, input.requestConfig.timeoutMillis, input.timeStart, input.timeEnd, input.requestConfig.hostName, input.json, null);
	}

	public LoadedAd(AdRequestParcel slot, AdWebView config, List<String> clickUrls, int resultCode, List<String> trackingUrls, List<String> errorUrls, int status, long timestamp,
			String adId, boolean filled, BannerInfo banner, RemoteMediationAdapter layout, String markup,
			AdFormatType format, AdSize3 size, long expiresAt, AdSize target,
			long cacheDuration, long startTime, long endTime, String extras, JSONObject rawJson,
			NativeClickNotifier.ClickListener nativeAd) {

		this.slot = slot;
		this.config = config;
		// The view reflects later changes to the caller's list, since it is not a copy; a null
		// list stays null.
		this.clickUrls = clickUrls != null ? Collections.unmodifiableList(clickUrls) : null;
		this.resultCode = resultCode;
		this.trackingUrls = trackingUrls != null ? Collections.unmodifiableList(trackingUrls) : null;
		this.errorUrls = errorUrls != null ? Collections.unmodifiableList(errorUrls) : null;
		this.status = status;
		this.timestamp = timestamp;
		this.adId = adId;
		this.filled = filled;
		this.banner = banner;
		this.layout = layout;
		this.markup = markup;
		this.format = format;
		this.size = size;
		this.expiresAt = expiresAt;
		this.target = target;
		this.cacheDuration = cacheDuration;
		this.startTime = startTime;
		this.endTime = endTime;
		this.extras = extras;
		this.rawJson = rawJson;
		this.nativeAd = nativeAd;
	}

	/**
	 * Everything the short constructor needs from one response, kept as given without checks.
	 */
	@RuntimeMarker
	public static final class ResponseInput {
		public final AdRequestInfoParcel requestSlot;
		public final AdResponseParcel requestConfig;
		public final AdFormatType format;
		public final AdSize target;
		public final int status;
		public final long timeStart;
		public final long timeEnd;
		/**
		 * The parsed response body, which becomes rawJson.
		 */
		public final JSONObject json;

		public ResponseInput(AdRequestInfoParcel requestInfo, AdResponseParcel requestParcel, AdFormatType format, AdSize target,
				int status, long timeStart, long timeEnd, JSONObject json) {

			this.requestSlot = requestInfo;
			this.requestConfig = requestParcel;
			this.format = format;
			this.target = target;
			this.status = status;
			this.timeStart = timeStart;
			this.timeEnd = timeEnd;
			this.json = json;
		}
	}
}
