/*
 * Supplies the Kafka producer templates and Kafka Streams property sets for the main module. Each
 * typed template is built the same way: a new producer factory with String keys and JSON values
 * written by the JavaTime-aware ObjectMapper, auto-flush on, and a default topic taken from a
 * named NewTopic bean, so callers can send without naming a topic. Templates and the label streams
 * settings exist only under their aspect profile, all-aspects or default. The streams property
 * sets share the base settings and differ mainly in application id.
 */
package inc.yukawa.chain.modules.main.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import inc.yukawa.chain.base.core.domain.label.Label;
import inc.yukawa.chain.kafka.config.KafkaStreamsConfigBase;
import inc.yukawa.chain.modules.main.core.domain.group.Group;
import inc.yukawa.chain.modules.main.core.domain.org.Org;
import inc.yukawa.chain.modules.main.core.domain.setting.Setting;
import inc.yukawa.chain.modules.main.core.domain.user.User;
import inc.yukawa.chain.modules.main.core.event.user.UserEvent;
import inc.yukawa.chain.modules.main.service.label.LabelEvent;
import inc.yukawa.chain.security.domain.Account;

import java.util.Properties;

import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.streams.StreamsConfig;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.core.ProducerFactory;
import org.springframework.kafka.support.serializer.JsonSerializer;

@Configuration
public class KafkaConfig extends KafkaStreamsConfigBase {

    @Override
    public ObjectMapper objectMapper() {
        ObjectMapper objectMapper = super.objectMapper();
        // Registering JavaTimeModule lets Jackson write and read java.time values such as Instant.
        // The JSON serializers below use this mapper, so date-time fields in published records
        // depend on it.
        objectMapper.registerModule(new JavaTimeModule());
        return objectMapper;
    }

    /**
     * Active only for init runs and registered under two names so either can be injected. Values
     * are typed Object and written as JSON with the injected mapper.
     */
    @Profile({"init", "init-roles"})
    @Bean({"kafkaTemplate", "initTemplate"})
    public KafkaTemplate<String, Object> kafkaTemplate(ObjectMapper objectMapper) {
        return kafkaTemplate(Serdes.String().serializer(), new JsonSerializer<>(objectMapper));
    }

    /**
     * Creates a new factory on each call, so every template below gets its own factory. Keys are
     * plain Strings and values are serialized as JSON through objectMapper().
     */
    protected ProducerFactory<String, ?> producerFactory() {
        return new DefaultKafkaProducerFactory<>(producerConfig(),
                Serdes.String().serializer(), new JsonSerializer<>(objectMapper()));
    }

    // SETTINGS
    @Bean("main.SettingProducerTemplate")
    @Profile({"settings-aspect", "all-aspects", "default"})
    public KafkaTemplate<String, Setting> settingDataProducer(
            @Qualifier("main.SettingDataTopic") NewTopic topic) {
        // A raw KafkaTemplate is used because producerFactory() returns ProducerFactory<String,
        // ?>, which the typed constructor does not accept. The true flag turns on auto-flush, so
        // each send is flushed immediately instead of waiting for batching.
        KafkaTemplate<String, Setting> template = new KafkaTemplate(
                producerFactory(), true);
        // The default topic comes from the named NewTopic bean, so sendDefault calls land on the
        // settings data topic.
        template.setDefaultTopic(topic.name());
        return template;
    }

    // USERS
    @Bean("main.UserTemplate")
    @Profile({"users-aspect", "all-aspects", "default"})
    public KafkaTemplate<String, User> userTemplate(
            @Qualifier("main.UserDataTopic") NewTopic topic) {
        // Same construction as the settings template; records go to the user data topic by
        // default.
        KafkaTemplate<String, User> template = new KafkaTemplate(
                producerFactory(), true);
        template.setDefaultTopic(topic.name());
        return template;
    }

    @Bean("main.UserEventTemplate")
    @Profile({"users-aspect", "all-aspects", "default"})
    public KafkaTemplate<String, UserEvent> userEventTemplate(
            @Qualifier("main.UserEventTopic") NewTopic topic) {
        // Feeds the user-event write DAO in DaoConfig.
        KafkaTemplate<String, UserEvent> template = new KafkaTemplate(
                producerFactory(), true);
        template.setDefaultTopic(topic.name());
        return template;
    }

    // GROUPS
    @Bean("main.GroupTemplate")
    @Profile({"groups-aspect", "all-aspects", "default"})
    public KafkaTemplate<String, Group> groupTemplate(
            @Qualifier("main.GroupDataTopic") NewTopic topic) {
        // Injected into the group write DAO in DaoConfig, which sends through this template.
        KafkaTemplate<String, Group> template = new KafkaTemplate(
                producerFactory(), true);
        template.setDefaultTopic(topic.name());
        return template;
    }

    // ACCOUNTS
    @Bean("main.AccountTemplate")
    @Profile({"users-aspect", "all-aspects", "default"})
    public KafkaTemplate<String, Account> accountTemplate(
            @Qualifier("main.AccountTopic") NewTopic topic) {
        // The account template is tied to the users aspect, not to a separate accounts profile.
        KafkaTemplate<String, Account> template = new KafkaTemplate(
                producerFactory(), true);
        template.setDefaultTopic(topic.name());
        return template;
    }

    // ORGS
    @Bean("main.OrgTemplate")
    @Profile({"orgs-aspect", "all-aspects", "default"})
    public KafkaTemplate<String, Org> orgTemplate(
            @Qualifier("main.OrgDataTopic") NewTopic topic) {
        KafkaTemplate<String, Org> template = new KafkaTemplate(
                producerFactory(), true);
        template.setDefaultTopic(topic.name());
        return template;
    }

    // LABELS
    @Bean("main.LabelTemplate")
    @Profile({"labels-aspect", "all-aspects", "default"})
    public KafkaTemplate<String, Label> labelTemplate(
            @Qualifier("main.LabelDataTopic") NewTopic topic) {
        KafkaTemplate<String, Label> template = new KafkaTemplate(
                producerFactory(), true);
        template.setDefaultTopic(topic.name());
        return template;
    }

    @Bean("main.LabelEventTemplate")
    @Profile({"labels-aspect", "all-aspects", "default"})
    public KafkaTemplate<String, LabelEvent> labelEventTemplate(
            @Qualifier("main.LabelEventTopic") NewTopic topic) {
        // Label events get their own template and topic, separate from label data.
        KafkaTemplate<String, LabelEvent> template = new KafkaTemplate(
                producerFactory(), true);
        template.setDefaultTopic(topic.name());
        return template;
    }

    // STREAMS
    @Bean("main.UserStreamsProps")
    public Properties userStreamsProps() {
        // putAll copies the base settings into a fresh Properties, so setting application.id here
        // leaves the object baseStreamsProps() returned unchanged.
        Properties props = new Properties();
        props.putAll(baseStreamsProps());
        // Kafka Streams derives its consumer group and internal topic names from application.id,
        // so each streams app needs a distinct one. This set uses appId unchanged. With an appId
        // of app, the other sets become appGroup, appRole, appOrg and app-label.
        props.put(StreamsConfig.APPLICATION_ID_CONFIG, appId);
        return props;
    }

    @Bean("main.GroupStreamsProps")
    public Properties groupStreamsProps() {
        Properties props = new Properties();
        props.putAll(baseStreamsProps());
        props.put(StreamsConfig.APPLICATION_ID_CONFIG, appId + "Group");
        return props;
    }

    @Bean("main.RoleStreamsProps")
    public Properties roleStreamsProps() {
        Properties props = new Properties();
        props.putAll(baseStreamsProps());
        props.put(StreamsConfig.APPLICATION_ID_CONFIG, appId + "Role");
        return props;
    }

    @Bean("main.OrgStreamsProps")
    public Properties orgStreamsProps() {
        Properties props = new Properties();
        props.putAll(baseStreamsProps());
        props.put(StreamsConfig.APPLICATION_ID_CONFIG, appId + "Org");
        return props;
    }

    @Bean("main.LabelStreamProps")
    @Profile({"labels-aspect", "all-aspects", "default"})
    public Properties labelStreamProps() {
        Properties props = baseStreamsProps();
        // OPTIMIZE lets Kafka Streams rewrite the label topology, for example reusing source
        // topics as changelogs and merging repartition steps.
        props.put(StreamsConfig.TOPOLOGY_OPTIMIZATION_CONFIG, StreamsConfig.OPTIMIZE);
        props.put(StreamsConfig.APPLICATION_ID_CONFIG, appId + "-label");
        return props;
    }
}
