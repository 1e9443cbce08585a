/*
 * Wires the notification template feature under the listed profiles. Template events are written
 * to Kafka, and reads come from an Elasticsearch index. A TemplateRepo joins the two for the
 * TemplateService aspect. A TemplateRepo is also the input to the resolver in
 * NotificationAspectConfig. A stream bean receives the stream properties, the data and event
 * topics, and the handler.
 */
package inc.yukawa.chain.modules.main.config.aspect;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.base.core.domain.notification.Template;
import inc.yukawa.chain.base.core.domain.notification.TemplateFilter;
import inc.yukawa.chain.base.mono.dao.MonoReadDao;
import inc.yukawa.chain.base.mono.dao.MonoWriteDao;
import inc.yukawa.chain.kafka.dao.mono.KafkaAsyncWriteDao;
import inc.yukawa.chain.modules.main.core.aspect.TemplateAspect;
import inc.yukawa.chain.modules.main.service.template.TemplateEvent;
import inc.yukawa.chain.modules.main.service.template.TemplateReadDao;
import inc.yukawa.chain.modules.main.service.template.TemplateRepo;
import inc.yukawa.chain.modules.main.service.template.TemplateService;
import inc.yukawa.chain.modules.main.service.template.stream.TemplateEventHandler;
import inc.yukawa.chain.modules.main.service.template.stream.TemplateEventStream;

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
@Profile({"template-aspect", "all-aspects", "default"})
public class TemplateAspectConfig {

    // Publishes template events asynchronously through the shared reactive producer template to
    // the topic registered as main.TemplateEventTopic; the stream bean below receives the same
    // topic.
    @Bean("main.TemplateEventWriteDao")
    public MonoWriteDao<String, TemplateEvent> templateEventWriteDao(
            @Qualifier("main.TemplateEventTopic") NewTopic topic,
            ReactiveKafkaProducerTemplate<String, Object> template) {
        return new KafkaAsyncWriteDao<>(template, topic);
    }

    // Both names resolve to one DAO instance, so read and load lookups share it. The index
    // placeholder has no default value.
    @Bean(value = {"main.TemplateReadDao", "main.TemplateLoadDao"})
    public MonoReadDao<String, Template, TemplateFilter> templateReadDao(@Value("${chain.main.template.index}") String indexName,
                                                                         RestHighLevelClient client,
                                                                         ObjectMapper mapper) {
        return new TemplateReadDao(client, mapper, indexName);
    }

    @Bean(value = "main.TemplateRepo")
    public TemplateRepo templateRepository(
            @Qualifier("main.TemplateReadDao") MonoReadDao<String, Template, TemplateFilter> readDao,
            MonoWriteDao<String, TemplateEvent> writeDao) {
        return new TemplateRepo(readDao, writeDao);
    }

    @Bean(value = "main.TemplatesAspect")
    public TemplateAspect templateAspect(TemplateRepo repository) {
        // Unlike the label service, this service is given only the repository and no id generator.
        return new TemplateService(repository);
    }

    @Bean
    public TemplateEventHandler templateEventHandler() {
        return new TemplateEventHandler();
    }

    @Bean("main.TemplateStream")
    public TemplateEventStream templateEventStream(
            @Qualifier("main.TemplateStreamProps") Properties streamProps,
            @Qualifier("main.TemplateDataTopic") NewTopic dataTopic,
            @Qualifier("main.TemplateEventTopic") NewTopic eventTopic,
            ObjectMapper mapper,
            TemplateEventHandler handler) {
        // The wiring matches the label stream, except that no assignment-event topic is passed.
        return new TemplateEventStream(streamProps, dataTopic, eventTopic, mapper, handler);
    }

}
