/*
 * The constructor reads the three attribute strings and requires exactly one of the two size
 * attributes plus a unit id. It hands the chosen size string to parseSizes, which splits it and
 * converts each entry through parseSize; parseSize returns null for a bad entry, and parseSizes
 * turns that into the exception.
 */
package app.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.jianyu.taskmaster.R;

/**
 * Reads an ad view's XML attributes: adSize (or adSizes, a comma-separated list) and adUnitId.
 * A size is a name such as BANNER, or WIDTHxHEIGHT in dp, where FULL_WIDTH and AUTO_HEIGHT stand
 * for -1 and -2. A missing or bad attribute throws IllegalArgumentException.
 */
public final class AdViewAttributes {
    public final AdSizeSpec[] adSizes;
    public final String adUnitId;

    public AdViewAttributes(Context context, AttributeSet attributeSet) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.AdView);
        String adSize = array.getString(R.styleable.AdView_adSize);
        String sizes = array.getString(R.styleable.AdView_adSizes);
        String unitId = array.getString(R.styleable.AdView_adUnitId);
        // Recycling happens before any check, so the TypedArray is released even when a later line
        // throws.
        array.recycle();
        boolean hasSize = !TextUtils.isEmpty(adSize);
        boolean hasSizes = !TextUtils.isEmpty(sizes);
        if (hasSize && hasSizes) {
            throw new IllegalArgumentException(
                    "The XML attributes \"adSize\" and \"adSizes\" can't both be set.");
        }
        if (!hasSize && !hasSizes) {
            throw new IllegalArgumentException("The XML attribute \"adSize\" is missing.");
        }
        // The both-set and neither-set cases have thrown by here, so exactly one string is parsed,
        // and its attribute name goes into any error message.
        adSizes = hasSize ? parseSizes(adSize, "adSize") : parseSizes(sizes, "adSizes");
        if (TextUtils.isEmpty(unitId)) {
            throw new IllegalArgumentException("The XML attribute \"adUnitId\" is missing.");
        }
        adUnitId = unitId;
    }

    private static AdSizeSpec[] parseSizes(String value, String attribute) {
        // The pattern swallows spaces around commas, so "BANNER , 300x250" gives two entries.
        String[] parts = value.split("\\s*,\\s*");
        AdSizeSpec[] specs = new AdSizeSpec[parts.length];
        for (int i = 0; i < parts.length; i++) {
            specs[i] = parseSize(parts[i].trim());
            // One unparseable entry rejects the whole list, and the message quotes the full
            // attribute value.
            if (specs[i] == null) {
                throw new IllegalArgumentException("Could not parse XML attribute \"" + attribute
                        + "\": " + value);
            }
        }
        return specs;
    }

    private static AdSizeSpec parseSize(String name) {
        switch (name) {
            case "BANNER": return fixed(320, 50);
            case "FULL_BANNER": return fixed(468, 60);
            case "LARGE_BANNER": return fixed(320, 100);
            case "LEADERBOARD": return fixed(728, 90);
            case "MEDIUM_RECTANGLE": return fixed(300, 250);
            case "WIDE_SKYSCRAPER": return fixed(160, 600);
            case "SMART_BANNER": return new AdSizeSpec(-1, -2, "smart_banner");
            default:
                break;
        }
        // A custom size needs exactly two parts: "FULL_WIDTHx250" gives width -1 and height 250,
        // while "320x" splits to one part and yields null.
        String[] dims = name.split("[xX]");
        if (dims.length != 2) {
            return null;
        }
        try {
            int width = "FULL_WIDTH".equals(dims[0]) ? -1 : Integer.parseInt(dims[0]);
            int height = "AUTO_HEIGHT".equals(dims[1]) ? -2 : Integer.parseInt(dims[1]);
            // Zero, widths below -1 and heights below -2 are rejected, so "300x-5" gives null.
            if (width == 0 || width < -1 || height == 0 || height < -2) {
                return null;
            }
            // Only sizes with both sides positive get the "_mb" name, so 300x250 becomes
            // "300x250_mb"; a size with a sentinel keeps its entry text as its name.
            return width > 0 && height > 0 ? fixed(width, height)
                    : new AdSizeSpec(width, height, name);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static AdSizeSpec fixed(int width, int height) {
        return new AdSizeSpec(width, height, width + "x" + height + "_mb");
    }
}
