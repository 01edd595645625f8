/*
 * Orders byte arrays lexicographically, treating bytes as unsigned. An array that is a prefix of
 * another sorts first.
 */
package app.ads;

import java.util.Comparator;

final class UnsignedByteArrayComparator implements Comparator<byte[]> {
    @Override
    public final int compare(byte[] arr1, byte[] arr2) {
        int length1 = arr1.length;
        int length2 = arr2.length;
        int minLength = Math.min(length1, length2);
        for (int i = 0; i < minLength; i++) {
            // Masking makes byte -1 compare as 255, above 127.
            int b1 = arr1[i] & 255;
            int b2 = arr2[i] & 255;
            if (b1 != b2) {
                return b1 - b2;
            }
        }
        return length1 - length2;
    }
}
