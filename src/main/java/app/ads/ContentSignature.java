package app.ads;

import java.util.ArrayList;

/**
 * Signs a page's words: the words joined with spaces, cut to the first maxLength characters,
 * as an MD5 digest in 32 upper-case hex digits. Pages whose signed text is equal share a
 * signature.
 */
public final class ContentSignature {
    private final int maxLength;

    public ContentSignature(int maxLength) {
        this.maxLength = maxLength;
    }

    public final String compute(ArrayList<String> words) {
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(word);
            if (sb.length() >= this.maxLength) {
                break;
            }
        }
        String text = sb.length() > this.maxLength ? sb.substring(0, this.maxLength) : sb.toString();
        return AdUtils.md5Hex(text);
    }
}
