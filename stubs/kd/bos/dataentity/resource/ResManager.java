package kd.bos.dataentity.resource;

/**
 * Stand-in of the host platform's resource manager (the platform can't be had here; see README):
 * no translated resources are loaded, so every text is its default.
 */
public class ResManager {

    public static String loadKDString(String defaultText, String resourceId, String project) {
        return defaultText;
    }
}
