/*
 * Drives the settings aspect over HTTP with a ROLE_ADMIN client. Each setting is written by PUT
 * with module, shortName and value, then read back through the list, the paged query, the single
 * load and delete. Every test appends RUN to its module name, and the first read after a write is
 * wrapped in eventually before later reads are made directly. Validation of a blank module and the
 * admin mapping and store meta are checked too.
 */
package inc.yukawa.chain.modules.main;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.test.web.reactive.server.WebTestClient;

class SettingsRestTest extends HostsTestBase {

    private WebTestClient admin() {
        // Every request in this class goes through this ROLE_ADMIN client.
        return as("ROLE_ADMIN");
    }

    private void put(String module, String shortName, String value) {
        // Writes one setting and checks that the returned key joins module and shortName with a
        // dash, so module "stock" with shortName "location" gives "stock-location".
        admin().put().uri("/settings").contentType(MediaType.APPLICATION_JSON)
                .bodyValue(Map.of("module", module, "shortName", shortName, "value", value))
                .exchange().expectStatus().isOk()
                .expectBody().jsonPath("$.key").isEqualTo(module + "-" + shortName);
    }

    @Test
    void editFindQueryLoadDelete() {
        String module = "stock" + RUN;
        put(module, "location", "central");

        // The listed id must equal the key that put returned.
        eventually(() -> admin().get().uri("/settings?module={m}", module).exchange()
                .expectStatus().isOk()
                .expectBody().jsonPath("$.length()").isEqualTo(1)
                .jsonPath("$[0].id").isEqualTo(module + "-location")
                .jsonPath("$[0].value").isEqualTo("central"));
        // The query endpoint answers a page object with total and items, not a bare array like the
        // GET list.
        admin().post().uri("/settings/query").contentType(MediaType.APPLICATION_JSON)
                .bodyValue(Map.of("module", module)).exchange()
                .expectStatus().isOk()
                .expectBody().jsonPath("$.total").isEqualTo(1).jsonPath("$.items[0].shortName").isEqualTo("location");
        admin().get().uri("/settings/{m}/location", module).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.value").isEqualTo("central");

        // Delete answers an edit result whose first detail has status OK. Afterwards the list is
        // empty, and loading the entry gives 200 with an empty body rather than 404.
        admin().delete().uri("/settings/{m}/location", module).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.details[0].status").isEqualTo("OK");
        eventually(() -> admin().get().uri("/settings?module={m}", module).exchange()
                .expectBody().jsonPath("$.length()").isEqualTo(0));
        admin().get().uri("/settings/{m}/location", module).exchange()
                .expectStatus().isOk().expectBody().isEmpty();
    }

    @Test
    void filterByModuleShortNameKeywordAndPage() {
        String module = "filter" + RUN;
        // Two settings go in module and one in module plus "x". The keyword equal to the module
        // name must find all three, so a keyword also matches a longer module name that starts
        // with it.
        put(module, "a", "red apple");
        put(module, "b", "green pear");
        put(module + "x", "a", "red cherry");
        eventually(() -> admin().get().uri("/settings?keyword={k}", module).exchange()
                .expectBody().jsonPath("$.length()").isEqualTo(3));

        // Within module, shortName a selects only "red apple", and keyword pear selects only
        // shortName b.
        admin().get().uri("/settings?module={m}&shortName=a", module).exchange()
                .expectBody().jsonPath("$.length()").isEqualTo(1).jsonPath("$[0].value").isEqualTo("red apple");
        admin().get().uri("/settings?module={m}&keyword=pear", module).exchange()
                .expectBody().jsonPath("$.length()").isEqualTo(1).jsonPath("$[0].shortName").isEqualTo("b");
        // Here no module is given, so settings from other tests may match too and no length is
        // checked. The red cherry in module plus "x" must be there and no shortName b, so keyword
        // and shortName combine.
        admin().get().uri("/settings?keyword=red&shortName=a").exchange()
                .expectBody().jsonPath("$[?(@.module == '" + module + "x')]").exists()
                .jsonPath("$[?(@.shortName == 'b')]").doesNotExist();
        // pageSize 1 and firstResult 1 skip the first of module's two settings. total still counts
        // 2 and items holds one entry, and expecting b there assumes a sorts first.
        admin().post().uri("/settings/query").contentType(MediaType.APPLICATION_JSON)
                .bodyValue(Map.of("module", module, "pager", Map.of("pageSize", 1, "firstResult", 1))).exchange()
                .expectBody().jsonPath("$.total").isEqualTo(2)
                .jsonPath("$.items.length()").isEqualTo(1).jsonPath("$.items[0].shortName").isEqualTo("b");
    }

    @Test
    void blankModuleIsRefused() {
        // No value is sent and the module is a single space. The request is refused with 400, and
        // the type names a ConstraintViolationException.
        admin().put().uri("/settings").contentType(MediaType.APPLICATION_JSON)
                .bodyValue(Map.of("module", " ", "shortName", "x")).exchange()
                .expectStatus().isEqualTo(HttpStatus.BAD_REQUEST)
                .expectBody().jsonPath("$.status").isEqualTo("ERROR")
                .jsonPath("$.type").isEqualTo("jakarta.validation.ConstraintViolationException");
    }

    @Test
    void adminIndexMappingAndMeta() {
        // A setting is written first, so the settings index holds data before its mapping is read.
        // The mapping must show module as text.
        put("admin" + RUN, "mapped", "yes");
        eventually(() -> admin().get().uri("/admin/index/settings").exchange()
                .expectStatus().isOk()
                .expectBody().jsonPath("$.properties.module.type").isEqualTo("text"));
        // The meta entry must name localhost, port 9200 and the store main-settings-data.
        admin().get().uri("/admin/meta/settings").exchange()
                .expectStatus().isOk()
                .expectBody().jsonPath("$[0].host").isEqualTo("localhost")
                .jsonPath("$[0].port").isEqualTo(9200)
                .jsonPath("$[0].storeNames[0]").isEqualTo("main-settings-data");
    }
}
