/*
 * Starts the service against the live hosts and checks that every streams lifecycle bean reaches
 * RUNNING, that the start-up runner creates the data connector only when Kafka Connect lacks it,
 * and that the admin connector routes list it and report a conflict on re-creation. The tests
 * delete this shared connector and rely on the runner or the route to restore it.
 */
package inc.yukawa.chain.modules.main;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.after;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import inc.yukawa.chain.kafka.connect.admin.ConnectAdmin;
import inc.yukawa.chain.modules.main.kafka.stream.StreamsLifecycle;

import java.util.List;
import java.util.Map;

import org.apache.kafka.streams.KafkaStreams;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;
import org.springframework.web.reactive.function.client.WebClient;

/**
 * The start against the hosts, the start-up connector and the connector admin routes.
 */
class MainModuleAppTest extends HostsTestBase {

    private static final String CONNECTOR = "main-elastic-data";

    private final WebClient connect = WebClient.create("http://localhost:8083");

    /**
     * A spy keeps the real ConnectAdmin behaviour while recording calls, so verify can check them.
     */
    @MockitoSpyBean
    private ConnectAdmin connectAdmin;

    /**
     * Spring fills this map with every StreamsLifecycle bean, keyed by bean name.
     */
    @Autowired
    private Map<String, StreamsLifecycle> streams;

    @Autowired
    @Qualifier("init-runner-connect")
    private ApplicationRunner connectRunner;

    private List<String> connectors() {
        return connect.get().uri("/connectors").retrieve()
                .bodyToMono(new ParameterizedTypeReference<List<String>>() {
                }).block();
    }

    private void deleteConnector() {
        connect.delete().uri("/connectors/{name}", CONNECTOR).retrieve().toBodilessEntity().block();
    }

    @Test
    void startsWithStreamsRunningAndTheConnector() {
        // The group load dao is itself a streams lifecycle bean, so it counts among the four.
        assertThat(streams).containsOnlyKeys("main.UserStream", "main.LabelStream", "main.TemplateStream",
                "main.GroupLoadDao");
        eventually(() -> assertThat(streams.values())
                .allSatisfy(s -> assertThat(s.getState()).isEqualTo(KafkaStreams.State.RUNNING)));
        eventually(() -> assertThat(connectors()).contains(CONNECTOR));
    }

    @Test
    void startUpConnectorIsCreatedOnlyWhenMissing() throws Exception {
        eventually(() -> assertThat(connectors()).contains(CONNECTOR));
        // Drops the calls made during start-up, so the verifications below see only this run.
        clearInvocations(connectAdmin);
        connectRunner.run(null);
        verify(connectAdmin, timeout(5000)).findConnectorNames();
        // after(2000).never waits the full two seconds, so a create issued late would still fail
        // the test.
        verify(connectAdmin, after(2000).never()).createConnectors();

        deleteConnector();
        connectRunner.run(null);
        verify(connectAdmin, timeout(5000)).createConnectors();
        eventually(() -> assertThat(connectors()).containsExactly(CONNECTOR));
    }

    @Test
    void adminRoutesListAndCreateTheConnectors() {
        eventually(() -> assertThat(connectors()).contains(CONNECTOR));
        as("ROLE_ADMIN").get().uri("/admin/connectors").exchange()
                .expectStatus().isOk().expectBody().jsonPath("$[0]").isEqualTo(CONNECTOR);
        // Creating an existing connector still answers 200; the conflict shows only in the
        // per-connector detail.
        as("ROLE_ADMIN").post().uri("/admin/connectors").exchange()
                .expectStatus().isOk().expectBody()
                .jsonPath("$.details[0].status").isEqualTo("ERROR")
                .jsonPath("$.details[0].code").isEqualTo("409 CONFLICT");

        deleteConnector();
        as("ROLE_ADMIN").post().uri("/admin/connectors").exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.details[0].status").isEqualTo("OK");
        // Checked without retry, so the connector must be listed as soon as the route has
        // answered.
        assertThat(connectors()).containsExactly(CONNECTOR);
    }
}
