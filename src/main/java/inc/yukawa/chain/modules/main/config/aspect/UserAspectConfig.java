/*
 * Wires the group and user-event data access beans, each gated by its own profile list, so groups
 * and users can be enabled separately or together through "all-aspects" or "default". Group reads
 * come from two sources: a store built from Kafka streams properties and an Elasticsearch index.
 * Group writes and user-event writes go to Kafka topics through the shared reactive producer
 * template, each writer bound to its own topic.
 */
package inc.yukawa.chain.modules.main.config.aspect;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.base.mono.dao.MonoReadDao;
import inc.yukawa.chain.base.mono.dao.MonoWriteDao;
import inc.yukawa.chain.kafka.dao.mono.KafkaAsyncWriteDao;
import inc.yukawa.chain.modules.main.core.domain.group.Group;
import inc.yukawa.chain.modules.main.core.domain.group.GroupFilter;
import inc.yukawa.chain.modules.main.core.event.user.UserEvent;
import inc.yukawa.chain.modules.main.kafka.store.GroupStore;
import inc.yukawa.chain.modules.main.service.group.GroupElasticReadDao;

import java.util.Properties;

import org.apache.kafka.clients.admin.NewTopic;
import org.elasticsearch.client.RestHighLevelClient;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.kafka.core.reactive.ReactiveKafkaProducerTemplate;

@Configuration
public class UserAspectConfig {

    /**
     * Group reader built from the properties qualified as main.GroupStreamsProps. It has the same
     * type as main.GroupReadDao, so an injection point must choose one by bean name.
     */
    @Bean("main.GroupLoadDao")
    @Profile({"groups-aspect", "all-aspects", "default"})
    public MonoReadDao<String, Group, GroupFilter> groupLoadDao(@Qualifier("main.GroupStreamsProps") final Properties props,
                                                                final ObjectMapper mapper) {
        return new GroupStore(mapper, props);
    }

    /**
     * Reads groups from the Elasticsearch index named by chain.main.group.index. The placeholder
     * has no default, so startup fails if the property is not set.
     */
    @Bean("main.GroupReadDao")
    @Profile({"groups-aspect", "all-aspects", "default"})
    public MonoReadDao<String, Group, GroupFilter> groupReadDao(@Value("${chain.main.group.index}") String indexName,
                                                            final RestHighLevelClient restClient,
                                                            final ObjectMapper mapper) {
        return new GroupElasticReadDao(indexName, restClient, mapper);
    }

    /**
     * Writes groups to the topic bean main.GroupDataTopic, using the same producer template as the
     * two user event writers.
     */
    @Bean("main.GroupWriteDao")
    @Profile({"groups-aspect", "all-aspects", "default"})
    public MonoWriteDao<String, Group> groupWriteDao(@Qualifier("main.GroupDataTopic") NewTopic topic,
                                                          final ReactiveKafkaProducerTemplate<String, Object> template) {
        return new KafkaAsyncWriteDao<>(template, topic);
    }

    /**
     * There are two user event writers of the same type, main.UserEventWriteDao and
     * main.UserEvtWriteDao, bound to different topics, so injection points need the qualifier to
     * pick one.
     */
    @Bean("main.UserEventWriteDao")
    @Profile({"users-aspect", "all-aspects", "default"})
    public MonoWriteDao<String, UserEvent> userEventWriteDao(@Qualifier("main.UserEventTopic") NewTopic topic,
                                                                    final ReactiveKafkaProducerTemplate<String, Object> template) {
        return new KafkaAsyncWriteDao<>(template, topic);
    }

    @Bean("main.UserEvtWriteDao")
    @Profile({"users-aspect", "all-aspects", "default"})
    public MonoWriteDao<String, UserEvent> userEvtWriteDao(@Qualifier("main.UserEvtTopic") NewTopic topic,
                                                                    final ReactiveKafkaProducerTemplate<String, Object> template) {
        return new KafkaAsyncWriteDao<>(template, topic);
    }


}
