/*
 * Tests the users aspect with a ROLE_USER_ADMIN client. edit PUTs a user with a nested person and
 * expects the username back as key with an OK detail. find POSTs a filter map and hands back the
 * response body so that callers can chain jsonPath checks. Names carry RUN, and the first find
 * after an edit is wrapped in eventually.
 */
package inc.yukawa.chain.modules.main;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.reactive.server.WebTestClient;

class UsersRestTest extends HostsTestBase {

    private WebTestClient admin() {
        return as("ROLE_USER_ADMIN");
    }

    private void edit(String username, String firstName) {
        // Calling this twice for one username replaces the person, as pingEditAndFind shows with
        // Jane then Janet. The email is built from the username, for example jane plus RUN at
        // example.com.
        admin().put().uri("/users").contentType(MediaType.APPLICATION_JSON)
                .bodyValue(Map.of("username", username, "person",
                        Map.of("firstName", firstName, "lastName", "Doe", "email", username + "@example.com")))
                .exchange().expectStatus().isOk()
                .expectBody().jsonPath("$.key").isEqualTo(username).jsonPath("$.details[0].status").isEqualTo("OK");
    }

    private WebTestClient.BodyContentSpec find(Map<String, ?> filter) {
        // Checks 200 first, so each caller only asserts on the JSON.
        return admin().post().uri("/users/find").contentType(MediaType.APPLICATION_JSON).bodyValue(filter)
                .exchange().expectStatus().isOk().expectBody();
    }

    @Test
    void pingEditAndFind() {
        admin().get().uri("/users/ping?input=2021-02-03T04:05:06.000Z").exchange()
                .expectStatus().isOk().expectBody(String.class).isEqualTo("\"2021-02-03T04:05:06.000+00:00\"");
        String username = "jane" + RUN;
        edit(username, "Jane");
        eventually(() -> find(Map.of("username", username))
                .jsonPath("$.length()").isEqualTo(1)
                .jsonPath("$[0].person.firstName").isEqualTo("Jane")
                .jsonPath("$[0].person.email").isEqualTo(username + "@example.com"));
        edit(username, "Janet");
        eventually(() -> find(Map.of("username", username)).jsonPath("$[0].person.firstName").isEqualTo("Janet"));
    }

    @Test
    void filterByUsernameKeywordAndPage() {
        // The tag is part of both usernames, so keyword tag finds exactly these two users.
        String tag = "f" + RUN;
        edit("ann" + tag, "Annabel");
        edit("bob" + tag, "Bobby");
        eventually(() -> find(Map.of("keyword", tag)).jsonPath("$.length()").isEqualTo(2));

        // Lowercase annabel must find the first name Annabel, so keyword matching ignores case for
        // this field.
        find(Map.of("keyword", "annabel")).jsonPath("$[?(@.username == 'ann" + tag + "')]").exists()
                .jsonPath("$[?(@.username == 'bob" + tag + "')]").doesNotExist();
        find(Map.of("username", "bob" + tag)).jsonPath("$.length()").isEqualTo(1)
                .jsonPath("$[0].person.firstName").isEqualTo("Bobby");
        // With pageSize 1 and firstResult 1 the find still answers a bare array, here of one user,
        // unlike the settings query with its total and items.
        find(Map.of("keyword", tag, "pager", Map.of("pageSize", 1, "firstResult", 1)))
                .jsonPath("$.length()").isEqualTo(1);
    }
}
