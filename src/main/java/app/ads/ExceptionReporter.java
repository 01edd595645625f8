package app.ads;

/**
 * Receives the errors of the content scanner: its loop, its scans and the web views' results.
 */
public interface ExceptionReporter {
    void report(Throwable error);
}
