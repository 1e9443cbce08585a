/*
 * Makes sure the Elasticsearch data connectors exist at startup, unless the no-init-connect
 * profile is active. The runner lists connector names from the connect admin and keeps the names
 * containing "elastic-data". It calls createConnectors only when no name matches; otherwise it
 * just logs the existing names.
 */
package inc.yukawa.chain.modules.main.config.init;

import inc.yukawa.chain.base.core.domain.result.EditResult;
import inc.yukawa.chain.base.core.domain.result.ResultDetail;
import inc.yukawa.chain.kafka.connect.admin.ConnectAdmin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

@Configuration
public class InitConnectorConfig {

    private static final Logger LOG = LoggerFactory.getLogger(InitConnectorConfig.class);

    private final ConnectAdmin connectAdmin;

    public InitConnectorConfig(ConnectAdmin connectAdmin) {
        this.connectAdmin = connectAdmin;
    }


    /**
     * The runner returns at once, because doInit only starts the reactive chain, so application
     * startup does not wait for connector creation.
     */
    @Bean("init-runner-connect")
    @Profile("!no-init-connect")
    protected ApplicationRunner runner() {
        return args -> doInit();
    }


    private void doInit() {
        this.connectAdmin.findConnectorNames()
                .filter(c -> c.contains("elastic-data"))
                .collectList()
                .flatMap(existingConnectors -> {

                    // A single matching name counts as initialized: one existing connector named
                    // "x-elastic-data" skips creation entirely. The EditResult only reports that
                    // outcome.
                    if (!existingConnectors.isEmpty()) {
                        LOG.info("Elastic data connectors already initialized: {}",
                                existingConnectors);
                        return Mono.just(
                                new EditResult<String>("initConnectors", String.class, "",
                                        ResultDetail.ok("already initialized: " + existingConnectors)));
                    }
                    LOG.info("Creating elastic data connectors");
                    return this.connectAdmin.createConnectors()
                            .doOnNext(res -> LOG.debug("Connector create result: {}", res));
                })
                .subscribeOn(Schedulers.boundedElastic())
                .subscribe();
    }


}
