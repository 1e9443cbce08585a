/*
 * Stand-in for the chain framework's ConnectAdminRest, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.kafka.connect.admin;

import inc.yukawa.chain.base.core.domain.result.EditResult;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;

import reactor.core.publisher.Mono;

@RequestMapping(path = "admin/connectors", produces = "application/json")
public class ConnectAdminRest {

    private final ConnectAdmin connectAdmin;

    public ConnectAdminRest(ConnectAdmin connectAdmin) {
        this.connectAdmin = connectAdmin;
    }

    @GetMapping
    public Mono<List<String>> findConnectorNames() {
        return connectAdmin.findConnectorNames().collectList();
    }

    @PostMapping
    public Mono<EditResult> createConnectors() {
        return connectAdmin.createConnectors();
    }
}
