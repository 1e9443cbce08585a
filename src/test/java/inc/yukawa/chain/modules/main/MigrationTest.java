/*
 * Seeds user documents straight into the user index, bypassing the user events, and checks through
 * the users find route what the 2.7.0 migration made of them under the migrate profile. One starts
 * with only groups and credentials, one with orgIds but no default org, and one already in the new
 * shape; a fourth is added after start and migrated by a manual run.
 */
package inc.yukawa.chain.modules.main;

import inc.yukawa.chain.modules.main.config.migration.MigrateUserConfig_2_7_0;
import inc.yukawa.chain.modules.main.core.aspect.UserAspectGeneric;
import inc.yukawa.chain.modules.main.core.domain.user.User;
import inc.yukawa.chain.modules.main.core.domain.user.UserFilter;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * The 2.7.0 user migration: users of the older shape, put into the user index before the start, are migrated.
 */
@ActiveProfiles({"all-aspects", "migrate"})
class MigrationTest extends HostsTestBase {

    @Autowired
    @Qualifier("main.UserAspect")
    private UserAspectGeneric<User, UserFilter> userService;

    // PUTs the JSON as document username into the user data index and fails fast on any status of
    // 300 or more, showing the response body.
    private static void index(String username, String json) throws Exception {
        HttpResponse<String> rsp = HttpClient.newHttpClient().send(HttpRequest
                .newBuilder(URI.create("http://localhost:9200/main-user-data/_doc/" + username))
                .header("Content-Type", "application/json")
                .PUT(HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString());
        if (rsp.statusCode() >= 300) {
            throw new IllegalStateException(rsp.body());
        }
    }

    // Static, as JUnit requires of a per-class hook; usernames carry RUN so documents of another
    // run are not picked up.
    @BeforeAll
    static void olderUsers() throws Exception {
        index("old" + RUN, "{\"username\":\"old" + RUN + "\",\"groups\":[\"USERS\"],"
                + "\"account\":{\"credentials\":{\"username\":\"old\",\"password\":\"secret\"}}}");
        index("multi" + RUN, "{\"username\":\"multi" + RUN + "\",\"orgIds\":[\"o2\",\"o3\"]}");
        index("done" + RUN, "{\"username\":\"done" + RUN + "\",\"defaultOrgId\":\"o9\",\"orgIds\":[\"o9\"],"
                + "\"groupContexts\":[],\"account\":{\"credentials\":{\"username\":\"done\",\"password\":\"kept\"}}}");
    }

    private WebTestClient.BodyContentSpec find(String username) {
        return as("ROLE_ADMIN").post().uri("/users/find").contentType(MediaType.APPLICATION_JSON)
                .bodyValue(Map.of("username", username)).exchange().expectStatus().isOk().expectBody();
    }

    @Test
    void usersAreMigratedAtStart() {
        // An org-less user ends with yuk as default org, sole org and org of one group context
        // that takes over its old groups; flat groups and stored credentials are dropped.
        eventually(() -> find("old" + RUN)
                .jsonPath("$[0].defaultOrgId").isEqualTo("yuk")
                .jsonPath("$[0].orgIds[0]").isEqualTo("yuk")
                .jsonPath("$[0].groupContexts[0].orgId").isEqualTo("yuk")
                .jsonPath("$[0].groupContexts[0].groups[0]").isEqualTo("USERS")
                .jsonPath("$[0].groups").doesNotExist()
                .jsonPath("$[0].account.credentials").doesNotExist());
    }

    @Test
    void usersWithOrgIdsKeepThemAndMigratedUsersAreLeftAlone() {
        // With orgIds given, the first of them, o2, becomes default and group context org, and
        // both ids stay.
        eventually(() -> find("multi" + RUN)
                .jsonPath("$[0].defaultOrgId").isEqualTo("o2")
                .jsonPath("$[0].orgIds.length()").isEqualTo(2)
                .jsonPath("$[0].groupContexts[0].orgId").isEqualTo("o2"));
        // Not retried: the eventually above has shown the migration ran, and the kept password
        // shows the already migrated user was skipped.
        find("done" + RUN)
                .jsonPath("$[0].defaultOrgId").isEqualTo("o9")
                .jsonPath("$[0].account.credentials.password").isEqualTo("kept");
    }

    @Test
    void groupsAreKeptWithoutDefaultOrg() throws Exception {
        eventually(() -> find("old" + RUN).jsonPath("$[0].defaultOrgId").isEqualTo("yuk"));
        // Indexed only after the start-up migration is seen to be done, so only the manual run
        // below can touch it.
        index("orgless" + RUN, "{\"username\":\"orgless" + RUN + "\",\"groups\":[\"USERS\"],"
                + "\"account\":{\"credentials\":{\"username\":\"orgless\",\"password\":\"secret\"}}}");
        // Built outside Spring, so apart from the user service set by hand its fields keep their
        // Java defaults; the check below expects groups to stay flat in that case.
        MigrateUserConfig_2_7_0 unset = new MigrateUserConfig_2_7_0();
        unset.userService = userService;
        unset.migrate().run(null);
        eventually(() -> find("orgless" + RUN)
                .jsonPath("$[0].account.credentials").doesNotExist()
                .jsonPath("$[0].groups[0]").isEqualTo("USERS"));
    }
}
