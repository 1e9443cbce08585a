/*
 * Declares the main module's Kafka topics as NewTopic beans. Each name comes from a Spring
 * property and each topic is built by one of the inherited helpers initCompactTopic,
 * initEventTopic or initTopic. Each @Profile list enables a topic under its aspect profile, under
 * "all-aspects", or under "default", which Spring activates only when no profile is set. A
 * deployment running a single aspect therefore registers only that aspect's topics plus the
 * unprofiled one.
 */
package inc.yukawa.chain.modules.main.config.kafka;

import inc.yukawa.chain.kafka.config.KafkaAdminConfigBase;

import org.apache.kafka.clients.admin.NewTopic;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * Each bean has a "main."-prefixed name, and an injection point must use that name as a qualifier
 * to pick one NewTopic among the many beans of that type. If an active bean's placeholder cannot
 * be resolved, startup fails.
 */
@Configuration
public class KafkaAdminConfig extends KafkaAdminConfigBase {
  
  @Bean("main.SettingDataTopic")
  @Profile({"settings-aspect", "all-aspects", "default"})
  public NewTopic settingsDataTopic(@Value("${chain.main.settings.topic}") String topicName) {
    return initCompactTopic(topicName);
  }
  
  @Bean("main.UserDataTopic")
  @Profile({"users-aspect", "all-aspects", "default"})
  public NewTopic userDataTopic(@Value("${chain.main.user.topic}") String topicName) {
    return initCompactTopic(topicName);
  }
  
  /**
   * The user event topic goes through initCompactTopic, while the command topic and the evt topic
   * below go through initEventTopic, so changing either helper affects these user topics
   * differently.
   */
  @Bean("main.UserEventTopic")
  @Profile({"users-aspect", "all-aspects", "default"})
  public NewTopic userEventTopic(@Value("${chain.main.user.eventTopic}") String topicName) {
    return initCompactTopic(topicName);
  }

  @Bean("main.UserCommandTopic")
  @Profile({"users-aspect", "all-aspects", "default"})
  public NewTopic userCommandTopic(@Value("${chain.main.user.commandTopic}") String topicName) {
    return initEventTopic(topicName);
  }

  @Bean("main.UserEvtTopic")
  @Profile({"users-aspect", "all-aspects", "default"})
  public NewTopic userEvtTopic(@Value("${chain.main.user.evtTopic}") String topicName) {
    return initEventTopic(topicName);
  }

  @Bean("main.GroupDataTopic")
  @Profile({"groups-aspect", "all-aspects", "default"})
  public NewTopic userGroupTopic(@Value("${chain.main.group.topic}") String topicName) {
    return initCompactTopic(topicName);
  }
    
  @Bean("main.RoleInfoTopic")
  @Profile({"roles-aspect", "all-aspects", "default"})
  public NewTopic roleInfo(@Value("${chain.main.role.topic}") String topicName) {
    return initCompactTopic(topicName);
  }

  /**
   * This topic is registered under the users aspect, but its name is read from the chain.security
   * namespace rather than chain.main, so that property must be set wherever users-aspect runs.
   */
  @Bean("main.AccountTopic")
  @Profile({"users-aspect", "all-aspects", "default"})
  public NewTopic accountTopic(@Value("${chain.security.account.topic}") String topicName) {
    return initCompactTopic(topicName);
  }

  @Bean("main.OrgDataTopic")
  @Profile({"orgs-aspect", "all-aspects", "default"})
  public NewTopic orgDataTopic(@Value("${chain.main.org.topic}") String topicName) {
    return initCompactTopic(topicName);
  }
  
  @Bean("main.LabelDataTopic")
  @Profile({"labels-aspect", "all-aspects", "default"})
  public NewTopic labelDataTopic(@Value("${chain.main.label.topic}") String topicName) {
    return initCompactTopic(topicName);
  }

  @Bean("main.LabelEventTopic")
  @Profile({"labels-aspect", "all-aspects", "default"})
  public NewTopic labelEventTopic(@Value("${chain.main.label.event.topic}") String topicName) {
    return initCompactTopic(topicName);
  }

  @Bean("main.LabelAssignmentEventTopic")
  @Profile({"labels-aspect", "all-aspects", "default"})
  public NewTopic labelAssignmentEventTopic(@Value("${chain.main.label.assignmentEvent.topic}") String topicName) {
    // This uses plain initTopic instead of the initCompactTopic helper that the other two label
    // topics use.
    return initTopic(topicName);
  }
  
  @Bean("main.NotificationInboundTopic")
  @Profile({"notification-aspect", "all-aspects", "default"})
  public NewTopic notificationInboundTopic(@Value("${chain.main.notification.inbound.topic}") String topicName) {
    return initTopic(topicName);
  }
  
  @Bean("main.TemplateDataTopic")
  @Profile({"template-aspect", "all-aspects", "default"})
  public NewTopic templateDataTopic(@Value("${chain.main.template.topic}") String topicName) {
    return initCompactTopic(topicName);
  }

  @Bean("main.TemplateEventTopic")
  @Profile({"template-aspect", "all-aspects", "default"})
  public NewTopic templateEventTopic(@Value("${chain.main.template.event.topic}") String topicName) {
    return initCompactTopic(topicName);
  }
  
  //device push token topics
  @Bean("main.PushTokenCommandTopic")
  @Profile({"push-token-aspect", "all-aspects", "default"})
  public NewTopic pushTokenCommandTopic(@Value("${chain.main.pushToken.commandTopic}") String topicName) {
    return initEventTopic(topicName);
  }

  //dummy topic
  @Bean("main.DummyTopic")
  public NewTopic dummyTopic() {
    // This bean has no @Profile, so it is registered under every profile, and its name is fixed in
    // code rather than read from configuration.
    return initTopic("chain-dummy");
  }
}
