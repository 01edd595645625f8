// Stand-in for the location library's ActivityRecognitionResult (outside code): only the
// constructor and the three fields ActivityResultCreator writes and reads.
package com.google.android.gms.location;

import java.util.List;

public class ActivityRecognitionResult {
    /** The detected activities, or null. */
    public final List<?> do__2;
    /** Field 2 of the parcel. */
    public final long if__2;
    /** Field 3 of the parcel. */
    public final long for_;

    public ActivityRecognitionResult(List<?> activities, long first, long second) {
        do__2 = activities;
        if__2 = first;
        for_ = second;
    }
}
