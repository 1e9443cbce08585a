/*
 * Stand-in for the chain framework's KafkaAdminConfigBase, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.kafka.config;

import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.common.config.TopicConfig;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.kafka.config.TopicBuilder;

/**
 * Builds the topics that Spring's KafkaAdmin creates at start.
 */
public abstract class KafkaAdminConfigBase {

    @Value("${chain.kafka.topic.partitions:1}")
    protected int partitions;

    @Value("${chain.kafka.topic.replicas:1}")
    protected int replicas;

    /** A compacted topic: the last value of each key. */
    protected NewTopic initCompactTopic(String name) {
        return TopicBuilder.name(name).partitions(partitions).replicas(replicas).compact().build();
    }

    /** A topic of events, kept without time limit. */
    protected NewTopic initEventTopic(String name) {
        return TopicBuilder.name(name).partitions(partitions).replicas(replicas)
                .config(TopicConfig.RETENTION_MS_CONFIG, "-1").build();
    }

    protected NewTopic initTopic(String name) {
        return TopicBuilder.name(name).partitions(partitions).replicas(replicas).build();
    }
}
