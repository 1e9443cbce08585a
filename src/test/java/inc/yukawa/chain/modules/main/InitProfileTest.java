/*
 * Runs the service with the init profile and checks, against the live hosts, that the seeded
 * roles, groups and admin user show up in the Elasticsearch data indices, in the service's own
 * group store and through the user route. Each check is retried with eventually, since the seed
 * data travels through Kafka before it is visible.
 */
package inc.yukawa.chain.modules.main;

import static org.assertj.core.api.Assertions.assertThat;

import inc.yukawa.chain.base.mono.dao.MonoReadDao;
import inc.yukawa.chain.modules.main.core.domain.group.Group;
import inc.yukawa.chain.modules.main.core.domain.group.GroupFilter;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.web.reactive.function.client.WebClient;

/**
 * The init profile: roles, groups and the admin user arrive.
 */
@ActiveProfiles({"all-aspects", "init"})
class InitProfileTest extends HostsTestBase {

    private final WebClient elastic = WebClient.create("http://localhost:9200");

    @Autowired
    @Qualifier("main.GroupLoadDao")
    private MonoReadDao<String, Group, GroupFilter> groupStore;

    // Returns the raw search response as a map; size 100 lifts the default page of ten hits, so
    // the toString check on groups sees every group document.
    private Map<String, Object> search(String index) {
        return elastic.post().uri("/{i}/_search", index).contentType(MediaType.APPLICATION_JSON)
                .bodyValue(Map.of("size", 100)).retrieve()
                .bodyToMono(new ParameterizedTypeReference<Map<String, Object>>() {
                }).block();
    }

    @Test
    void rolesReachTheRoleTopic() {
        // Waits until the total hit count is exactly 33, so any change in the number of seeded
        // roles must update this figure.
        eventually(() -> assertThat(search("main-role-data")).extractingByKey("hits")
                .extracting("total.value").isEqualTo(33));
        // Role documents are stored with the role name as id, so the admin role can be fetched
        // directly.
        String admin = elastic.get().uri("/main-role-data/_doc/ROLE_ADMIN").retrieve().bodyToMono(String.class).block();
        assertThat(admin).contains("\"name\":\"System Admin\"", "\"scope\":\"main\"");
    }

    @Test
    void groupsReachTheIndexAndTheGroupStore() {
        eventually(() -> assertThat(groupStore.load("yuk-USERS").block())
                .extracting(Group::getOrgId).isEqualTo("yuk"));
        eventually(() -> assertThat(groupStore.load("ADMINS").block())
                .extracting(Group::getRoles).asList().containsExactly("ROLE_ADMIN"));
        GroupFilter filter = new GroupFilter();
        filter.setOrgId("yuk");
        // Not retried: the eventually calls above have already waited for the store to hold the
        // groups.
        assertThat(groupStore.find(filter).map(Group::getName).collectList().block())
                .contains("yuk-USERS", "yuk-USER_MANAGERS").doesNotContain("SYS_ADMINS", "ADMINS");
        eventually(() -> assertThat(search("main-group-data").toString()).contains("yuk-USER_MANAGERS", "SYS_ADMINS"));
    }

    @Test
    void adminUserArrivesAfterItsGroup() {
        eventually(() -> as("ROLE_ADMIN").post().uri("/users/find").contentType(MediaType.APPLICATION_JSON)
                .bodyValue(Map.of("username", "admin")).exchange()
                .expectBody().jsonPath("$[0].groupContexts[0].groups[0]").isEqualTo("ADMINS")
                .jsonPath("$[0].defaultOrgId").isEqualTo("yuk"));
    }
}
