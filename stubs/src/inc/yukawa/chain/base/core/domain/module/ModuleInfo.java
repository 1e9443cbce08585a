/*
 * Stand-in for the chain framework's ModuleInfo, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.core.domain.module;

import java.util.Set;

public class ModuleInfo {

    private String name;
    private String reg;
    private String desc;
    private String apiUrl;
    private String version;
    private Set<AspectInfo> aspects;

    public ModuleInfo() {
    }

    public ModuleInfo(String name, String reg, String desc, String apiUrl, String version) {
        this.name = name;
        this.reg = reg;
        this.desc = desc;
        this.apiUrl = apiUrl;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReg() {
        return reg;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Set<AspectInfo> getAspects() {
        return aspects;
    }

    public void setAspects(Set<AspectInfo> aspects) {
        this.aspects = aspects;
    }
}
