/*
 * Gathers text snippets from one scan of the screen and derives a score and a signature from them.
 * Text comes in through appendText or addText. updateScore works out the score from the total text
 * length and the fetch id, and recomputes signature through ContentSignature only when the score
 * rises. equals and hashCode use signature, so ContentQueue treats pages with the same signature
 * as duplicates. pendingViews counts web views still fetching text, and isComplete reports when it
 * is zero.
 */
package app.ads;

import java.util.ArrayList;
import java.util.Iterator;

@RuntimeMarker
public final class PageContent {
    private final int viewWeight;
    private final int textWeight;
    private final int minLength;
    private final ContentSignature scorer;
    private ArrayList<String> words = new ArrayList<>();
    final Object lock = new Object();
    int fetchId = 0;
    /**
     * Raised by ContentFetchThread for each web view scheduled; guarded by lock.
     */
    int pendingViews = 0;
    int totalLength = 0;
    int score;
    String signature = "";

    public PageContent(int textWeight, int viewWeight, int minLength, int maxLength) {
        this.textWeight = textWeight;
        this.viewWeight = viewWeight;
        this.minLength = minLength;
        this.scorer = new ContentSignature(maxLength);
    }

    /**
     * Joins words with spaces for display, capped at 200 characters. With ten-character words,
     * each word plus its space adds 11, so the loop stops after the 19th word at 209. It then
     * drops the trailing space, leaving 208, and cuts the result to 200.
     */
    static private String join(ArrayList<String> a) {
        if (a.isEmpty()) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Iterator it = a.iterator();
        while (it.hasNext()) {
            sb.append((String) it.next());
            sb.append(' ');
            if (sb.length() > 200) {
                break;
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        String result = sb.toString();
        if (result.length() < 200) {
            return result;
        }
        return result.substring(0, 200);
    }

    /**
     * Unlike appendText, this also recomputes the score.
     */
    public final void addText(String text) {
        appendText(text);
        synchronized (this.lock) {
            updateScore();
        }
    }

    public final boolean isComplete() {
        synchronized (this.lock) {
            if (this.pendingViews == 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean equals(Object val) {
        if (!(val instanceof PageContent)) {
            return false;
        }
        if (val == this) {
            return true;
        }
        PageContent pageContent = (PageContent) val;
        // Only signatures are compared, so two separate scans with the same signature are equal.
        if (pageContent.signature != null && pageContent.signature.equals(this.signature)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.signature.hashCode();
    }

    public final void updateScore() {
        synchronized (this.lock) {
            // For example, textWeight 1, totalLength 120, viewWeight 10 and fetchId 3 give 150;
            // signature is recomputed only if 150 is greater than the stored score.
            int score = this.textWeight * this.totalLength + this.viewWeight * this.fetchId;
            if (score > this.score) {
                this.score = score;
                this.signature = this.scorer.compute(this.words);
            }
        }
    }

    final void appendText(String text) {
        // Null text, or text shorter than minLength, is ignored and adds nothing to totalLength.
        if (text == null || text.length() < this.minLength) {
            return;
        }
        synchronized (this.lock) {
            this.words.add(text);
            this.totalLength += text.length();
        }
    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ActivityContent fetchId: ").append(this.fetchId);
        sb.append(" score:").append(this.score);
        sb.append(" total_length:").append(this.totalLength).append("\n text: ");
        sb.append(join(this.words));
        sb.append("\n signture: ").append(this.signature);
        return sb.toString();
    }

}
