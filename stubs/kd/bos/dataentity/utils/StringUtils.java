package kd.bos.dataentity.utils;

/**
 * Stand-in of the host platform's string helper (the platform can't be had here; see README).
 */
public class StringUtils {

    public static boolean isNotBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
