/*
 * ServiceConnection that passes each connected binder to a waiting thread through a blocking
 * queue. Disconnection does nothing, and the bound flag is never changed here.
 */
package app.ads;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceBinderConnection implements ServiceConnection {
    public boolean bound = false;
    public final LinkedBlockingQueue binderQueue = new LinkedBlockingQueue();

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // add never blocks, because LinkedBlockingQueue is unbounded by default.
        this.binderQueue.add(binder);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
