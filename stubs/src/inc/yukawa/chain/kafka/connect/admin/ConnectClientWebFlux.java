/*
 * Stand-in for the chain framework's ConnectClientWebFlux, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.kafka.connect.admin;

import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public class ConnectClientWebFlux implements ConnectClient {

    private final WebClient client;

    public ConnectClientWebFlux(WebClient client) {
        this.client = client;
    }

    @Override
    public Flux<String> findConnectorNames() {
        return client.get().uri("/connectors").retrieve()
                .bodyToMono(new ParameterizedTypeReference<List<String>>() {
                })
                .flatMapMany(Flux::fromIterable);
    }

    @Override
    public Mono<Map<String, Object>> createConnector(String name, Map<String, Object> config) {
        return client.post().uri("/connectors")
                .bodyValue(Map.of("name", name, "config", config))
                .retrieve()
                .bodyToMono(new ParameterizedTypeReference<Map<String, Object>>() {
                });
    }
}
