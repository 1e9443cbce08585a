/*
 * Serves group reads from a Kafka Streams global table over the group topic. start(), inherited
 * from StreamsLifecycle, runs the topology that materializes the topic into the store named STORE.
 * load, find and query then read that store, so they work only while the streams instance is
 * running. query scans every entry, keeps the matches and cuts one page, and find streams that
 * page.
 */
package inc.yukawa.chain.modules.main.kafka.store;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.base.core.domain.result.QueryResult;
import inc.yukawa.chain.base.core.filter.Pager;
import inc.yukawa.chain.base.mono.dao.MonoReadDao;
import inc.yukawa.chain.modules.main.core.domain.group.Group;
import inc.yukawa.chain.modules.main.core.domain.group.GroupFilter;
import inc.yukawa.chain.modules.main.kafka.stream.StreamsLifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.common.utils.Bytes;
import org.apache.kafka.streams.KeyValue;
import org.apache.kafka.streams.StoreQueryParameters;
import org.apache.kafka.streams.StreamsBuilder;
import org.apache.kafka.streams.Topology;
import org.apache.kafka.streams.kstream.Consumed;
import org.apache.kafka.streams.kstream.Materialized;
import org.apache.kafka.streams.state.KeyValueIterator;
import org.apache.kafka.streams.state.KeyValueStore;
import org.apache.kafka.streams.state.QueryableStoreTypes;
import org.apache.kafka.streams.state.ReadOnlyKeyValueStore;
import org.springframework.beans.factory.annotation.Value;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * The groups of the group data topic, held in a Kafka Streams store and read from it.
 */
public class GroupStore extends StreamsLifecycle implements MonoReadDao<String, Group, GroupFilter> {

    public static final String STORE = "main-group-store";

    /**
     * Topic read into the store. It is injected after construction, so it must be set before
     * start() calls topology().
     */
    @Value("${chain.main.group.topic}")
    private String topic;

    public GroupStore(ObjectMapper mapper, Properties props) {
        super(props, mapper);
    }

    @Override
    protected Topology topology() {
        StreamsBuilder builder = new StreamsBuilder();
        // A global table copies the whole topic into each instance's store, so any instance can
        // answer a lookup by name. A later record for a key replaces the earlier one, and a null
        // value removes the key.
        builder.globalTable(topic, Consumed.with(Serdes.String(), serde(Group.class)),
                Materialized.<String, Group, KeyValueStore<Bytes, byte[]>>as(STORE));
        return builder.build();
    }

    @Override
    public Mono<Group> load(String name) {
        // The lookup runs at subscription. An unknown name gives null, which fromCallable turns
        // into an empty Mono.
        return Mono.fromCallable(() -> store().get(name));
    }

    @Override
    public Flux<Group> find(GroupFilter filter) {
        // Streams only the page that query cuts, so with a pager set this yields that page and not
        // every match.
        return query(filter).flatMapIterable(QueryResult::getItems);
    }

    @Override
    public Mono<QueryResult<Group>> query(GroupFilter filter) {
        return Mono.fromCallable(() -> {
            List<Group> found = new ArrayList<>();
            // try-with-resources closes the store iterator even if matching throws. The scan is
            // linear in the number of stored groups.
            try (KeyValueIterator<String, Group> all = store().all()) {
                all.forEachRemaining((KeyValue<String, Group> kv) -> {
                    if (matches(kv.value, filter)) {
                        found.add(kv.value);
                    }
                });
            }
            // Without a pager, or with null fields in it, the page starts at 0 and is as long as
            // all matches.
            Pager pager = filter.getPager();
            int from = pager != null && pager.getFirstResult() != null ? pager.getFirstResult() : 0;
            int size = pager != null && pager.getPageSize() != null ? pager.getPageSize() : found.size();
            // Both bounds are clamped to the match count. With 7 matches, firstResult 5 and
            // pageSize 5, this is subList(5,7), which is 2 items. With firstResult 9 it is
            // subList(7,7), which is empty.
            List<Group> page = found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
            // Copies the page because subList is only a view of found. The total is the count of
            // all matches, 7 in the example above, not the page size.
            return new QueryResult<>(new ArrayList<>(page), found.size());
        });
    }

    /**
     * A null criterion matches any group. A set one is compared with equals against the field, so
     * a group whose name is null never matches a set name filter.
     */
    private static boolean matches(Group group, GroupFilter filter) {
        return (filter.getName() == null || filter.getName().equals(group.getName()))
                && (filter.getOrgId() == null || filter.getOrgId().equals(group.getOrgId()));
    }

    private ReadOnlyKeyValueStore<String, Group> store() {
        // Looks the store up on every call through the current KafkaStreams, so it follows the new
        // instance after a stop and start. It needs start() to have run.
        return getStreams().store(StoreQueryParameters.fromNameAndType(STORE, QueryableStoreTypes.keyValueStore()));
    }
}
