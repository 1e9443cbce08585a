/*
 * Wires the label feature when any one of the listed profiles is active. A Kafka-backed write DAO
 * publishes label events, and an Elasticsearch-backed read DAO queries the configured index. Both
 * are combined into a LabelRepo, which the LabelService aspect uses. A separate stream bean
 * receives the stream properties, the data, event and assignment-event topics, and a handler bean.
 * The topics, stream properties, Kafka template, client and mapper are injected from elsewhere in
 * the context under the qualifiers used here.
 */
package inc.yukawa.chain.modules.main.config.aspect;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.base.core.domain.label.Label;
import inc.yukawa.chain.base.core.domain.label.LabelFilter;
import inc.yukawa.chain.base.mono.dao.MonoReadDao;
import inc.yukawa.chain.base.mono.dao.MonoWriteDao;
import inc.yukawa.chain.kafka.dao.mono.KafkaAsyncWriteDao;
import inc.yukawa.chain.modules.main.core.aspect.LabelAspect;
import inc.yukawa.chain.modules.main.service.label.LabelEvent;
import inc.yukawa.chain.modules.main.service.label.LabelRepo;
import inc.yukawa.chain.modules.main.service.label.LabelService;
import inc.yukawa.chain.modules.main.service.label.elastic.LabelReadDao;
import inc.yukawa.chain.modules.main.service.label.stream.LabelEventHandler;
import inc.yukawa.chain.modules.main.service.label.stream.LabelEventStream;

import java.util.Properties;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.kafka.clients.admin.NewTopic;
import org.elasticsearch.client.RestHighLevelClient;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.kafka.core.reactive.ReactiveKafkaProducerTemplate;

@Configuration
@Profile({"labels-aspect", "all-aspects", "default"})
public class LabelsAspectConfig {

    // Writes go asynchronously through the shared reactive producer template to the topic
    // registered as main.LabelEventTopic, which the stream bean below also receives.
    @Bean("main.LabelEventWriteDao")
    public MonoWriteDao<String, LabelEvent> labelEventWriteDao(
            @Qualifier("main.LabelEventTopic") NewTopic topic,
            ReactiveKafkaProducerTemplate<String, Object> template) {
        return new KafkaAsyncWriteDao<>(template, topic);
    }

    // The bean is registered under two names, so injection points asking for either the read or
    // the load DAO get the same instance. The index placeholder gives no default value.
    @Bean(value = {"main.LabelReadDao", "main.LabelLoadDao"})
    public MonoReadDao<String, Label, LabelFilter> labelReadDao(@Value("${chain.main.label.index}") String indexName,
                                                                RestHighLevelClient client,
                                                                ObjectMapper mapper) {
        return new LabelReadDao(client, mapper, indexName);
    }

    @Bean(value = "main.LabelRepo")
    public LabelRepo labelRepository(
            @Qualifier("main.LabelReadDao") MonoReadDao<String, Label, LabelFilter> readDao,
            MonoWriteDao<String, LabelEvent> writeDao) {
        return new LabelRepo(readDao, writeDao);
    }

    @Bean(value = "main.LabelsAspect")
    public LabelAspect labelAspect(LabelRepo repository) {
        // New labels get a random six-character alphanumeric id that is then lowercased; for
        // example "Qa7Zk2" becomes "qa7zk2". Lowercasing narrows the effective alphabet from 62 to
        // 36 characters.
        return new LabelService(repository, l -> l.setId(RandomStringUtils.randomAlphanumeric(6).toLowerCase()));
    }


    @Bean
    public LabelEventHandler labelEventHandler() {
        return new LabelEventHandler();
    }

    @Bean("main.LabelStream")
    public LabelEventStream eventStream(@Qualifier("main.LabelStreamProps") Properties streamProps,
                                        @Qualifier("main.LabelDataTopic") NewTopic dataTopic,
                                        @Qualifier("main.LabelEventTopic") NewTopic eventTopic,
                                        @Qualifier("main.LabelAssignmentEventTopic") NewTopic labelAssignmentEventTopic,
                                        ObjectMapper mapper,
                                        LabelEventHandler handler) {
        // This stream is the only one in these configurations that also receives an
        // assignment-event topic.
        return new LabelEventStream(streamProps, dataTopic, eventTopic, labelAssignmentEventTopic, mapper, handler);
    }

}
