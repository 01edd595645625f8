package app.ads;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future completed by whoever calls set: the first set (or cancel) wins, later ones are
 * ignored. get blocks until then.
 */
@RuntimeMarker
public final class SettableFuture<T> implements Future<T> {
    private final Object lock = new Object();
    private boolean done;
    private boolean cancelled;
    private T value;

    /** Completes the future with the value; false when it was already done. */
    public final boolean set(T value) {
        synchronized (lock) {
            if (done) {
                return false;
            }
            this.value = value;
            this.done = true;
            lock.notifyAll();
            return true;
        }
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        synchronized (lock) {
            if (done) {
                return false;
            }
            cancelled = true;
            done = true;
            lock.notifyAll();
            return true;
        }
    }

    @Override
    public final boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    @Override
    public final boolean isDone() {
        synchronized (lock) {
            return done;
        }
    }

    @Override
    public final T get() throws InterruptedException, ExecutionException {
        synchronized (lock) {
            while (!done) {
                lock.wait();
            }
            return result();
        }
    }

    @Override
    public final T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (lock) {
            while (!done) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(lock, left);
            }
            return result();
        }
    }

    private T result() {
        if (cancelled) {
            throw new CancellationException();
        }
        return value;
    }
}
