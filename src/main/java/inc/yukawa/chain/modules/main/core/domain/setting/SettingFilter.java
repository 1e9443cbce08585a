/*
 * Criteria for the settings requests: module and shortName narrow the match, keyword gives free
 * text, and the pager picks the page. All start null.
 */
package inc.yukawa.chain.modules.main.core.domain.setting;

import inc.yukawa.chain.base.core.filter.Pager;

public class SettingFilter {

    private String module;
    private String shortName;
    /**
     * A separate free-text field. The class sets no rule for how it combines with module and
     * shortName, so each reader decides.
     */
    private String keyword;
    private Pager pager;

    public SettingFilter() {
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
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
