package app.ads;

/**
 * Single-method callback; implementers supply the action that execute2 runs.
 */
public interface Callback {
    void execute2();
}
