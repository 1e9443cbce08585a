/*
 * Base for this module's Kafka Streams applications. A subclass supplies topology(), and Spring's
 * SmartLifecycle calls start and stop. start builds a new KafkaStreams from topology() and the
 * shared properties each time it runs, stop closes it and drops the reference, and isRunning is
 * true while a reference exists.
 */
package inc.yukawa.chain.modules.main.kafka.stream;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Properties;

import org.apache.kafka.common.serialization.Serde;
import org.apache.kafka.streams.KafkaStreams;
import org.apache.kafka.streams.Topology;
import org.springframework.context.SmartLifecycle;
import org.springframework.kafka.support.serializer.JsonSerde;

/**
 * A Kafka Streams application of this module, started with the context once the topics exist.
 */
public abstract class StreamsLifecycle implements SmartLifecycle {

    protected final Properties props;
    protected final ObjectMapper mapper;
    private KafkaStreams streams;

    protected StreamsLifecycle(Properties props, ObjectMapper mapper) {
        this.props = props;
        this.mapper = mapper;
    }

    protected abstract Topology topology();

    /** JSON values of the type, whatever type headers the records carry. */
    protected <V> Serde<V> serde(Class<V> valueType) {
        // noTypeInfo writes no type headers, and ignoreTypeHeaders reads every record as valueType
        // whatever headers it carries, so producers need not add type headers.
        return new JsonSerde<>(valueType, mapper).noTypeInfo().ignoreTypeHeaders();
    }

    public KafkaStreams.State getState() {
        // Reports CREATED while no instance exists, that is, before start and after stop.
        return streams != null ? streams.state() : KafkaStreams.State.CREATED;
    }

    protected KafkaStreams getStreams() {
        return streams;
    }

    @Override
    public void start() {
        // A fresh topology and instance on each start, so a stopped application can be started
        // again.
        streams = new KafkaStreams(topology(), props);
        streams.start();
    }

    @Override
    public void stop() {
        // Needs a prior start, because streams is null otherwise. Clearing the field makes
        // isRunning false and getState report CREATED.
        streams.close();
        streams = null;
    }

    @Override
    public boolean isRunning() {
        return streams != null;
    }
}
