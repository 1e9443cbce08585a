/*
 * Wires the label feature as Spring beans, active only under the listed profiles. Label events are
 * written through a Kafka-backed write DAO, and labels are read from an Elasticsearch index. The
 * repository combines that reader and writer, and the service built on it also draws ids from a
 * Curator-based generator. A separate stream bean connects the label data and event topics to the
 * event handler.
 */
package inc.yukawa.chain.modules.main.config.label;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.base.core.domain.label.Label;
import inc.yukawa.chain.base.core.domain.label.LabelFilter;
import inc.yukawa.chain.base.mono.dao.MonoReadDao;
import inc.yukawa.chain.base.mono.dao.MonoWriteDao;
import inc.yukawa.chain.kafka.dao.mono.KafkaAsyncWriteDao;
import inc.yukawa.chain.modules.main.core.aspect.LabelAspect;
import inc.yukawa.chain.modules.main.service.label.IdGenerator;
import inc.yukawa.chain.modules.main.service.label.LabelEvent;
import inc.yukawa.chain.modules.main.service.label.LabelRepo;
import inc.yukawa.chain.modules.main.service.label.LabelService;
import inc.yukawa.chain.modules.main.service.label.elastic.LabelReadDao;
import inc.yukawa.chain.modules.main.service.label.stream.LabelEventHandler;
import inc.yukawa.chain.modules.main.service.label.stream.LabelEventStream;

import java.util.Properties;

import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.kafka.clients.admin.NewTopic;
import org.elasticsearch.client.RestHighLevelClient;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.kafka.core.KafkaTemplate;

@Configuration
@Profile({"labels-aspect", "all-aspects", "default"})
public class LabelsAspectConfig {

    @Bean("main.LabelEventWriteDao")
    @Profile({"labels-aspect", "all-aspects", "default"})
    public MonoWriteDao<String, LabelEvent> labelEventWriteDao(KafkaTemplate<String, LabelEvent> template) {
        // Wraps the injected KafkaTemplate, so label events are published to Kafka rather than
        // written to a store directly.
        return new KafkaAsyncWriteDao<>(template);
    }

    // Registered under two names, so the same instance can be injected wherever either the read
    // DAO or the load DAO is requested.
    @Bean({"main.LabelReadDao", "main.LabelLoadDao"})
    public MonoReadDao<String, Label, LabelFilter> labelReadDao(
            @Value("${chain.main.label.index}") String indexName,
            RestHighLevelClient client,
            ObjectMapper mapper) {
        return new LabelReadDao(client, mapper, indexName);
    }

    @Bean("main.LabelRepo")
    public LabelRepo labelRepository(
            @Qualifier("main.LabelReadDao") MonoReadDao<String, Label, LabelFilter> readDao,
            MonoWriteDao<String, LabelEvent> writeDao) {
        return new LabelRepo(readDao, writeDao);
    }

    @Bean("main.LabelIdGenerator")
    public IdGenerator idGenerator(CuratorFramework curator, RetryPolicy retryPolicy) {
        return new IdGenerator(curator, retryPolicy, "", "");
    }

    @Bean("main.LabelsAspect")
    public LabelAspect labelAspect(LabelRepo repository, IdGenerator idGenerator) {
        // Exposed as LabelAspect, so consumers depend on the aspect type rather than the concrete
        // service.
        return new LabelService(repository, idGenerator);
    }

    @Bean
    public LabelEventHandler labelEventHandler() {
        return new LabelEventHandler();
    }

    @Bean("main.LabelStream")
    public LabelEventStream eventStream(@Qualifier("main.LabelStreamProps") Properties streamProps,
                                        @Qualifier("main.LabelDataTopic") NewTopic dataTopic,
                                        @Qualifier("main.LabelEventTopic") NewTopic eventTopic,
                                        ObjectMapper mapper,
                                        LabelEventHandler handler) {
        return new LabelEventStream(streamProps, dataTopic, eventTopic, mapper, handler);
    }
}
