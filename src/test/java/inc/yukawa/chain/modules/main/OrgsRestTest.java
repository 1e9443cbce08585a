/*
 * Edits orgs through the orgs route with an org admin token and finds them again once the write
 * has reached the index.
 */
package inc.yukawa.chain.modules.main;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.reactive.server.WebTestClient;

class OrgsRestTest extends HostsTestBase {

    private WebTestClient admin() {
        return as("ROLE_ORG_ADMIN");
    }

    /**
     * The PUT only confirms the write, with the org id as key and an OK detail; the org becomes
     * findable later, hence the eventually around finds.
     */
    private void edit(String orgId, String companyName) {
        admin().put().uri("/orgs").contentType(MediaType.APPLICATION_JSON)
                .bodyValue(Map.of("orgId", orgId, "companyName", companyName, "website", "www.example.com"))
                .exchange().expectStatus().isOk()
                .expectBody().jsonPath("$.key").isEqualTo(orgId).jsonPath("$.details[0].status").isEqualTo("OK");
    }

    private WebTestClient.BodyContentSpec find(Map<String, ?> filter) {
        return admin().post().uri("/orgs/find").contentType(MediaType.APPLICATION_JSON).bodyValue(filter)
                .exchange().expectStatus().isOk().expectBody();
    }

    @Test
    void pingEditAndFind() {
        admin().get().uri("/orgs/ping").exchange().expectStatus().isOk();
        String orgId = "acme" + RUN;
        edit(orgId, "Acme Ltd");
        eventually(() -> find(Map.of("orgId", orgId))
                .jsonPath("$.length()").isEqualTo(1)
                .jsonPath("$[0].companyName").isEqualTo("Acme Ltd")
                .jsonPath("$[0].website").isEqualTo("www.example.com"));
    }

    @Test
    void filterByOrgIdKeywordAndPage() {
        String tag = "f" + RUN;
        edit("north" + tag, "Northwind");
        edit("south" + tag, "Southwind");
        // Both org ids contain the tag, which is what the keyword search is expected to hit.
        eventually(() -> find(Map.of("keyword", tag)).jsonPath("$.length()").isEqualTo(2));

        find(Map.of("keyword", "northwind")).jsonPath("$[?(@.orgId == 'north" + tag + "')]").exists()
                .jsonPath("$[?(@.orgId == 'south" + tag + "')]").doesNotExist();
        find(Map.of("orgId", "south" + tag)).jsonPath("$.length()").isEqualTo(1);
        // A page size of 1 from offset 0 cuts the two matches down to one.
        find(Map.of("keyword", tag, "pager", Map.of("pageSize", 1, "firstResult", 0)))
                .jsonPath("$.length()").isEqualTo(1);
    }
}
