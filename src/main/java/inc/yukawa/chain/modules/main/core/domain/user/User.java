/*
 * Mutable bean for a user account record. It joins a username and person with the security
 * account, group names and group contexts, created and change records, and the orgs the user
 * belongs to plus a default one.
 */
package inc.yukawa.chain.modules.main.core.domain.user;

import inc.yukawa.chain.base.core.domain.change.Change;
import inc.yukawa.chain.base.core.domain.person.Person;
import inc.yukawa.chain.security.domain.Account;
import inc.yukawa.chain.security.domain.GroupContext;
import java.util.List;
import java.util.Set;

public class User {

    private String username;
    private Person person;
    private Account account;
    /**
     * Plain group names, held apart from groupContexts. Nothing here keeps the two sets in
     * agreement.
     */
    private Set<String> groups;
    private Set<GroupContext> groupContexts;
    private Change created;
    private Change change;
    /**
     * An ordered list that may repeat an id, since it is a List and not a Set.
     */
    private List<String> orgIds;
    /**
     * Set on its own. Nothing here checks that it is null or one of orgIds, so callers who rely on
     * that must check it.
     */
    private String defaultOrgId;

    public User() {
    }

    /**
     * Fills only username and person. Account, groups, contexts, org ids, the default org and the
     * change records stay null until set.
     */
    public User(String username, Person person) {
        this.username = username;
        this.person = person;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Set<String> getGroups() {
        return groups;
    }

    public void setGroups(Set<String> groups) {
        this.groups = groups;
    }

    public Set<GroupContext> getGroupContexts() {
        return groupContexts;
    }

    public void setGroupContexts(Set<GroupContext> groupContexts) {
        this.groupContexts = groupContexts;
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

    public List<String> getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(List<String> orgIds) {
        this.orgIds = orgIds;
    }

    public String getDefaultOrgId() {
        return defaultOrgId;
    }

    public void setDefaultOrgId(String defaultOrgId) {
        this.defaultOrgId = defaultOrgId;
    }
}
