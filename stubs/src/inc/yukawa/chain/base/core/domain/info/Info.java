/*
 * Stand-in for the chain framework's Info, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.core.domain.info;

public class Info {

    private String name;
    private String shortName;
    private String desc;

    public Info() {
    }

    public Info(String name, String shortName, String desc) {
        this.name = name;
        this.shortName = shortName;
        this.desc = desc;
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
}
