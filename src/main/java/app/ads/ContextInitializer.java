package app.ads;

import android.content.Context;

final class ContextInitializer implements Runnable {
    private Context context;

    ContextInitializer(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        synchronized (AdUtils2.lock) {
            // Set under the lock; notifyAll then wakes threads waiting on it for info.
            AdUtils2.info = AdUtils2.access$100(this.context);
            AdUtils2.lock.notifyAll();
        }

    }
}
