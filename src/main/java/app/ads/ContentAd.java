/*
 * Immutable holder for a content-style native ad's text and drawables. It mirrors AppInstallAd,
 * but has an advertiser name in place of rating, store and price. Impressions and click events
 * reach a NativeClickNotifier presenter only after setPresenter, and lock guards every read and
 * write of it. Click events are sent with the tag "1".
 */
package app.ads;

import android.graphics.drawable.Drawable;

@RuntimeMarker
public final class ContentAd implements ContentAdApi, NativeClickNotifier.ClickListener {
    private final String headline;
    private final Drawable icon;
    private final String body;
    private final Drawable image;
    private final String callToAction;
    private final String advertiser;
    private final Object lock = new Object();
    /**
     * Null until setPresenter runs; every access holds lock.
     */
    private NativeClickNotifier presenter;

    public ContentAd(String headline, Drawable icon, String body, Drawable image, String callToAction, String advertiser) {
        this.headline = headline;
        this.icon = icon;
        this.body = body;
        this.image = image;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
    }

    @Override
    public final String getHeadline() {
        return this.headline;
    }

    @Override
    public final ObjectWrapper getIcon() {
        // A new wrapper is made on each call, for icon here and for image below.
        return new ObjectWrapper<>(this.icon);
    }

    @Override
    public final String getBody() {
        return this.body;
    }

    @Override
    public final ObjectWrapper getImage() {
        return new ObjectWrapper<>(this.image);
    }

    @Override
    public final String getAdvertiser() {
        return this.advertiser;
    }

    @Override
    public final String getCallToAction() {
        return this.callToAction;
    }

    /**
     * Silently dropped until setPresenter has supplied one.
     */
    @Override
    public final void recordImpression() {
        synchronized (this.lock) {
            if (this.presenter != null) {
                this.presenter.host.recordImpression();
            }
        }
    }

    @Override
    public final void reportEvent(int clickType) {
        synchronized (this.lock) {
            if (this.presenter != null) {
                this.presenter.sendClick("1", clickType);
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
