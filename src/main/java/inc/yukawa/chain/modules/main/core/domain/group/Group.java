/*
 * Mutable bean for a group: a name, info, type, owning org id, role names, and created and change
 * records. The no-arg constructor leaves every field null, and only the setters fill them.
 */
package inc.yukawa.chain.modules.main.core.domain.group;

import inc.yukawa.chain.base.core.domain.change.Change;
import inc.yukawa.chain.base.core.domain.info.Info;
import java.util.List;

public class Group {

    /**
     * Key of the group. GroupsRepo writes the group under this name, and GroupStore.load looks it
     * up by the same name.
     */
    private String name;
    private Info info;
    private String type;
    /**
     * When a GroupFilter sets an orgId, GroupStore matches this field with equals and
     * GroupElasticReadDao adds a term on it.
     */
    private String orgId;
    private List<String> roles;
    private Change created;
    private Change change;

    public Group() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public Change getCreated() {
        return created;
    }

    public void setCreated(Change created) {
        this.created = created;
    }

    public Change getChange() {
        return change;
    }

    public void setChange(Change change) {
        this.change = change;
    }
}
