package app.ads;

/**
 * Something that logs its state through a DebugDump; the dump is headed by the implementing
 * class's simple name.
 */
public interface Logger {
}
