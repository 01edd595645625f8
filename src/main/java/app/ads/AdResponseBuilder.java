package app.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Collects an ad response's fields while AdRequestLoader.fetchResponse follows its hops (or
 * AdRequestBuilder reads an ad text); build makes the response of them. Each field has the type
 * of the AdResponseParcel slot it fills. applyHeaders reads the ad server's
 * "X-Afma-*" headers into them; a header a hop doesn't send leaves its field as it was, so a later
 * hop overrides an earlier one only for the headers it sends.
 */
final class AdResponseBuilder {
    String url;
    String body;
    /** "X-Afma-Request-Id": each value, split at whitespace. */
    List<String> requestId;
    /** "X-Afma-Timeout-Millis": each value, split at whitespace. */
    List<String> timeoutMillis;
    /** "X-Afma-Test-Mode", a number. */
    long testMode = -1;
    /** "X-Afma-Refresh-Millis", "1" or "true". */
    boolean refreshMillis;
    /** "X-Afma-Tracking-Ids": each value, split at whitespace. */
    List<String> trackingIds;
    /** "X-Afma-Expiry-Millis", a number. */
    long expiryMillis = -1;
    /** "X-Afma-Ad-Size-Code", a number. */
    int adSizeCode = -1;
    /** "X-Afma-Version". */
    String version;
    /** "X-Afma-Max-Ad-Count". */
    String maxAdCount;
    /** "X-Afma-Excluded-Ids". */
    String excludedIds;
    /** "X-Afma-Content-Url", "1" or "true". */
    boolean contentUrl;
    /** "X-Afma-Last-Updated", "1" or "true". */
    boolean lastUpdated;
    /** "X-Afma-Host-Name", "1" or "true". */
    boolean hostName;
    /** "X-Afma-Debug-Mode", "1" or "true". */
    boolean debugMode;

    AdResponseBuilder() {
    }

    /** The response of these fields, for a request started at requestStart (elapsedRealtime). */
    final AdResponseParcel build(long requestStart) {
        return new AdResponseParcel(url, body, requestId, timeoutMillis, testMode, refreshMillis, trackingIds,
                expiryMillis, adSizeCode, version, requestStart, maxAdCount, excludedIds, contentUrl, lastUpdated,
                hostName, debugMode);
    }

    /**
     * Header names are matched without regard to case. A number that doesn't parse leaves its
     * field unchanged.
     */
    public final void applyHeaders(Map<String, List<String>> headers) {
        if (headers == null) {
            return;
        }
        List<String> values;
        if ((values = find(headers, "X-Afma-Request-Id")) != null) requestId = split(values);
        if ((values = find(headers, "X-Afma-Timeout-Millis")) != null) timeoutMillis = split(values);
        if ((values = find(headers, "X-Afma-Test-Mode")) != null) testMode = toLong(values, testMode);
        if ((values = find(headers, "X-Afma-Refresh-Millis")) != null) refreshMillis = toBoolean(values);
        if ((values = find(headers, "X-Afma-Tracking-Ids")) != null) trackingIds = split(values);
        if ((values = find(headers, "X-Afma-Expiry-Millis")) != null) expiryMillis = toLong(values, expiryMillis);
        if ((values = find(headers, "X-Afma-Ad-Size-Code")) != null) adSizeCode = (int) toLong(values, adSizeCode);
        if ((values = find(headers, "X-Afma-Version")) != null) version = values.get(0);
        if ((values = find(headers, "X-Afma-Max-Ad-Count")) != null) maxAdCount = values.get(0);
        if ((values = find(headers, "X-Afma-Excluded-Ids")) != null) excludedIds = values.get(0);
        if ((values = find(headers, "X-Afma-Content-Url")) != null) contentUrl = toBoolean(values);
        if ((values = find(headers, "X-Afma-Last-Updated")) != null) lastUpdated = toBoolean(values);
        if ((values = find(headers, "X-Afma-Host-Name")) != null) hostName = toBoolean(values);
        if ((values = find(headers, "X-Afma-Debug-Mode")) != null) debugMode = toBoolean(values);
    }

    private static List<String> find(Map<String, List<String>> headers, String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static List<String> split(List<String> values) {
        List<String> list = new ArrayList<>();
        for (String value : values) {
            String trimmed = value.trim();
            if (!trimmed.isEmpty()) {
                list.addAll(Arrays.asList(trimmed.split("\\s+")));
            }
        }
        return list;
    }

    private static long toLong(List<String> values, long fallback) {
        try {
            return Long.parseLong(values.get(0).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean toBoolean(List<String> values) {
        String value = values.get(0).trim();
        return value.equals("1") || value.equalsIgnoreCase("true");
    }
}
