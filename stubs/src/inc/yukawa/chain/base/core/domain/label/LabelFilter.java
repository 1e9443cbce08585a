/*
 * Stand-in for the chain framework's LabelFilter, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.core.domain.label;

import inc.yukawa.chain.base.core.filter.Pager;

public class LabelFilter {

    private String keyword;
    private Pager pager;

    public LabelFilter() {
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
