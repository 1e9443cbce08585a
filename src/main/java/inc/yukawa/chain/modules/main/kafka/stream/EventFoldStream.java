package inc.yukawa.chain.modules.main.kafka.stream;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Properties;

import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.streams.StreamsBuilder;
import org.apache.kafka.streams.Topology;
import org.apache.kafka.streams.kstream.Consumed;
import org.apache.kafka.streams.kstream.Materialized;
import org.apache.kafka.streams.kstream.Produced;

/**
 * Folds the events of an event topic, by key, into the entities of a data topic.
 */
public abstract class EventFoldStream<E, T> extends StreamsLifecycle {

    private final String eventTopic;
    private final String dataTopic;
    private final Class<E> eventType;
    private final Class<T> type;

    protected EventFoldStream(Properties props, ObjectMapper mapper, String eventTopic, String dataTopic,
                              Class<E> eventType, Class<T> type) {
        super(props, mapper);
        this.eventTopic = eventTopic;
        this.dataTopic = dataTopic;
        this.eventType = eventType;
        this.type = type;
    }

    /** The entity of the key after the event; null deletes it (a tombstone on the data topic). */
    protected abstract T apply(String key, E event, T current);

    @Override
    protected Topology topology() {
        StreamsBuilder builder = new StreamsBuilder();
        builder.stream(eventTopic, Consumed.with(Serdes.String(), serde(eventType)))
                .groupByKey()
                .aggregate(() -> null, this::apply, Materialized.with(Serdes.String(), serde(type)))
                .toStream()
                .to(dataTopic, Produced.with(Serdes.String(), serde(type)));
        return builder.build();
    }
}
