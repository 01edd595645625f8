package app.ads;

import java.util.Comparator;

final class ActivityComparator implements Comparator {

  // higher confidence first, then by type (types above 9 count as 4)
  @Override
  public final int compare(Object obj, Object obj1) {
    DetectedActivity detectedactivity = (DetectedActivity)obj;
    DetectedActivity detectedactivity1 = (DetectedActivity)obj1;
    // The operands are swapped here, so 80 confidence sorts before 60.
    Comparable comparable = Integer.valueOf(detectedactivity1.confidence);
    int i = detectedactivity.confidence;
    int j = comparable.compareTo(Integer.valueOf(i));
    if (j == 0) {
      int k = detectedactivity.type;
      Integer integer;
      if (k <= 9)
        integer = k;
      else
        integer = Integer.valueOf(4);
      Comparable comparable1 = integer;
      int l = detectedactivity1.type;
      Integer integer1;
      if (l <= 9)
        integer1 = l;
      else
        integer1 = Integer.valueOf(4);
      // Ties on confidence sort by ascending type. A type of 12 ranks as 4 and ties with type 4.
      j = comparable1.compareTo(integer1);
    }
    return j;
  }
}
