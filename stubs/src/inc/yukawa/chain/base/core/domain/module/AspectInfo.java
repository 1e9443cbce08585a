/*
 * Stand-in for the chain framework's AspectInfo, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.core.domain.module;

import inc.yukawa.chain.base.core.domain.info.Info;
import java.util.Set;

public class AspectInfo {

    private String reg;
    private String url;
    private Info info;
    private Set<String> requests;

    public AspectInfo() {
    }

    public AspectInfo(String reg, String url, Info info, Set<String> requests) {
        this.reg = reg;
        this.url = url;
        this.info = info;
        this.requests = requests;
    }

    public String getReg() {
        return reg;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public Set<String> getRequests() {
        return requests;
    }

    public void setRequests(Set<String> requests) {
        this.requests = requests;
    }
}
