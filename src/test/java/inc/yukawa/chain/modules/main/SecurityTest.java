/*
 * Sends requests through the test base's clients and checks what each guard and shared endpoint
 * answers. A missing token gives 401 and a token without a matching role gives 403. A token signed
 * with another key gives 401 even when it carries ROLE_ADMIN. Ping endpoints echo a given instant
 * or return the current time, and module info, API docs and the Swagger UI redirect are checked
 * against fixed values. Input that cannot be parsed must come back as a JSON result detail rather
 * than a bare error page.
 */
package inc.yukawa.chain.modules.main;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;

import inc.yukawa.chain.security.jwt.config.JwtSettings;
import inc.yukawa.chain.security.jwt.token.json.JsonWebTokenFactory;

import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;

/**
 * Tokens and roles, pings, the module info, the API docs and the error handler.
 */
class SecurityTest extends HostsTestBase {

    @Test
    void routesNeedATokenWithOneOfTheirRoles() {
        // The one route /settings/ping shows all three outcomes: no header gives 401, ROLE_USER
        // gives 403 and ROLE_SYS_INFO gives 200.
        web.get().uri("/settings/ping").exchange().expectStatus().isUnauthorized();
        as("ROLE_USER").get().uri("/settings/ping").exchange().expectStatus().isForbidden();
        as("ROLE_SYS_INFO").get().uri("/settings/ping").exchange().expectStatus().isOk();

        // The issuer is copied from the service's own settings, so only the signing key differs
        // and the signature check is the only thing that can reject the token.
        JwtSettings other = new JwtSettings();
        other.setTokenIssuer(jwtSettings.getTokenIssuer());
        other.setTokenSigningKey("another-signing-key-of-at-least-32-characters");
        other.setTokenExpirationTime(5);
        String forged = new JsonWebTokenFactory(other, null).createToken("tester", List.of("ROLE_ADMIN"));
        web.get().uri("/settings/ping").header(HttpHeaders.AUTHORIZATION, "Bearer " + forged).exchange()
                .expectStatus().isUnauthorized();
    }

    @Test
    void pingsEchoTheDateOrNow() {
        for (String aspect : List.of("groups", "tags", "settings")) {
            // For each of the three aspects the instant 2019-10-21T14:07:04.981Z comes back as a
            // JSON string with +00:00 in place of Z.
            as("ROLE_ADMIN").get().uri("/{a}/ping?input=2019-10-21T14:07:04.981Z", aspect).exchange()
                    .expectStatus().isOk()
                    .expectBody(String.class).isEqualTo("\"2019-10-21T14:07:04.981+00:00\"");
        }
        // Without input the ping answers a date, and any date no older than 60 seconds counts as
        // now.
        Date now = as("ROLE_ADMIN").get().uri("/tags/ping").exchange()
                .expectStatus().isOk().expectBody(Date.class).returnResult().getResponseBody();
        assertThat(now).isAfter(Date.from(Instant.now().minusSeconds(60)));
    }

    @Test
    void moduleInfoListsTheAspectsAndTheirRequests() {
        // ROLE_USER is enough here, unlike the ping above. Exactly five aspects must be listed,
        // the settings aspect's url must end in /chain/main/settings, and its requests must
        // include editSetting, loadMapping and meta.
        as("ROLE_USER").get().uri("/module").exchange()
                .expectStatus().isOk().expectBody()
                .jsonPath("$.name").isEqualTo("Main Module")
                .jsonPath("$.version").isEqualTo("3.0.0")
                .jsonPath("$.aspects.length()").isEqualTo(5)
                .jsonPath("$.aspects[?(@.reg == 'settings')].url").value(hasItem(endsWith("/chain/main/settings")))
                .jsonPath("$.aspects[?(@.reg == 'settings')].requests[*]")
                .value(hasItems("editSetting", "loadMapping", "meta"));
    }

    @Test
    void apiDocsAndSwaggerUiAreOpen() {
        // This uses the same web client that got 401 on the ping, so these documentation routes
        // must need no token.
        web.get().uri("/v3/api-docs").exchange()
                .expectStatus().isOk().expectBody()
                .jsonPath("$.paths['/settings']").exists()
                .jsonPath("$.paths['/users/find']").exists()
                .jsonPath("$.paths['/admin/connectors']").exists();
        // isPermanentRedirect expects 308, with a relative Location header pointing to the webjars
        // copy of the page.
        web.get().uri("/swagger-ui/index.html").exchange()
                .expectStatus().isPermanentRedirect()
                .expectHeader().location("../webjars/swagger-ui/index.html");
    }

    @Test
    void badRequestAnswersAResultDetail() {
        // "yesterday" cannot be read as a date, so the ping fails with 400. The body still carries
        // status ERROR, the code text "400 BAD_REQUEST" and the exception class name as type.
        as("ROLE_ADMIN").get().uri("/tags/ping?input=yesterday").exchange()
                .expectStatus().isEqualTo(HttpStatus.BAD_REQUEST)
                .expectBody()
                .jsonPath("$.status").isEqualTo("ERROR")
                .jsonPath("$.code").isEqualTo("400 BAD_REQUEST")
                .jsonPath("$.type").isEqualTo("org.springframework.web.server.ServerWebInputException");
    }
}
