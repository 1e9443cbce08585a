/*
 * Declares the main module's Kafka topics as NewTopic beans, each built from a name property plus
 * the shared partition and replication counts. Settings, user, group, role, account, org and label
 * data topics pass through the inherited initCompactTopic. The two event topics pass through
 * initTopic. A topic bean is created only when its aspect profile, all-aspects or default is
 * active, and Spring treats default as active when no profile is set.
 */
package inc.yukawa.chain.modules.main.config;

import inc.yukawa.chain.kafka.config.KafkaAdminConfigBase;

import org.apache.kafka.clients.admin.NewTopic;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * The Kafka Admin Config class where Kafka Topics are declared. Each topic is only set up when
 * one of the Spring Profiles of its aspect is active.
 */
@Configuration
public class KafkaAdminConfig extends KafkaAdminConfigBase {

    // partitions and replications from config
    @Value("${chain.main.topic.partitions:2}")
    private int partitions;

    /**
     * Declared short because the NewTopic constructor takes the replication factor as a short;
     * with neither property set, each topic gets 2 partitions and 1 replica.
     */
    @Value("${chain.main.topic.replication:1}")
    private short replication;

    // SETTINGS
    @Bean("main.SettingDataTopic")
    @Profile({"settings-aspect", "all-aspects", "default"})
    public NewTopic settingsDataTopic(@Value("${chain.main.settings.topic}") String name) {
        return initCompactTopic(new NewTopic(name, partitions, replication));
    }

    // USERS
    @Bean("main.UserDataTopic")
    @Profile({"users-aspect", "all-aspects", "default"})
    public NewTopic userDataTopic(@Value("${chain.main.user.topic}") String name) {
        return initCompactTopic(new NewTopic(name, partitions, replication));
    }

    @Bean("main.UserEventTopic")
    @Profile({"users-aspect", "all-aspects", "default"})
    public NewTopic userEventTopic(@Value("${chain.main.user.eventTopic}") String name) {
        // Event topics skip initCompactTopic and use initTopic, so they are set up differently
        // from the data topics of the same aspect.
        return initTopic(new NewTopic(name, partitions, replication));
    }

    // GROUPS
    @Bean("main.GroupDataTopic")
    @Profile({"groups-aspect", "all-aspects", "default"})
    public NewTopic userGroupTopic(@Value("${chain.main.group.topic}") String name) {
        return initCompactTopic(new NewTopic(name, partitions, replication));
    }

    // ROLES
    @Bean("main.RoleInfoTopic")
    @Profile({"roles-aspect", "all-aspects", "default"})
    public NewTopic roleInfo(@Value("${chain.main.role.topic}") String name) {
        return initCompactTopic(new NewTopic(name, partitions, replication));
    }

    // ACCOUNTS
    @Bean("main.AccountTopic")
    @Profile({"users-aspect", "all-aspects", "default"})
    public NewTopic accountTopic(@Value("${chain.security.account.topic}") String name) {
        return initCompactTopic(new NewTopic(name, partitions, replication));
    }

    // ORGS
    @Bean("main.OrgDataTopic")
    @Profile({"orgs-aspect", "all-aspects", "default"})
    public NewTopic orgDataTopic(@Value("${chain.main.org.topic}") String name) {
        return initCompactTopic(new NewTopic(name, partitions, replication));
    }

    // LABELS
    @Bean("main.LabelDataTopic")
    @Profile({"labels-aspect", "all-aspects", "default"})
    public NewTopic labelDataTopic(@Value("${chain.main.label.topic}") String name) {
        return initCompactTopic(new NewTopic(name, partitions, replication));
    }

    @Bean("main.LabelEventTopic")
    @Profile({"labels-aspect", "all-aspects", "default"})
    public NewTopic labelEventTopic(@Value("${chain.main.label.event.topic}") String name) {
        return initTopic(new NewTopic(name, partitions, replication));
    }
}
