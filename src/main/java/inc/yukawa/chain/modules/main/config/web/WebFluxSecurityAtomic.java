/*
 * Configures WebFlux security with reactive method security, active when the jwt profile is on or
 * the open profile is off. The filter chain comes from the base class's authenticated setup. The
 * list of endpoints that need no authentication is the base list plus registration, self-service
 * password reset and organisation icons.
 */
package inc.yukawa.chain.modules.main.config.web;

import inc.yukawa.chain.security.jwt.config.WebFluxSecurityBase;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.security.config.annotation.method.configuration.EnableReactiveMethodSecurity;
import org.springframework.security.config.annotation.web.reactive.EnableWebFluxSecurity;
import org.springframework.security.config.web.server.ServerHttpSecurity;
import org.springframework.security.web.server.SecurityWebFilterChain;

@Configuration
@EnableWebFluxSecurity
@EnableReactiveMethodSecurity
@Profile({ "jwt", "!open" })
public class WebFluxSecurityAtomic extends WebFluxSecurityBase {
    @SuppressWarnings("unused")
    private static final Logger log = LoggerFactory.getLogger(WebFluxSecurityAtomic.class);

    @Bean
    public SecurityWebFilterChain springSecurityFilterChain(ServerHttpSecurity http) {
        // The base class configures the injected ServerHttpSecurity builder, and build() turns it
        // into the filter chain bean.
        return configureAuthenticated(http).build();
    }

    @Override
    @Bean("main.PermitEndpoints")
    public List<String> permitAllEndpoints() {
        // The base entries are copied into a new list, so the additions below go only into this
        // list and the one the base returned stays as it was.
        var permitAllEndpoints = new ArrayList<String>(super.permitAllEndpoints());
        permitAllEndpoints.add("/users/register");
        permitAllEndpoints.add("/users/password/self-reset");
        permitAllEndpoints.add("/orgs/icon/*");
        return permitAllEndpoints;
    }
}
