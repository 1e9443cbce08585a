/*
 * Stand-in for the chain framework's KafkaAsyncWriteDao, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.kafka.dao.mono;

import inc.yukawa.chain.base.mono.dao.MonoWriteDao;

import org.apache.kafka.clients.admin.NewTopic;
import org.springframework.kafka.core.reactive.ReactiveKafkaProducerTemplate;

import reactor.core.publisher.Mono;

/**
 * Writes entities to a topic, keyed; a delete is a tombstone.
 */
public class KafkaAsyncWriteDao<K, T> implements MonoWriteDao<K, T> {

    private final ReactiveKafkaProducerTemplate<K, Object> template;
    private final String topic;

    public KafkaAsyncWriteDao(ReactiveKafkaProducerTemplate<K, Object> template, NewTopic topic) {
        this.template = template;
        this.topic = topic.name();
    }

    @Override
    public Mono<T> put(K key, T value) {
        return template.send(topic, key, value).thenReturn(value);
    }

    @Override
    public Mono<K> delete(K key) {
        return template.send(topic, key, null).thenReturn(key);
    }
}
