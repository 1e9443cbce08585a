/*
 * Stand-in for the chain framework's ExtHostUtil, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.service.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class ExtHostUtil {

    private ExtHostUtil() {
    }

    /**
     * The external url of a service: the first of the comma separated schemes, the host ("auto": this machine's
     * name), the port and the path.
     */
    public static String getExtServiceUrl(String schemes, String host, int port, String path) {
        String scheme = schemes.split(",")[0].trim();
        String extHost = host;
        if ("auto".equals(host)) {
            try {
                extHost = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                extHost = "localhost";
            }
        }
        return scheme + "://" + extHost + ":" + port + (path.startsWith("/") ? path : "/" + path);
    }
}
