package app.ads;

/**
 * Loads the app's classes by name, through the loader that loaded this class.
 */
final class ClassLoaderHelper {
  private ClassLoaderHelper() { }

  static Class<?> loadClass(String name) throws ClassNotFoundException {
    return Class.forName(name, true, ClassLoaderHelper.class.getClassLoader());
  }
}
