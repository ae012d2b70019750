package kd.bos.servicehelper;

import java.util.Date;

/**
 * Stand-in of the host platform's time service (the platform can't be had here; see README): this
 * machine's clock.
 */
public class TimeServiceHelper {

    public static Date now() {
        return new Date();
    }
}
