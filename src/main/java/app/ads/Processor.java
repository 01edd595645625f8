/*
 * Abstract contract for finding, resolving and loading ParcelUtil results for ad requests and
 * formats.
 */
package app.ads;

public abstract class Processor {
	public abstract ParcelUtil find(AdRequest req);
	public abstract int getSize();
	public abstract ParcelUtil load(int i, AdFormat fmt, String s);
	public abstract ParcelUtil resolve(AdRequest req);
}
