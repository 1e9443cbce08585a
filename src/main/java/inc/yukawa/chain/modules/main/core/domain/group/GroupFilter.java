/*
 * Criteria for reading groups. In GroupStore a null name or orgId matches any group, a set one
 * must be equal, and the pager picks the page.
 */
package inc.yukawa.chain.modules.main.core.domain.group;

import inc.yukawa.chain.base.core.filter.Pager;

public class GroupFilter {

    private String name;
    private String orgId;
    private Pager pager;

    public GroupFilter() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }
}
