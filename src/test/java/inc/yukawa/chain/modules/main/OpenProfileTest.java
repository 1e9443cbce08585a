/*
 * Under the open profile the settings ping and module routes answer 200 to a client that sends no
 * token.
 */
package inc.yukawa.chain.modules.main;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.ActiveProfiles;

@ActiveProfiles({"all-aspects", "open"})
class OpenProfileTest extends HostsTestBase {

    @Test
    void routesAnswerWithoutAToken() {
        web.get().uri("/settings/ping").exchange().expectStatus().isOk();
        web.get().uri("/module").exchange().expectStatus().isOk();
    }
}
