/*
 * Registers the topic subscription repository bean, and the components in the subscription
 * service's package, whenever one of the listed profiles is active. The repository is an anonymous
 * subclass of the event-based repo, created with three null constructor arguments.
 */
package inc.yukawa.chain.modules.main.config.aspect;

import inc.yukawa.chain.base.core.event.ChainEventBean;
import inc.yukawa.chain.base.mono.repos.CrudRepository;
import inc.yukawa.chain.kafka.event.EventBasedRepo;
import inc.yukawa.chain.modules.main.core.domain.push.TopicSubscription;
import inc.yukawa.chain.modules.main.core.domain.push.TopicSubscriptionFilter;
import inc.yukawa.chain.modules.main.core.domain.push.TopicSubscriptionId;
import inc.yukawa.chain.modules.main.service.subscription.TopicSubscriptionService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * Because "default" is in the profile list, these beans also load when no profile is set
 * explicitly, since Spring then activates the default profile.
 */
@Configuration
@Profile({"topic-subscription-aspect", "all-aspects", "default"})
@ComponentScan(basePackageClasses = TopicSubscriptionService.class)
public class TopicSubscriptionAspectConfig {

    @Bean("main.TopicSubscriptionRepo")
    public CrudRepository<TopicSubscriptionId, TopicSubscription, TopicSubscriptionFilter> topicSubscriptionRepo() {
        // The empty braces create an anonymous subclass, so all four type arguments are kept at
        // runtime in its generic superclass signature.
        return new EventBasedRepo<TopicSubscriptionId, TopicSubscription, TopicSubscriptionFilter, ChainEventBean<TopicSubscription>>(null,null,null) {
        };
    }

}
