package kd.bos.url;

/**
 * Stand-in of the host platform's URL service (the platform can't be had here; see README): the
 * addresses come from system properties, by default on this machine.
 */
public class UrlService {

    public static String getDomainContextUrl() {
        return System.getProperty("portal.domainContextUrl", "http://localhost:8080/portal");
    }

    public static String getImageFullUrl(String path) {
        return System.getProperty("portal.imageServerUrl", "http://localhost:8100/fileserver/") + path;
    }
}
