package com.google.ads.mediation;

/**
 * Stand-in for the outside mediation library's adapter root interface. Only its name and type are
 * used: AdapterSupport loads it by name and checks which listed classes implement it.
 */
public interface MediationAdapter {
}
