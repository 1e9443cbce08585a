/*
 * Boots the main module as a reactive WebFlux Spring Boot application and wires its user,
 * organisation and Kafka Connect admin REST endpoints. Every bean and controller here is switched
 * on by its own aspect profile, by all-aspects, or by default. Users and organisations follow the
 * same path: REST controller, aspect service, repository, then a read DAO over an Elasticsearch
 * index and a write DAO that publishes to a Kafka topic. Qualifier names tie each repository to
 * its own DAOs, so renaming a bean means updating every matching @Qualifier.
 */
package inc.yukawa.chain.modules.main;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.base.core.domain.notification.Notification;
import inc.yukawa.chain.base.mono.dao.MonoReadDao;
import inc.yukawa.chain.base.mono.dao.MonoWriteDao;
import inc.yukawa.chain.kafka.connect.admin.ConnectAdmin;
import inc.yukawa.chain.kafka.dao.mono.KafkaAsyncWriteDao;
import inc.yukawa.chain.modules.main.core.aspect.OrgsAspectGeneric;
import inc.yukawa.chain.modules.main.core.aspect.UserAspectGeneric;
import inc.yukawa.chain.modules.main.core.domain.org.Org;
import inc.yukawa.chain.modules.main.core.domain.org.OrgFilter;
import inc.yukawa.chain.modules.main.core.domain.user.User;
import inc.yukawa.chain.modules.main.core.domain.user.UserFilter;
import inc.yukawa.chain.modules.main.core.event.user.UserEvent;
import inc.yukawa.chain.modules.main.rest.OrgAspectRestBase;
import inc.yukawa.chain.modules.main.rest.UserAspectRestBase;
import inc.yukawa.chain.modules.main.service.excel.ExcelConverter;
import inc.yukawa.chain.modules.main.service.org.OrgElasticReadDao;
import inc.yukawa.chain.modules.main.service.org.OrgRepoBase;
import inc.yukawa.chain.modules.main.service.org.OrgService;
import inc.yukawa.chain.modules.main.service.user.TokenService;
import inc.yukawa.chain.modules.main.service.user.UserElasticReadDao;
import inc.yukawa.chain.modules.main.service.user.UserRepo;
import inc.yukawa.chain.modules.main.service.user.UserService;
import inc.yukawa.chain.security.jwt.util.AuthContextHelper;

import org.apache.kafka.clients.admin.NewTopic;
import org.elasticsearch.client.RestHighLevelClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.PropertySource;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.core.reactive.ReactiveKafkaProducerTemplate;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.reactive.config.EnableWebFlux;

/**
 * Only these packages are scanned, and the root package is not among them, so a component placed
 * directly in inc.yukawa.chain.modules.main or in an unlisted sub-package is not found by
 * scanning.
 */
@SpringBootApplication(scanBasePackages = {
        "inc.yukawa.chain.modules.main.config.init",
        "inc.yukawa.chain.modules.main.config.migration",
        "inc.yukawa.chain.modules.main.config.security",
        "inc.yukawa.chain.modules.main.config.web",
        "inc.yukawa.chain.modules.main.rest",
        "inc.yukawa.chain.modules.main.service",
        "inc.yukawa.chain.modules.main.kafka",
        "inc.yukawa.chain.modules.main.config.kafka",
        "inc.yukawa.chain.modules.main.config.aspect",
        "inc.yukawa.chain.modules.main.service.user"
})
@EnableWebFlux
@PropertySource(value = "classpath:release.properties", ignoreResourceNotFound = true)
public class MainModuleApp {
    public static void main(String[] args) {
        SpringApplication.run(MainModuleApp.class, args);
    }

    // Has no dependencies; UserService receives it by type.
    @Bean("main.excelConverter")
    @Profile({"users-aspect", "all-aspects", "default"})
    public ExcelConverter excelConverter() {
        return new ExcelConverter();
    }

    // User writes go out as UserEvent messages on the topic bean named main.UserEventTopic,
    // through the shared reactive producer template.
    @Bean(value = "main.UserEventDao")
    @Profile({"users-aspect", "all-aspects", "default"})
    public MonoWriteDao<String, UserEvent> userWriteDao(@Qualifier("main.UserEventTopic") NewTopic topic,
                                                        ReactiveKafkaProducerTemplate<String, Object> template) {
        return new KafkaAsyncWriteDao<>(template, topic);
    }

    // Reads users from the Elasticsearch index named by chain.main.user.index; that placeholder
    // has no default, so the property must be set whenever these profiles are active.
    @Bean(value = "main.UserReadDao")
    @Profile({"users-aspect", "all-aspects", "default"})
    public MonoReadDao<String, User, UserFilter> userReadDao(RestHighLevelClient restClient,
                                                             @Value("${chain.main.user.index}") String index,
                                                             ObjectMapper mapper
    ) {
        return new UserElasticReadDao(restClient, index, mapper);
    }

    // Pairs the Elasticsearch reader with the Kafka event writer by qualifier, so any other DAOs
    // of the same types cannot be picked up here.
    @Bean(value = "main.UserRepo")
    @Profile({"users-aspect", "all-aspects", "default"})
    public UserRepo userRepo(@Qualifier("main.UserReadDao") MonoReadDao<String, User, UserFilter> readDao,
                             @Qualifier("main.UserEventDao") MonoWriteDao<String, UserEvent> eventDao,
                             AuthContextHelper authContextHelper) {
        return new UserRepo(readDao, eventDao, authContextHelper);
    }

    // Registered as main.UserAspect. Its OrgRepoBase argument is matched by type, and in this
    // class only main.OrgRepo, defined under the orgs profiles, provides one.
    @Bean(value = "main.UserAspect")
    @Profile({"users-aspect", "all-aspects", "default"})
    public UserService userService(
            UserRepo userRepo,
            ExcelConverter converter,
            OrgRepoBase<Org, OrgFilter> orgRepo,
            KafkaTemplate<String, Notification> emailNotificationSender,
            @Qualifier("main.UserEvtWriteDao") @Autowired(required = false) MonoWriteDao<String, UserEvent> userEvtDao,
            TokenService tokenService) {
        // userEvtDao comes from a bean named main.UserEvtWriteDao and is marked not required; the
        // main.UserEventDao bean above reaches the service only through userRepo.
        return new UserService(userRepo, converter, orgRepo, emailNotificationSender, userEvtDao, tokenService);
    }

    // The endpoints come from UserAspectRestBase; the constructor takes the bean that implements
    // UserAspectGeneric<User, UserFilter>.
    @RestController
    @Profile({"users-aspect", "all-aspects", "default"})
    public static class UserAspectRest extends UserAspectRestBase<User, UserFilter> {
        public UserAspectRest(UserAspectGeneric<User, UserFilter> aspect) {
            super(aspect);
        }
    }

    // Organisations are written as whole Org records to the main.OrgDataTopic topic, whereas users
    // are written as events.
    @Bean(value = "main.OrgWriteDao")
    @Profile({"orgs-aspect", "all-aspects", "default"})
    public MonoWriteDao<String, Org> orgWriteDao(@Qualifier("main.OrgDataTopic") NewTopic topic,
                                                 ReactiveKafkaProducerTemplate<String, Object> template) {
        return new KafkaAsyncWriteDao<>(template, topic);
    }

    // The argument order differs from UserElasticReadDao: the index comes first, and the Org class
    // is passed in as well.
    @Bean(value = "main.OrgReadDao")
    @Profile({"orgs-aspect", "all-aspects", "default"})
    public MonoReadDao<String, Org, OrgFilter> orgReadDao(RestHighLevelClient restClient,
                                                          @Value("${chain.main.org.index}") String index,
                                                          ObjectMapper mapper
    ) {
        return new OrgElasticReadDao(index, restClient, mapper, Org.class);
    }

    @Bean(value = "main.OrgRepo")
    @Profile({"orgs-aspect", "all-aspects", "default"})
    public OrgRepoBase<Org, OrgFilter> orgRepo(@Qualifier("main.OrgReadDao") MonoReadDao<String, Org, OrgFilter> readDao,
                                               @Qualifier("main.OrgWriteDao") MonoWriteDao<String, Org> writeDao) {
        // The empty braces make an anonymous subclass, so the bean's runtime class records Org and
        // OrgFilter as its superclass type arguments.
        return new OrgRepoBase<Org, OrgFilter>(readDao, writeDao) {
        };
    }

    @Bean(value = "main.OrgAspect")
    @Profile({"orgs-aspect", "all-aspects", "default"})
    public OrgsAspectGeneric<Org, OrgFilter> orgService(OrgRepoBase<Org, OrgFilter> orgRepo,
                                                        UserRepo userRepo) {
        // Organisation logic also needs UserRepo, which is defined under the users profiles; under
        // default or all-aspects both are present.
        return new OrgService(orgRepo, userRepo);
    }

    @RestController
    @Profile({"orgs-aspect", "all-aspects", "default"})
    public static class OrgAspectRest extends OrgAspectRestBase<Org, OrgFilter> {
        public OrgAspectRest(OrgsAspectGeneric<Org, OrgFilter> aspect) {
            super(aspect);
        }

    }

    // Shares its superclass's simple name, which is why the extends clause spells out the full
    // package; its ConnectAdmin is injected by the name main.KafkaConnectAdmin.
    @RestController
    @Profile({"admin-aspect", "all-aspects", "default"})
    public static class ConnectAdminRest extends inc.yukawa.chain.kafka.connect.admin.ConnectAdminRest {
        @Autowired
        public ConnectAdminRest(@Qualifier("main.KafkaConnectAdmin") ConnectAdmin connectAdmin) {
            super(connectAdmin);
        }
    }
}
