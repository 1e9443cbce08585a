/*
 * Stand-in for the chain framework's KafkaStreamsConfigBase, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.kafka.config;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.common.serialization.Serializer;
import org.apache.kafka.streams.StreamsConfig;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.kafka.core.reactive.ReactiveKafkaProducerTemplate;

import reactor.kafka.sender.SenderOptions;

public abstract class KafkaStreamsConfigBase {

    @Value("${spring.kafka.bootstrap-servers}")
    protected String bootstrapServers;

    @Value("${chain.kafka.streams.appId}")
    protected String appId;

    @Bean
    public ObjectMapper objectMapper() {
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    protected <K, V> ReactiveKafkaProducerTemplate<K, V> reactiveKafkaTemplate(KafkaProperties properties,
                                                                               Serializer<K> keySerializer,
                                                                               Serializer<V> valueSerializer) {
        SenderOptions<K, V> options = SenderOptions.<K, V>create(properties.buildProducerProperties(null))
                .withKeySerializer(keySerializer)
                .withValueSerializer(valueSerializer);
        return new ReactiveKafkaProducerTemplate<>(options);
    }

    /**
     * Fresh stream settings for each caller: the brokers, string keys, records passed on without delay, and a
     * short session so that a restarted instance soon takes over.
     */
    protected Properties baseStreamsProps() {
        Properties props = new Properties();
        props.put(StreamsConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
        props.put(StreamsConfig.DEFAULT_KEY_SERDE_CLASS_CONFIG, Serdes.StringSerde.class);
        props.put(StreamsConfig.DEFAULT_VALUE_SERDE_CLASS_CONFIG, Serdes.StringSerde.class);
        props.put(StreamsConfig.COMMIT_INTERVAL_MS_CONFIG, 500);
        props.put(StreamsConfig.STATESTORE_CACHE_MAX_BYTES_CONFIG, 0);
        props.put(StreamsConfig.consumerPrefix(ConsumerConfig.SESSION_TIMEOUT_MS_CONFIG), 10000);
        return props;
    }
}
