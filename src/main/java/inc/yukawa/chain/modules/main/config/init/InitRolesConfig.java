/*
 * Seeds role definitions from the classpath file init-roles-config.json into the
 * main.RoleInfoTopic Kafka topic. It does this by passing the resource, mapper, producer template
 * and topic name to the shared init base class. The runner bean exists only under the init or
 * init-roles profiles.
 */
package inc.yukawa.chain.modules.main.config.init;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.kafka.config.InitConfigBase;
import inc.yukawa.chain.security.domain.RoleInfo;

import java.util.List;

import org.apache.kafka.clients.admin.NewTopic;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.core.io.Resource;
import org.springframework.kafka.core.reactive.ReactiveKafkaProducerTemplate;

@Configuration
public class InitRolesConfig extends InitConfigBase<RoleInfo> {

    public static final String NAME = "roles";

    public InitRolesConfig(@Value("classpath:/META-INF/init/init-roles-config.json") Resource res,
                           ObjectMapper mapper,
                           ReactiveKafkaProducerTemplate<String, Object> template,
                           @Qualifier("main.RoleInfoTopic") NewTopic topic) {
        super(NAME, res, mapper, template, topic.name());
    }

    /**
     * Fills a missing id with the short name. For example, a role read with shortName "ADMIN" and
     * no id gets id "ADMIN"; an id that is already present is left unchanged.
     */
    @Override
    protected void enhance(final RoleInfo record) {

        if (record.getId() == null) {
            record.setId(record.getShortName());
        }
    }

    @Bean("init-runner-roles")
    @Profile({"init", "init-roles"})
    protected ApplicationRunner runner() {
        return args -> doInit();
    }

    /**
     * The anonymous subclass keeps List<RoleInfo> as a runtime generic type, which Jackson needs
     * to read a JSON array as RoleInfo objects instead of maps.
     */
    protected TypeReference<List<RoleInfo>> typeRef() {
        return new TypeReference<List<RoleInfo>>() {
        };
    }
}
