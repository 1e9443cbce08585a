/*
 * Checks that running with the all-aspects and sample profiles leaves the users user1 and user2
 * and the org yuk findable through the find endpoints. It also checks that a SampleConfig built
 * with new, outside the Spring context, can build its creator from its own demo users and run it
 * without throwing.
 */
package inc.yukawa.chain.modules.main;

import static org.assertj.core.api.Assertions.assertThatCode;

import inc.yukawa.chain.modules.main.config.init.SampleConfig;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;

@ActiveProfiles({"all-aspects", "sample"})
class SampleProfileTest extends HostsTestBase {

    @Test
    void sampleUsersAndOrgAreFound() {
        for (String username : new String[]{"user1", "user2"}) {
            eventually(() -> as("ROLE_ADMIN").post().uri("/users/find").contentType(MediaType.APPLICATION_JSON)
                    .bodyValue(Map.of("username", username)).exchange()
                    .expectBody().jsonPath("$[0].person.email").isEqualTo(username + "@acme.example")
                    .jsonPath("$[0].groupContexts[0].orgId").isEqualTo("yuk"));
        }
        eventually(() -> as("ROLE_ADMIN").post().uri("/orgs/find").contentType(MediaType.APPLICATION_JSON)
                .bodyValue(Map.of("orgId", "yuk")).exchange()
                .expectBody().jsonPath("$[0].companyName").isEqualTo("Acme Systems GmbH"));
    }

    @Test
    void sampleUsersAreSkippedWithoutUserRepo() {
        SampleConfig config = new SampleConfig();
        // run gets null as its argument, and the config got nothing injected because it was built
        // with new, so the creator must cope with both.
        assertThatCode(() -> config.sampleCreator(config.demoUsers()).run(null)).doesNotThrowAnyException();
    }
}
