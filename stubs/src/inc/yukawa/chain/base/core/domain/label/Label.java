/*
 * Stand-in for the chain framework's Label, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.core.domain.label;

public class Label {

    private String id;
    private String name;
    private String type;

    public Label() {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
