package inc.yukawa.chain.modules.main;

import inc.yukawa.chain.security.jwt.config.JwtSettings;
import inc.yukawa.chain.security.jwt.token.json.JsonWebTokenFactory;

import java.time.Duration;
import java.util.List;

import org.awaitility.Awaitility;
import org.awaitility.core.ThrowingRunnable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpHeaders;
import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * Runs the service on a random port against the hosts that stubs/hosts.sh starts.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class HostsTestBase {

    /** Unique per run, so that the records of one run don't meet those of another. */
    protected static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    @Autowired
    protected WebTestClient web;

    @Autowired
    protected JwtSettings jwtSettings;

    /** A client sending a token with the roles. */
    protected WebTestClient as(String... roles) {
        // Signed with the service's own JWT settings, so the token passes the same check the
        // routes apply.
        String token = new JsonWebTokenFactory(jwtSettings, null).createToken("tester", List.of(roles));
        // Responses may wait on Elasticsearch and Kafka, so the timeout is raised to 30 seconds.
        return web.mutate()
                .responseTimeout(Duration.ofSeconds(30))
                .defaultHeader(HttpHeaders.AUTHORIZATION, "Bearer " + token)
                .build();
    }

    /** Retries the assertion until it holds: records reach the index through Kafka and the sink. */
    protected static void eventually(ThrowingRunnable assertion) {
        // Polls every 500 ms for up to 60 s, about 120 tries. Exceptions count as "not yet", for
        // example while an index doesn't exist.
        Awaitility.await().atMost(Duration.ofSeconds(60)).pollInterval(Duration.ofMillis(500))
                .ignoreExceptions().untilAsserted(assertion);
    }
}
