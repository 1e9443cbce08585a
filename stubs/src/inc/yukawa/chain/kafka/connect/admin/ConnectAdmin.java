/*
 * Stand-in for the chain framework's ConnectAdmin, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.kafka.connect.admin;

import inc.yukawa.chain.base.core.domain.result.EditResult;
import inc.yukawa.chain.base.core.domain.result.ResultDetail;

import java.util.Map;

import org.springframework.web.reactive.function.client.WebClientResponseException;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Creates the configured connectors through a {@link ConnectClient}.
 */
public class ConnectAdmin {

    private final ConnectClient client;
    private final Map<String, Map<String, Object>> configs;

    public ConnectAdmin(ConnectClient client, Map<String, Map<String, Object>> configs) {
        this.client = client;
        this.configs = configs;
    }

    public Flux<String> findConnectorNames() {
        return client.findConnectorNames();
    }

    /** Creates each configured connector; a refusal of Connect is a detail of the result. */
    public Mono<EditResult> createConnectors() {
        return Flux.fromIterable(configs.entrySet())
                .concatMap(e -> client.createConnector(e.getKey(), e.getValue())
                        .map(r -> ResultDetail.ok("created " + e.getKey()))
                        .onErrorResume(WebClientResponseException.class, ex -> Mono.just(
                                ResultDetail.error(ex.getResponseBodyAsString(), ex.getStatusCode().toString(),
                                        ex.getClass()))))
                .reduce(new EditResult<String>("createConnectors", Map.class),
                        (result, detail) -> result.merge(new EditResult<>("createConnector", Map.class, null, detail)))
                .cast(EditResult.class);
    }
}
