/*
 * Checks once, at class initialization, whether Context declares getExternalFilesDir, and exposes
 * the result through a static getter.
 */
package com.cyvotia.app624883.storage;

public class StorageApiWrapper {

    private static boolean isGetExternalFilesDirMethodAvailable = false;

    static {
        // A missing Context class is rethrown unchecked; a missing method just leaves the flag
        // false.
        try {
            Class<?> contextClass = Class.forName("android.content.Context");
            contextClass.getDeclaredMethod("getExternalFilesDir", String.class);
            isGetExternalFilesDirMethodAvailable = true;
        } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
        } catch (java.lang.NoSuchMethodException e) {
            // pass; method not available
        }
        
        
    }
    
    /**
     * Empty; calling it forces the static check to run if the class is not yet initialized.
     */
    public static void prepare() {
        
    }
    
    public static boolean GetIsGetExternalFilesDirMethodAvailable() {
        return isGetExternalFilesDirMethodAvailable;
    }

}
