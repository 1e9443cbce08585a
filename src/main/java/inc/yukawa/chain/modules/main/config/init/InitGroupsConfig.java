/*
 * Loads group records from a classpath JSON file and hands them, with the Jackson mapper, a
 * reactive Kafka producer template and the group data topic's name, to the shared InitConfigBase.
 * The enhance hook adjusts a Group it receives by resolving the placeholder org and filling in a
 * missing name, and typeRef supplies the list type for reading the JSON. The runner bean exists
 * only under the init or init-groups profile and starts doInit when the application runs.
 */
package inc.yukawa.chain.modules.main.config.init;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.kafka.config.InitConfigBase;
import inc.yukawa.chain.modules.main.core.domain.group.Group;

import java.util.List;

import org.apache.kafka.clients.admin.NewTopic;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.core.io.Resource;
import org.springframework.kafka.core.reactive.ReactiveKafkaProducerTemplate;

/**
 * Configuration to load initial group config  from file.
 */
@Configuration
public class InitGroupsConfig extends InitConfigBase<Group> {

    public static final String NAME = "groups";

    /**
     * Falls back to null when the property is unset, so placeholder groups then end up with no
     * org.
     */
    @Value("${chain.main.user.default.orgId:#{null}}")
    protected String defaultOrgId;

    @Autowired
    public InitGroupsConfig(@Value("classpath:/META-INF/init/init-groups-config.json") Resource res,
                            ObjectMapper mapper,
                            ReactiveKafkaProducerTemplate<String, Object> template,
                            @Qualifier("main.GroupDataTopic") NewTopic topic) {
        // Only the topic's name is passed on, so the base class addresses the topic by name rather
        // than through the NewTopic bean.
        super(NAME, res, mapper, template, topic.name());

    }

    @Override
    protected void enhance(Group record) {
        // apply default org to groups carrying the placeholder org
        if ("%DEFAULT_ORG%".equals(record.getOrgId())) {
            record.setOrgId(defaultOrgId);
        }
        // build name if missing
        if (record.getName() == null && record.getInfo() != null) {
            // The placeholder is resolved first, so the prefix uses the real org: orgId "o1" with
            // shortName "Admins" gives "o1-Admins", while a null org gives just "Admins". A group
            // with neither name nor info keeps a null name.
            if (record.getOrgId() != null) {
                record.setName(record.getOrgId() + "-" + record.getInfo().getShortName());
            } else {
                record.setName(record.getInfo().getShortName());
            }
        }
    }

    @Bean("init-runner-groups")
    @Profile({"init", "init-groups"})
    protected ApplicationRunner runner() {
        return args -> doInit();
    }

    /**
     * The anonymous subclass keeps List<Group> available at runtime, so Jackson builds Group
     * objects instead of generic maps.
     */
    protected TypeReference<List<Group>> typeRef() {
        return new TypeReference<List<Group>>() {
        };
    }
}
