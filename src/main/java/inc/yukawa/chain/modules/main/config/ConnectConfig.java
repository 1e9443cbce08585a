/*
 * Sets up Kafka Connect administration: one bean wraps a WebClient aimed at the Connect REST URL,
 * and a second passes that client to ConnectAdmin together with a map from connector name to
 * settings for a single Elasticsearch sink. Both beans exist only under the admin-aspect,
 * all-aspects or default profile, and the admin bean gets its client through the qualifier name.
 */
package inc.yukawa.chain.modules.main.config;

import inc.yukawa.chain.kafka.connect.admin.ConnectAdmin;
import inc.yukawa.chain.kafka.connect.admin.ConnectClient;
import inc.yukawa.chain.kafka.connect.admin.ConnectClientWebFlux;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.web.reactive.function.client.WebClient;

@Configuration
public class ConnectConfig {

    /**
     * Used as the prefix of both the connector name and the topic pattern, so each application
     * gets its own connector and topic set.
     */
    @Value("${app.prefix}")
    protected String appPrefix;

    @Value("${chain.admin.connect.rest.url}")
    protected String connectUrl;

    @Value("${chain.admin.connect.elastic.url}")
    protected String elasticUrl;

    @Bean("main.KafkaConnectClient")
    @Profile({"admin-aspect", "all-aspects", "default"})
    public ConnectClient kafkaConnectClient() {

        return new ConnectClientWebFlux(
                WebClient.builder().baseUrl(connectUrl).build());
    }

    @Bean("main.KafkaConnectAdmin")
    @Profile({"admin-aspect", "all-aspects", "default"})
    public ConnectAdmin kafkaConnectAdmin(
            @Qualifier("main.KafkaConnectClient") ConnectClient connectClient) {

        // With appPrefix "demo-", the name is "demo-elastic-data" and topics.regex below becomes
        // "demo-.*-data", so the sink reads topics such as "demo-user-data".
        String connectorName = appPrefix + "elastic-data";

        Map<String, Object> config = new HashMap<>();
        config.put("connector.class",
                "io.confluent.connect.elasticsearch.ElasticsearchSinkConnector");
        config.put("type.name", "_doc");
        config.put("errors.log.include.messages", "true");
        // Null-valued records delete the matching document instead of being indexed.
        config.put("behavior.on.null.values", "delete");
        config.put("topics", "");
        config.put("name", connectorName);
        config.put("connection.url", elasticUrl);
        config.put("value.converter", "org.apache.kafka.connect.json.JsonConverter");
        config.put("value.converter.schemas.enable", "false");
        config.put("key.converter.schemas.enable", "false");
        // Record keys are used as document ids rather than ignored.
        config.put("key.ignore", "false");
        config.put("errors.log.enable", "false");
        config.put("topics.regex", appPrefix + ".*-data");
        config.put("connection.timeout.ms", "5000");
        config.put("read.timeout.ms", "5000");
        config.put("schema.ignore", "true");
        config.put("behavior.on.malformed.documents", "warn");

        Map<String, Map<String, Object>> configs = new HashMap<>();
        // The map is keyed by the same name stored under "name" in the config, which keeps the two
        // in step.
        configs.put(connectorName, config);

        return new ConnectAdmin(connectClient, configs);
    }
}
