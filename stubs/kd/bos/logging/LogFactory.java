package kd.bos.logging;

import java.util.logging.Logger;

/**
 * Stand-in of the host platform's log factory (the platform can't be had here; see README).
 */
public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new Log(Logger.getLogger(type.getName()));
    }
}
