/*
 * Unit-tests the enhance step of the group and role init configs without Spring. Each config is
 * built from an empty resource, a plain ObjectMapper, null and a small topic, so only enhance is
 * exercised. enhance changes the object it is given in place, and the assertions read that same
 * object back.
 */
package inc.yukawa.chain.modules.main.config.init;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.base.core.domain.info.Info;
import inc.yukawa.chain.modules.main.core.domain.group.Group;
import inc.yukawa.chain.security.domain.RoleInfo;

import org.apache.kafka.clients.admin.NewTopic;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;

class InitConfigsTest {

    /**
     * A minimal topic for the constructors: name t, one partition and replication factor 1.
     */
    private static final NewTopic TOPIC = new NewTopic("t", 1, (short) 1);

    private static Group group(String name, String orgId, String shortName) {
        Group group = new Group();
        group.setName(name);
        group.setOrgId(orgId);
        group.setInfo(new Info(shortName, shortName, null));
        return group;
    }

    @Test
    void groupsGetTheDefaultOrgAndABuiltName() {
        InitGroupsConfig config = new InitGroupsConfig(new ByteArrayResource(new byte[0]), new ObjectMapper(), null, TOPIC);
        // The field is assigned directly, and the %DEFAULT_ORG% placeholder below resolves to this
        // value.
        config.defaultOrgId = "yuk";

        // The placeholder org becomes yuk, and the missing name is built as orgId, dash,
        // shortName, giving yuk-USERS.
        Group placeholder = group(null, "%DEFAULT_ORG%", "USERS");
        config.enhance(placeholder);
        assertThat(placeholder).extracting(Group::getOrgId, Group::getName).containsExactly("yuk", "yuk-USERS");

        // With no org, the name is the short name alone.
        Group orgless = group(null, null, "SYS_ADMINS");
        config.enhance(orgless);
        assertThat(orgless.getName()).isEqualTo("SYS_ADMINS");

        // A group that already has a name and a real org keeps both unchanged.
        Group named = group("KEEP", "other", "X");
        config.enhance(named);
        assertThat(named).extracting(Group::getOrgId, Group::getName).containsExactly("other", "KEEP");
    }

    @Test
    void rolesAreKeyedByTheirShortNameUnlessTheyHaveAnId() {
        InitRolesConfig config = new InitRolesConfig(new ByteArrayResource(new byte[0]), new ObjectMapper(), null, TOPIC);
        RoleInfo role = new RoleInfo("User", "ROLE_USER", "user", "main");
        // A role without an id gets ROLE_USER as its id, and a second call after setId keeps
        // "given", so enhance only fills an empty id.
        config.enhance(role);
        assertThat(role.getId()).isEqualTo("ROLE_USER");

        role.setId("given");
        config.enhance(role);
        assertThat(role.getId()).isEqualTo("given");
    }
}
