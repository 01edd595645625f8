package app.ads;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A value that whoever calls set completes once: the first set wins, later ones are ignored. get
 * blocks until then, or until its timeout.
 */
@RuntimeMarker
public final class SettableFuture<T> {
    private final Object lock = new Object();
    private boolean done;
    private T value;

    /** Completes the future with the value, unless it is already done. */
    public final void set(T value) {
        synchronized (lock) {
            if (!done) {
                this.value = value;
                this.done = true;
                lock.notifyAll();
            }
        }
    }

    public final boolean isDone() {
        synchronized (lock) {
            return done;
        }
    }

    /** The value once set; TimeoutException when the timeout passes first. */
    public final T get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (lock) {
            while (!done) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(lock, left);
            }
            return value;
        }
    }
}
