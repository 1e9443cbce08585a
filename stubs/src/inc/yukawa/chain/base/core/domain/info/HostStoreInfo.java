/*
 * Stand-in for the chain framework's HostStoreInfo, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.core.domain.info;

import java.util.Set;

public class HostStoreInfo {

    private String host;
    private int port;
    private Set<String> storeNames;

    public HostStoreInfo() {
    }

    public HostStoreInfo(String host, int port, Set<String> storeNames) {
        this.host = host;
        this.port = port;
        this.storeNames = storeNames;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Set<String> getStoreNames() {
        return storeNames;
    }

    public void setStoreNames(Set<String> storeNames) {
        this.storeNames = storeNames;
    }
}
