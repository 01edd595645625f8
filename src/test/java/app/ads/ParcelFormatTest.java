/*
 * Checks the parcel formats of this package's Parcelable types by writing each object, reading it
 * back through its CREATOR or reader method, and comparing the two recursively with same. Further
 * tests write raw parcels by hand to check that unknown fields are skipped by their declared size
 * and that a declared length too short for the fields throws ParcelUtil.ParseException. They also
 * check that null and empty lists stay distinct and that nested AdSize arrays survive the round
 * trip at each level.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityRecognitionResult;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParcelFormatTest {

    @Test
    public void everyParcelableReadsBackWhatItWrote() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("_ad", "a");
        extras.putInt("n", 3);
        Location location = new Location("gps");
        // Distinct values in each slot, so a field read into the wrong slot shows up as a
        // mismatch.
        AdSizeParcel sizeParcel = new AdSizeParcel(1, 2, 3, 4, 5, 6, 7, 8, 9, "name", 11, "label", 13, 14, "tag");
        AdRequestParcel slot = new AdRequestParcel(3, 42L, extras, 1, Arrays.asList("k1", "k2"), true, 2, true,
                "content", sizeParcel, location, "page", new Bundle());
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = "cn.app";
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "cn.pkg";
        AdSize size = new AdSize(2, "320x50", 50, 100, false, 320, 640, null);
        // One instance of each Parcelable type, with fields set to non-default values where
        // possible.
        List<Parcelable> all = Arrays.asList(
                new AdRequestInfoParcel(5, extras, slot, size, "caller", app, pkg, "unit", "url", "track",
                        new SdkVersionParcel(1, "n", 3, 4, true), new Bundle(), 7, Arrays.asList("k"), extras, true),
                new AdResponseParcel(9, "unit", "req", Arrays.asList("k"), 3, Arrays.asList("x"), 100L, true, 200L,
                        Arrays.asList("t"), 300L, 4, "content", 400L, "host", false, "en", "ua", true, false, false, true),
                new AdInfo(6, "a", "b", "c", "d", "e", "f", "g"),
                new AdLayoutInfo(2, wrap("first"), wrap(7), wrap(null), wrap(sizeParcel)),
                new ScopeUri(1, "https://scope"),
                new VersionedFlags(3, false, true),
                new DetectedActivity(2, 3, 80));
        for (Parcelable p : all) {
            Parcel parcel = Parcel.obtain();
            p.writeToParcel(parcel, 0);
            // Rewinds so that the creator reads from the start of what was just written.
            parcel.setDataPosition(0);
            Object back = creatorOf(p).createFromParcel(parcel);
            same(p.getClass().getSimpleName(), p, back);
            // The reader must consume exactly the bytes that were written, no fewer.
            assertEquals(parcel.dataSize(), parcel.dataPosition());
        }
        ActivityRecognitionResult result = new ActivityRecognitionResult(
                Arrays.asList(new DetectedActivity(1, 0, 90), null), 11L, 12L);
        same("result", result, readResult(result));

        // Built from a Code object plus a unit id; the unit id and the content URL are expected to
        // come through on the fields.
        AdRequestInfoParcel fromCode = new AdRequestInfoParcel(new AdRequestInfoParcel.Code(extras, slot, size, "caller",
                app, pkg, "unit", "https://page.example/", null, new Bundle(), extras, true), "unit");
        assertEquals("unit", fromCode.adUnitId);
        assertEquals("https://page.example/", fromCode.contentUrl);
    }

    @Test
    public void unknownFieldsAreSkippedByTheirDeclaredSize() {
        Parcel p = Parcel.obtain();
        // Unexplained header int; it is followed by a length placeholder that is patched below.
        p.writeInt(-45243);
        p.writeInt(0);
        p.writeInt(0x80063); // id 99, 8 bytes declared in the header
        p.writeLong(-1L);
        // Field 1 with a 4-byte size in the header, in the same layout as the line above; its
        // value 7 becomes version.
        p.writeInt(0x40001);
        p.writeInt(7);
        // Unknown field 98 is written with its size stored in a separate int, so the reader has to
        // skip it by that size.
        ParcelUtil.writeString(p, 98, "unknown"); // id 98, size in the next int
        // Field 3, value 1, sets active; field 2 is never written, so enabled stays false.
        p.writeInt(0x40003);
        p.writeInt(1);
        int end = p.dataPosition();
        p.setDataPosition(4);
        // Patches the object length into the int at position 4: the bytes from position 8, just
        // after the header and length ints, up to the end.
        p.writeInt(end - 8);
        p.setDataPosition(0);
        VersionedFlags flags = (VersionedFlags) VersionedFlags.CREATOR.createFromParcel(p);
        assertEquals(7, flags.version);
        assertTrue(!flags.enabled && flags.active);
    }

    @Test
    public void fieldsRunningPastTheDeclaredLengthAreRejected() {
        // Objects of several types, with nulls mixed in, so the length check is exercised on
        // different field kinds.
        Parcelable[] cases = {new VersionedFlags(1, true, true), new AdInfo(1, "a", null, null, null, null, null, "g"),
                new ScopeUri(1, "https://scope"), new AdSize(),
                new AdRequestInfoParcel(4, null, null, null, null, null, null, null, null, null, null, null, 0, null,
                        null, false)};
        for (Parcelable p : cases) {
            Parcel parcel = Parcel.obtain();
            p.writeToParcel(parcel, 0);
            // The int at position 4 is the length of the object body that was written.
            parcel.setDataPosition(4);
            int cut = parcel.readInt() - 4; // the last field ends 4 bytes past the object
            parcel.setDataPosition(4);
            // Writes the shortened length back, so the last field now runs past the allowed end.
            parcel.writeInt(cut);
            parcel.setDataPosition(0);
            ParcelUtil.ParseException e = assertThrows(ParcelUtil.ParseException.class,
                    () -> creatorOf(p).createFromParcel(parcel));
            // The allowed end counts from byte 8, after the header and length ints; for example, a
            // written length of 20 gives a cut of 16 and end=24.
            assertTrue(e.getMessage(), e.getMessage().startsWith("Overread allowed size end=" + (cut + 8) + " "));
        }
    }

    @Test
    public void nullAndEmptyListsReadBackApart() throws Exception {
        // keywords is null and excludedIds is an empty list, so the two cases are written side by
        // side in one parcel.
        AdResponseParcel request = new AdResponseParcel(1, null, null, null, 0, new ArrayList<>(), 0L, false, 0L,
                null, 0L, 0, null, 0L, null, false, null, null, false, false, false, false);
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Read with AdDataCreator.readAdData instead of through the CREATOR.
        AdResponseParcel back = AdDataCreator.readAdData(parcel);
        assertNull(back.keywords);
        // An empty list must come back as empty, not as null.
        assertEquals(Collections.emptyList(), back.excludedIds);

        // The same distinction holds for the activity list of ActivityRecognitionResult.
        assertNull(readResult(new ActivityRecognitionResult(null, 1L, 2L)).do__2);
        assertEquals(Collections.emptyList(), readResult(new ActivityRecognitionResult(new ArrayList<>(), 1L, 2L)).do__2);
    }

    @Test
    public void nestedSizesRecurse() throws Exception {
        // Built from two AdSizeSpec entries, which become the nested adSizes array of built.
        AdSize built = new AdSize(RuntimeEnvironment.getApplication(),
                new AdSizeSpec[] {new AdSizeSpec(320, 50, "320x50"), new AdSizeSpec(-1, -2, "smart")});
        // The outer size nests built, plus one size whose nested array has zero length, so the
        // test covers several depths and an empty array.
        AdSize outer = new AdSize(built, new AdSize[] {built, new AdSize(new AdSize(), new AdSize[0])});
        Parcel parcel = Parcel.obtain();
        outer.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AdSize back = AdSizeCreator.readAdSize(parcel);
        same("size", outer, back);
        assertEquals(2, back.adSizes[0].adSizes.length);
        assertEquals("320x50", back.adSizes[0].adSizes[0].name);
        // Leaf sizes built from a spec have a null nested array, and it stays null after the round
        // trip.
        assertNull(back.adSizes[0].adSizes[0].adSizes);
        // The zero-length array stays a zero-length array and does not turn into null.
        assertEquals(0, back.adSizes[1].adSizes.length);
    }

    private static IBinder wrap(Object o) {
        // The binder of the wrapper is what AdLayoutInfo stores in its IBinder fields.
        return ObjectWrapper.wrap(o).asBinder();
    }

    private static Parcelable.Creator<?> creatorOf(Parcelable p) {
        try {
            // Each Parcelable type exposes a public static CREATOR field; any reflection failure
            // fails the test.
            return (Parcelable.Creator<?>) p.getClass().getField("CREATOR").get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static ActivityRecognitionResult readResult(ActivityRecognitionResult result) {
        Parcel parcel = Parcel.obtain();
        // Written and read with ActivityResultCreator rather than through the class's own CREATOR.
        ActivityResultCreator.writeResult(result, parcel);
        parcel.setDataPosition(0);
        return (ActivityRecognitionResult) new ActivityResultCreator().createFromParcel(parcel);
    }

    /** Asserts a and b hold equal values, looking into this package's objects, arrays, lists, bundles. */
    private static void same(String path, Object a, Object b) throws Exception {
        if (a == null || b == null) {
            // When either side is null, both must be null.
            assertEquals(path, a, b);
        } else if (a instanceof Bundle) {
            // Key sets are compared first, so a missing or extra key fails before any values are
            // compared.
            assertEquals(path, ((Bundle) a).keySet(), ((Bundle) b).keySet());
            for (String key : ((Bundle) a).keySet()) {
                same(path + "." + key, ((Bundle) a).get(key), ((Bundle) b).get(key));
            }
        } else if (a instanceof List) {
            // Lists are compared as arrays, so their order matters.
            same(path, ((List<?>) a).toArray(), ((List<?>) b).toArray());
        } else if (a instanceof Object[]) {
            assertEquals(path, ((Object[]) a).length, ((Object[]) b).length);
            for (int i = 0; i < ((Object[]) a).length; i++) {
                same(path + "[" + i + "]", ((Object[]) a)[i], ((Object[]) b)[i]);
            }
        } else if (a instanceof ApplicationInfo || a instanceof PackageInfo) {
            // Only packageName is compared for these two platform types.
            assertEquals(path, a.getClass().getField("packageName").get(a), b.getClass().getField("packageName").get(b));
        } else if (a.getClass().getName().startsWith("app.ads.") || a instanceof ActivityRecognitionResult) {
            // Classes in this package and ActivityRecognitionResult are compared field by field,
            // including private fields and skipping static ones, with the field name added to the
            // failure path.
            for (Field f : a.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    same(path + "." + f.getName(), f.get(a), f.get(b));
                }
            }
        } else {
            // Location objects are compared by their toString text; everything else uses equals.
            assertEquals(path, a instanceof Location ? a.toString() : a, b instanceof Location ? b.toString() : b);
        }
    }
}
