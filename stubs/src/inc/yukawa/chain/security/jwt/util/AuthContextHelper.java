/*
 * Stand-in for the chain framework's AuthContextHelper, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.security.jwt.util;

/**
 * Names the account details that hold a user's groups and organisation ids; this module calls none of its
 * members.
 */
public class AuthContextHelper {

    private final String groupsKey;
    private final String organisationIdsKey;

    public AuthContextHelper(String groupsKey, String organisationIdsKey) {
        this.groupsKey = groupsKey;
        this.organisationIdsKey = organisationIdsKey;
    }
}
