/*
 * Defines the fixed set of roles and, under the default, init or init-roles profile, sends each
 * one to a Kafka topic at startup. The constructor builds a private KafkaTemplate from the shared
 * producer factory, with auto-flush on, and sets its default topic from the "main.RoleInfoTopic"
 * bean. The runner then sends every role from the "main.Roles" list, keyed by the role id, and
 * logs each result as it arrives.
 */
package inc.yukawa.chain.modules.main.config;

import inc.yukawa.chain.base.service.config.InitRolesConfigBase;
import inc.yukawa.chain.security.domain.RoleInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.kafka.clients.admin.NewTopic;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.core.ProducerFactory;

@Configuration
public class InitRolesConfig extends InitRolesConfigBase {
    private static final Logger log = LoggerFactory.getLogger(InitRolesConfig.class);

    private final KafkaTemplate<String, RoleInfo> template;

    public InitRolesConfig(ProducerFactory<String, Object> factory, @Qualifier("main.RoleInfoTopic") NewTopic topic) {
        // The second argument turns on auto-flush, so each send is flushed at once instead of
        // waiting in the producer buffer.
        this.template = new KafkaTemplate(factory, true);
        template.setDefaultTopic(topic.name());
    }

    @Bean("main.Roles")
    public List<RoleInfo> userRoles(){
        List<RoleInfo> roles = new ArrayList<>();

        // The first two roles use scope "global"; the three after them use scope "user".
        roles.add(asInfo("System Admin", "ROLE_ADMIN", "System administrator", "global"));
        roles.add(asInfo("User", "ROLE_USER", "User", "global"));

        roles.add(asInfo("User Admin", "ROLE_USER_ADMIN", "user admin", "user"));
        roles.add(asInfo("User Info", "ROLE_USER_INFO", "user infos", "user"));
        roles.add(asInfo("Group Admin", "ROLE_GROUP_ADMIN", "group admin", "user"));

        return roles;
    }

    @Bean("main.RolesNotifier")
    @Profile({"default", "init", "init-roles"})
    public ApplicationRunner rolesNotifier(@Qualifier("main.Roles") List<RoleInfo> userRoles){
        // Sends are not awaited: the runner returns once all are queued, and success or failure is
        // only logged from the callbacks.
        return args -> userRoles.stream()
                .map(i -> template.sendDefault(i.getId(), i))
                .forEach(f -> f.addCallback(r -> {
                    log.debug("Role notified: {}", r);
                }, e -> {
                    log.error("Unable to notify role", e);
                }));
    }

    private RoleInfo asInfo(String name, String shortName, String description, String scope) {
        RoleInfo role = new RoleInfo(name, shortName, description, scope);
        // The id is the short name, e.g. "ROLE_ADMIN", and it is also used as the Kafka record
        // key.
        role.setId(shortName);
        return role;
    }

}
