// Stand-in for the host platform's URL service.
package kd.bos.url;

/** The domain context URL comes from -Dkd.domain.contextUrl (the host's configuration). */
public class UrlService {
    public static String getDomainContextUrl() {
        return System.getProperty("kd.domain.contextUrl", "http://localhost:8080/ierp");
    }
}
