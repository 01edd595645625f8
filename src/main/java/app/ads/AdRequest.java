package app.ads;

import android.location.Location;
import android.os.Bundle;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class contains an ad request. Construct using {@link AdRequest.Builder}.
 */
@RuntimeMarker
public final class AdRequest {
    /**
     * Collects the values of an ad request.
     */
    public static final class Builder {
        
        /**
         * Builder for an ad request. Its sets, map and bundle are handed to the request directly
         * rather than copied, so changes made to a Builder after building still show in the request
         * built from it.
         */
        public Location location;
        
        final HashMap<Class<? extends Object>, Object> networkExtras = 
                new HashMap<Class<? extends Object>, Object>();
        
        public final HashSet<String> testDeviceIds = new HashSet<String>();

        /**
         * Stays -1 unless assigned; the value is copied unchanged into the request.
         */
        public int gender = -1;
        
        private boolean testMode = false;
        
        public final HashSet<String> keywords = new HashSet<String>();
        
        public Date birthday;
        
        public int contentRating = -1;
        
        public final Bundle extras = new Bundle();
    }

    public static final String emulatorDeviceId = AdUtils.md5Hex("emulator");
    final int gender;
    final Set<String> keywords;
    public final Map<Class<? extends Object>, Object> networkExtras;
    
    final Set<String> testDeviceIds;
    final Date birthday;
    final Location location;
    final Bundle extras;
    final int contentRating;
    private boolean concatenate;    
    private String requestAgent;
    private String contentUrl;
    
    private StringConstants adListener;

    public AdRequest(Builder builder) {
        this(builder,(byte) 0);
    }
    
    private AdRequest(Builder builder,byte value) {
    	this.birthday = builder.birthday;
        this.requestAgent = null;
        this.gender = builder.gender;
        // The sets and the map are read-only views over the builder's collections. extras is
        // shared as the same Bundle, not wrapped.
        this.keywords = Collections.unmodifiableSet(builder.keywords);
        location = builder.location;
        concatenate = false;
        extras = builder.extras;
        networkExtras = Collections.unmodifiableMap(builder.networkExtras);
        contentUrl = null;
        adListener = null;
        contentRating = builder.contentRating;
        testDeviceIds = Collections.unmodifiableSet(builder.testDeviceIds);
	}
 

}
