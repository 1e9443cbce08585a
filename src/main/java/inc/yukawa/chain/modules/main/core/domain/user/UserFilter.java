/*
 * Criteria for finding users: an exact username, a free-text keyword and a Pager for the page.
 * Each starts null, and how each is applied depends on the UserAspectGeneric implementation.
 */
package inc.yukawa.chain.modules.main.core.domain.user;

import inc.yukawa.chain.base.core.filter.Pager;

public class UserFilter {

    private String username;
    private String keyword;
    private Pager pager;

    public UserFilter() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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
