/*
 * Turns an AdRequest into the AdRequestParcel that is passed on. It copies birthday, gender,
 * keywords, content rating, location and extras, and it flags the request as a test when this
 * device's ID is among the request's test device IDs.
 */
package app.ads;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

@RuntimeMarker
public final class AdRequestConverter {


    private static AdRequestConverter instance = new AdRequestConverter();

    private AdRequestConverter() {}

    public static AdRequestParcel createRequestParcel(Context context, AdRequest request) {
        Date birthday = request.birthday;
        long birthdayTime ;
        // A missing birthday becomes -1 instead of an epoch time in milliseconds.
        if(birthday != null) {
            birthdayTime = request.birthday.getTime();
        } else {
            birthdayTime = -1L;
        }

        int gender = request.gender;
        Set keywords = request.keywords;
        Object keywordList;
        // An empty keyword set is sent as null rather than as an empty list; otherwise an
        // unmodifiable copy in set iteration order is made.
        if(!keywords.isEmpty()) {
            keywordList = Collections.unmodifiableList(new ArrayList(keywords));
        } else {
            keywordList = null;
        }

        boolean isTest = request.testDeviceIds.contains(AdUtils.getDeviceId(context));
        int contentRating = request.contentRating;
        Location location = request.location;
        // Only the bundle stored under the MediationExtras class name becomes network extras; the
        // whole extras bundle is also passed as custom extras.
        Bundle extra = request.extras.getBundle(MediationExtras.class.getName());

        return new AdRequestParcel(4, birthdayTime, extra, gender, (List)keywordList, isTest, contentRating, false, (String)null, (AdSizeParcel)null, location, (String)null, request.extras);
    }

    public static AdRequestConverter getInstance() {
        return instance;
    }
}
