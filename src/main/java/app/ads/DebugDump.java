/*
 * Builds a debug string of key=value entries labelled with the runtime simple class name of the
 * source, for example Name{a=1, b=2}.
 */
package app.ads;

import java.util.ArrayList;

public final class DebugDump {
	private final ArrayList entries;
	private final Logger source;

	private DebugDump(Logger source) {
		if(source == null) {
			throw new NullPointerException("null reference");
		} else {
			this.source = source;
			this.entries = new ArrayList();
		}
	}

	public DebugDump(Logger source, byte marker) {
		this(source);
	}

	/**
	 * Returns this so that calls can be chained. Values are joined by string concatenation, so a
	 * null value prints as null.
	 */
	public final DebugDump addEntry(String key, Object value) {
		this.entries.add((String)key + "=" + value);
		return this;
	}

	@Override
	public final String toString() {
		StringBuilder sb = (new StringBuilder(100)).append(this.source.getClass().getSimpleName()).append('{');
		int size = this.entries.size();

        for(int i = 0; i < size; ++i) {
			sb.append((String)this.entries.get(i));
			// The separator goes only between entries, never after the last one.
			if(i < size - 1) {
				sb.append(", ");
			}
		}

		return sb.append('}').toString();
	}
}
