/*
 * Criteria for finding orgs: an exact orgId, a free-text keyword and a Pager. All start null, and
 * how each is applied depends on the OrgsAspectGeneric implementation.
 */
package inc.yukawa.chain.modules.main.core.domain.org;

import inc.yukawa.chain.base.core.filter.Pager;

public class OrgFilter {

    private String orgId;
    private String keyword;
    private Pager pager;

    public OrgFilter() {
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }
}
