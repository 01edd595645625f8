package app.ads;

public final class CryptoConfig {

	public CryptoConfig() {
	}

}
