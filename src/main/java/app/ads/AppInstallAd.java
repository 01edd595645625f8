/*
 * Immutable holder for the fields of an app-install native ad, with its drawables handed out
 * wrapped in ObjectWrapper. Impressions and click events are forwarded to a NativeClickNotifier
 * presenter once setPresenter has stored one. Every read and write of the presenter holds lock, so
 * setting it and using it from different threads do not interleave. Events go out through
 * sendClick with the tag "2", where ContentAd uses "1".
 */
package app.ads;

import android.graphics.drawable.Drawable;

@RuntimeMarker
public final class AppInstallAd implements AppInstallAdApi, NativeClickNotifier.ClickListener {
    private final String headline;
    private final Drawable icon;
    private final String body;
    private final Drawable image;
    private final String callToAction;
    private final double starRating;
    private final String store;
    private final String price;
    private final Object lock = new Object();
    /**
     * Null until setPresenter runs; a later call replaces it, and passing null turns forwarding
     * off again.
     */
    private NativeClickNotifier presenter;

    public AppInstallAd(String headline, Drawable icon, String body, Drawable image, String callToAction, double starRating,
                        String store, String price) {
        this.headline = headline;
        this.icon = icon;
        this.body = body;
        this.image = image;
        this.callToAction = callToAction;
        this.starRating = starRating;
        this.store = store;
        this.price = price;
    }

    @Override
    public final String getHeadline() {
        return this.headline;
    }

    /**
     * Each call wraps the drawable in a new ObjectWrapper, so callers never share one wrapper
     * instance.
     */
    @Override
    public final ObjectWrapper getIcon() {
        return new ObjectWrapper<>(this.icon);
    }

    @Override
    public final String getBody() {
        return this.body;
    }

    @Override
    public final ObjectWrapper getImage() {
        // Like getIcon, returns a fresh wrapper on each call.
        return new ObjectWrapper<>(this.image);
    }

    @Override
    public final double getStarRating() {
        return this.starRating;
    }

    @Override
    public final String getStore() {
        return this.store;
    }

    @Override
    public final String getPrice() {
        return this.price;
    }

    @Override
    public final String getCallToAction() {
        return this.callToAction;
    }

    /**
     * Does nothing until setPresenter has supplied one, so impressions recorded before then are
     * dropped.
     */
    @Override
    public final void recordImpression() {
        synchronized (this.lock) {
            if (this.presenter != null) {
                this.presenter.host.recordImpression();
            }
        }
    }

    /**
     * Passes eventType through with the tag "2"; the event is dropped when no presenter is set,
     * just as impressions are.
     */
    @Override
    public final void reportEvent(int eventType) {
        synchronized (this.lock) {
            if (this.presenter != null) {
                this.presenter.sendClick("2", eventType);
            }
        }
    }

    @Override
    public final void setPresenter(NativeClickNotifier presenter) {
        synchronized (this.lock) {
            this.presenter = presenter;
        }
    }
}
