/*
 * Stand-in for the chain framework's GroupContext, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.security.domain;

import java.util.Set;

public class GroupContext {

    private String orgId;
    private Set<String> groups;

    public GroupContext() {
    }

    public GroupContext(String orgId, Set<String> groups) {
        this.orgId = orgId;
        this.groups = groups;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public Set<String> getGroups() {
        return groups;
    }

    public void setGroups(Set<String> groups) {
        this.groups = groups;
    }
}
