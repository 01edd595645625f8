/*
 * Parses a string-valued map of request settings into typed fields together with a result code.
 * Missing keys leave strings and lists null and the request id at zero.
 */
package app.ads;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RuntimeMarker
final class RequestConfig {
	final boolean drtInclude;
	final List<String> errors;
	String url;
	final String postParameters;
	final String type;
	private final int requestId;
	private final String baseUri;
	private final List<String> checkPackages;
	private final String activationOverlayUrl;
	int resultCode;

	public RequestConfig(int resultCode, HashMap map) {
		// String.class.cast throws ClassCastException when a key is present but its value is not a
		// String.
		url = String.class.cast(map.get("url"));
		baseUri = String.class.cast(map.get("base_uri"));
		postParameters = String.class.cast(map.get("post_parameters"));

		String value = String.class.cast(map.get("drt_include"));
		// Only "1" or "true" (case-sensitive) enable it; any other value or a missing key gives
		// false.
		this.drtInclude = value != null && (value.equals("1") || value.equals("true"));

		this.activationOverlayUrl = String.class.cast(map.get("activation_overlay_url"));
		value = String.class.cast(map.get("check_packages"));
		// Comma-separated values become a fixed-size list; for example, "a,b" gives [a, b].
		this.checkPackages = value == null? null: Arrays.asList(value.split(","));

		value = String.class.cast(map.get("request_id"));
		// A non-numeric value makes parseInt throw NumberFormatException out of the constructor.
		this.requestId = value == null ? 0 : Integer.parseInt(value);
		this.type = String.class.cast(map.get("type"));
		value = String.class.cast(map.get("errors"));
		this.errors = value == null ? null : Arrays.asList(value.split(","));

		this.resultCode = resultCode;
	}
}
