/*
 * Defines the fixed catalogue of security roles for the main module and publishes each role to a
 * Kafka topic when the application starts. The constructor builds a template bound to the injected
 * role topic. userRoles assembles the list, using asInfo to give each role its id. rolesNotifier
 * then streams that list through the template and logs how each send turns out.
 */
package inc.yukawa.chain.modules.main.config.init;

import inc.yukawa.chain.security.domain.RoleInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.kafka.clients.admin.NewTopic;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Profile;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.core.ProducerFactory;

/**
 * Both profiles listed here gate this class; rolesNotifier's own profile list adds default, but
 * that only takes effect once this class is active.
 */
@Profile({"init", "init-roles"})
@Deprecated
public class InitRolesConfigOld {

    private static final Logger log = LoggerFactory.getLogger(InitRolesConfigOld.class);

    // The runner sends through this template, using the role id as the key and the RoleInfo itself
    // as the value.
    private final KafkaTemplate<String, RoleInfo> template;

    public InitRolesConfigOld(ProducerFactory<String, Object> factory,
                              @Qualifier("main.RoleInfoTopic") NewTopic topic) {
        // The second argument turns on auto-flush, so each send is flushed at once rather than
        // waiting in a producer batch; the untyped constructor lets a factory typed for Object
        // values back this RoleInfo template.
        this.template = new KafkaTemplate(factory, true);
        // Setting a default topic is what lets rolesNotifier call sendDefault without naming a
        // topic.
        this.template.setDefaultTopic(topic.name());
    }


    @Bean("main.Roles")
    public List<RoleInfo> userRoles() {
        // Roles are sent in the order they are added here, and each id comes from the second
        // argument, so every short name must stay unique or two records would share a key.
        List<RoleInfo> roles = new ArrayList<>();
        roles.add(asInfo("System Admin", "ROLE_ADMIN", "System administrator"));
        roles.add(asInfo("User", "ROLE_USER", "User"));

        roles.add(asInfo("Main Admin", "ROLE_MAIN_ADMIN", "main admin"));
        roles.add(asInfo("Main Edit", "ROLE_MAIN_EDIT", "main edit"));
        roles.add(asInfo("Main Read", "ROLE_MAIN_READ", "main read"));
        roles.add(asInfo("System Info", "ROLE_SYS_INFO", "system info"));

        roles.add(asInfo("User Admin", "ROLE_USER_ADMIN", "user admin"));
        roles.add(asInfo("User Edit", "ROLE_USER_EDIT", "user edit"));
        roles.add(asInfo("User Read", "ROLE_USER_READ", "read full user data"));
        roles.add(asInfo("User Info", "ROLE_USER_INFO", "read basic infos like email, name, etc"));
        roles.add(asInfo("User Owner", "ROLE_USER_OWN", "read / write owned user data"));

        roles.add(asInfo("Group Admin", "ROLE_GROUP_ADMIN", "group admin"));
        roles.add(asInfo("Group Edit", "ROLE_GROUP_EDIT", "group edit"));
        roles.add(asInfo("Group Read", "ROLE_GROUP_READ", "group read"));

        roles.add(asInfo("Membership Admin", "ROLE_MEMBERSHIP_ADMIN", "membership admin"));
        roles.add(asInfo("Membership Edit", "ROLE_MEMBERSHIP_EDIT", "membership edit"));
        roles.add(asInfo("Membership Read", "ROLE_MEMBERSHIP_READ", "membership read"));

        roles.add(asInfo("Label Admin", "ROLE_LABEL_ADMIN", "label admin"));
        roles.add(asInfo("Label Edit", "ROLE_LABEL_EDIT", "label edit"));
        roles.add(asInfo("Label Read", "ROLE_LABEL_READ", "label read"));

        roles.add(asInfo("Org Admin", "ROLE_ORG_ADMIN", "org admin"));
        roles.add(asInfo("Org Edit", "ROLE_ORG_EDIT", "org edit"));
        roles.add(asInfo("Org Read", "ROLE_ORG_READ", "org read"));
        roles.add(asInfo("Org Info", "ROLE_ORG_INFO", "read info of visible orgs"));

        roles.add(asInfo("Role Admin", "ROLE_ROLE_ADMIN", "role admin"));
        roles.add(asInfo("Role Edit", "ROLE_ROLE_EDIT", "role edit"));
        roles.add(asInfo("Role Read", "ROLE_ROLE_READ", "role read"));

        roles.add(asInfo("Setting Admin", "ROLE_SETTING_ADMIN", "setting admin"));
        roles.add(asInfo("Setting Edit", "ROLE_SETTING_EDIT", "setting edit"));
        roles.add(asInfo("Setting Read", "ROLE_SETTING_READ", "setting read"));

        roles.add(asInfo("Tag Admin", "ROLE_TAG_ADMIN", "tag admin"));
        roles.add(asInfo("Tag Edit", "ROLE_TAG_EDIT", "tag edit"));
        roles.add(asInfo("Tag Read", "ROLE_TAG_READ", "tag read"));

        return roles;
    }




    @Bean("main.RolesNotifier")
    @Profile({"default", "init", "init-roles"})
    public ApplicationRunner rolesNotifier(@Qualifier("main.Roles") List<RoleInfo> userRoles) {
        // Runs once at startup: each role is sent with its id as the key (for example ROLE_ADMIN
        // for System Admin), and callbacks on each returned future log success at debug and
        // failure at error, so an asynchronous failure is only logged and does not stop the other
        // sends.
        return args -> userRoles.stream()
                .map(i -> template.sendDefault(i.getId(), i))
                .forEach(f -> f.addCallback(
                        given -> log.debug("Role notified: {}", given),
                        e -> log.error("Unable to notify role", e)));
    }



    // Passes main as the fourth constructor argument and copies shortName into the id, so a role's
    // id and short name always match.
    private RoleInfo asInfo(String name, String shortName, String description) {
        RoleInfo role = new RoleInfo(name, shortName, description, "main");
        role.setId(shortName);
        return role;
    }


}
