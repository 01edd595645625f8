/*
 * Bounded store of scanned PageContent records shared between ScanTask and its readers, with all
 * list access guarded by lock. ScanTask appends pages and numbers them from nextFetchId, and poll
 * hands out the page with the highest score.
 */
package app.ads;

import java.util.Iterator;
import java.util.LinkedList;

@RuntimeMarker
public final class ContentQueue {
    /**
     * Next fetch id to hand out; ScanTask increments it under lock, so ids grow in the order pages
     * are added.
     */
    int nextFetchId;
    LinkedList queue = new LinkedList();
    final Object lock = new Object();

    /**
     * With two or more entries, this removes and returns the first entry with the highest score; a
     * tie keeps the earlier entry, since only a strictly greater score replaces it. With exactly
     * one entry, that entry is returned but left queued, and its score drops by 100. Returns null
     * when the queue is empty.
     */
    public final PageContent poll() {
        PageContent pageContent = null;
        synchronized (this.lock) {
            if (this.queue.size() == 0) {
                return null;
            }
            if (this.queue.size() >= 2) {
                int maxScore = Integer.MIN_VALUE;
                Iterator listIter = this.queue.iterator();
                while (listIter.hasNext()) {
                    PageContent candidate = (PageContent) listIter.next();
                    int score = candidate.score;
                    if (score > maxScore) {
                        maxScore = score;
                        pageContent = candidate;
                    }
                }
                this.queue.remove(pageContent);
                return pageContent;
            } else {
                pageContent = (PageContent) this.queue.get(0);
                synchronized (pageContent.lock) {
                    pageContent.score -= 100;
                }
                return pageContent;
            }
        }
    }

    /**
     * Uses PageContent.equals, so a page with the same signature counts as present.
     */
    public final boolean contains(PageContent pageContent) {
        synchronized (this.lock) {
            if (!this.queue.contains(pageContent)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Looks for a different queued object with the same signature. If one is found, it calls
     * remove with pageContent, which by PageContent.equals drops the first queued entry carrying
     * that signature, and returns true.
     */
    public final boolean removeDuplicate(PageContent pageContent) {
        synchronized (this.lock) {
            Iterator listIter = this.queue.iterator();
            while (listIter.hasNext()) {
                PageContent queued = (PageContent) listIter.next();
                if (pageContent != queued && queued.signature.equals(pageContent.signature)) {
                    this.queue.remove(pageContent);
                    return true;
                }
            }
            return false;
        }
    }

}
