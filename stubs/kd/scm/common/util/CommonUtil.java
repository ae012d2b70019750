package kd.scm.common.util;

import kd.bos.url.UrlService;

/**
 * Stand-in of the common utilities of another module (it can't be had here; see README).
 */
public class CommonUtil {

    /** The domain context URL without its trailing slash. */
    public static String getDomainUrlWidthouSlash() {
        String url = UrlService.getDomainContextUrl();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
