/*
 * Orders DetectedActivity objects so the most confident comes first, breaking ties by ascending
 * type.
 */
package app.ads;

import java.util.Comparator;

final class ActivityComparator implements Comparator {

  // higher confidence first, then by type (types above 9 count as 4)
  @Override
  public final int compare(Object a, Object b) {
    DetectedActivity first = (DetectedActivity)a;
    DetectedActivity second = (DetectedActivity)b;
    // Comparing second to first sorts descending: confidences 80 and 60 give a negative result, so
    // 80 leads.
    int result = Integer.valueOf(second.confidence).compareTo(first.confidence);
    if (result == 0) {
      result = Integer.valueOf(first.type <= 9 ? first.type : 4).compareTo(second.type <= 9 ? second.type : 4);
    }
    return result;
  }
}
