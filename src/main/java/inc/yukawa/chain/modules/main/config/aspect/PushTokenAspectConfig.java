/*
 * Registers a push-token CRUD repository under main.PushTokenRepo when any one of the listed
 * profiles is active.
 */
package inc.yukawa.chain.modules.main.config.aspect;

import inc.yukawa.chain.base.core.event.ChainEventBean;
import inc.yukawa.chain.base.mono.repos.CrudRepository;
import inc.yukawa.chain.kafka.event.EventBasedRepo;
import inc.yukawa.chain.modules.main.core.domain.push.PushToken;
import inc.yukawa.chain.modules.main.core.domain.push.PushTokenFilter;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@Profile({"push-token-aspect", "all-aspects", "default"})
public class PushTokenAspectConfig {

    @Bean("main.PushTokenRepo")
    public CrudRepository<String, PushToken, PushTokenFilter> pushTokenRepo() {
        // The trailing braces create an anonymous subclass with the generic types fixed. All three
        // constructor arguments are null.
        return new EventBasedRepo<String, PushToken, PushTokenFilter, ChainEventBean<PushToken>>(null, null, null) {
        };
    }

}
