/*
 * Runnable that AdFetchTask posts to pass one LoadedAd to its listener's deliverResult when the
 * handler runs it.
 */
package app.ads;

final class DeliverResultTask implements Runnable {

    private AdFetchTask owner;
    private LoadedAd result;

    DeliverResultTask(AdFetchTask owner, LoadedAd result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        owner.listener.deliverResult(result);
    }
}
