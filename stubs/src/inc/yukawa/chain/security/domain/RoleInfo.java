/*
 * Stand-in for the chain framework's RoleInfo, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.security.domain;

public class RoleInfo {

    private String id;
    private String name;
    private String shortName;
    private String desc;
    private String scope;

    public RoleInfo() {
    }

    public RoleInfo(String name, String shortName, String desc, String scope) {
        this.name = name;
        this.shortName = shortName;
        this.desc = desc;
        this.scope = scope;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
