/*
 * Stand-in for the chain framework's ConnectClient, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.kafka.connect.admin;

import java.util.Map;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * A client of the Kafka Connect REST API.
 */
public interface ConnectClient {

    Flux<String> findConnectorNames();

    /** Creates a connector; answers Connect's description of it. */
    Mono<Map<String, Object>> createConnector(String name, Map<String, Object> config);
}
