/*
 * Pairs a timestamp with a label, but equality and hashing use only the timestamp.
 */
package app.ads;

public final class TimeKey {
    public final long timestamp;
    final String label;

    public TimeKey(long timestamp, String label) {
        this.timestamp = timestamp;
        this.label = label;
    }

    @Override
    public final boolean equals(Object other) {
        if(other != null && other instanceof TimeKey) {
            TimeKey key = (TimeKey)other;
            return key.timestamp == this.timestamp;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // The cast keeps only the low 32 bits, so timestamps that differ only above them share a
        // hash.
        return (int)this.timestamp;
    }
}
