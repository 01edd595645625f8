/*
 * Configuration object passed to Crypto; it holds no state.
 */
package app.ads;

public final class CryptoConfig {

	CryptoConfig() {
	}

}
