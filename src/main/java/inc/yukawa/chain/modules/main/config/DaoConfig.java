/*
 * Registers the main module's DAO beans for groups, accounts and user events. Group reads come
 * from two sources under separate bean names: a Kafka Streams store built from the group streams
 * properties, and an Elasticsearch index. Injection points therefore have to pick one by
 * qualifier. Every write DAO publishes through a KafkaTemplate whose default topic is set in
 * KafkaConfig.
 */
package inc.yukawa.chain.modules.main.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.base.mono.dao.MonoReadDao;
import inc.yukawa.chain.base.mono.dao.MonoWriteDao;
import inc.yukawa.chain.kafka.dao.mono.KafkaAsyncWriteDao;
import inc.yukawa.chain.modules.main.core.domain.group.Group;
import inc.yukawa.chain.modules.main.core.domain.group.GroupFilter;
import inc.yukawa.chain.modules.main.core.event.user.UserEvent;
import inc.yukawa.chain.modules.main.kafka.store.GroupStore;
import inc.yukawa.chain.modules.main.service.group.GroupElasticReadDao;
import inc.yukawa.chain.security.domain.Account;

import java.util.Properties;

import org.elasticsearch.client.RestHighLevelClient;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.kafka.core.KafkaTemplate;

@Configuration
public class DaoConfig {

    // GROUP
    @Bean("main.GroupLoadDao")
    @Profile({"groups-aspect", "all-aspects", "default"})
    public MonoReadDao<String, Group, GroupFilter> groupReadDao(
            @Qualifier("main.GroupStreamsProps") Properties streamsConfig,
            ObjectMapper objectMapper) {
        // Backed by a Kafka Streams store. Its application id comes from "main.GroupStreamsProps",
        // which KafkaConfig suffixes with Group so it does not share a consumer group with the
        // other streams apps.
        return new GroupStore(objectMapper,
                streamsConfig);
    }

    @Bean("main.GroupReadDao")
    @Profile({"groups-aspect", "all-aspects", "default"})
    public MonoReadDao<String, Group, GroupFilter> groupReadDao(
            @Value("${chain.main.group.index}") String indexName,
            RestHighLevelClient restClient,
            ObjectMapper objectMapper) {

        // Queries the index named by chain.main.group.index. The placeholder has no default, so
        // startup fails when that property is missing.
        return new GroupElasticReadDao(indexName,
                restClient,
                objectMapper);
    }

    @Bean("main.GroupWriteDao")
    @Profile({"groups-aspect", "all-aspects", "default"})
    public MonoWriteDao<String, Group> groupWriteDao(
            KafkaTemplate<String, Group> groupTemplate) {

        // The template arrives with its default topic already set to the group data topic by
        // KafkaConfig's "main.GroupTemplate" bean.
        return new KafkaAsyncWriteDao<>(groupTemplate);
    }

    // ACCOUNT
    @Bean("main.AccountWriteDao")
    public MonoWriteDao<String, Account> accountWriteDao(
            KafkaTemplate<String, Account> accountTemplate) {

        // Unlike the group and user-event DAOs, this bean carries no @Profile, so it is registered
        // under every active profile.
        return new KafkaAsyncWriteDao<>(accountTemplate);
    }

    // USER EVENT
    @Bean("main.UserEventWriteDao")
    @Profile({"users-aspect", "all-aspects", "default"})
    public MonoWriteDao<String, UserEvent> userEventWriteDao(
            KafkaTemplate<String, UserEvent> userEventTemplate) {

        // Pairs with "main.UserEventTemplate", which shares this bean's profiles.
        return new KafkaAsyncWriteDao<>(userEventTemplate);
    }
}
