/*
 * Computes a hex mask of which listed adapter classes can be loaded from another package's code,
 * then caches it. The lock guards the cached value. The first call with non-empty names fixes the
 * result, and later calls return that result whatever arguments they pass.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigInteger;
import java.util.Locale;

@RuntimeMarker
public final class AdapterSupport {
  private static final Object lock = new Object();
  
  private static String adapterMask;
  
  public static String getAdapterMask() {
    synchronized (lock) {
      return adapterMask;
    } 
  }
  
  public static String computeAdapterMask(Context context, String adapterClassNames, String packageName) {
    synchronized (lock) {
      // Empty or null names skip the work and return whatever is cached, which is null before any
      // computation.
      if (adapterMask == null && !TextUtils.isEmpty(adapterClassNames)) {
        ClassLoader classLoader;
        Class<?> adapterClass;
        try {
          // Loading another package's classes needs a package context created with
          // CONTEXT_INCLUDE_CODE. Any failure here caches "err" for good.
          classLoader = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY).getClassLoader();
          // Passing false loads the class without running its static initializers.
          adapterClass = Class.forName("com.google.ads.mediation.MediationAdapter", false, classLoader);
        } catch (Throwable throwable) {
          adapterMask = "err";
          return adapterMask;
        }
        // Bit i is set when the i-th listed adapter is available in the package.
        BigInteger mask = new BigInteger(new byte[1]);
        String[] names = adapterClassNames.split(",");
        for (int i = 0; i < names.length; i++) {
          if (AdUtils.hasAdapter(classLoader, adapterClass, names[i]))
            mask = mask.setBit(i); 
        }
        // Example: with names "a,b,c,d" and only b and d present, bits 1 and 3 are set, giving 10,
        // which formats as "A". With none present the result is "0". Locale.US keeps the digits
        // ASCII.
        adapterMask = String.format(Locale.US, "%X", new Object[] { mask });
      }
      return adapterMask;
    } 
  }
}
