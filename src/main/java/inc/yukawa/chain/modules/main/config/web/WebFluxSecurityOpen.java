/*
 * Under the "open" profile, registers a security filter chain built only from the base class's
 * open configuration, with no per-path role rules.
 */
package inc.yukawa.chain.modules.main.config.web;

import inc.yukawa.chain.security.jwt.config.WebFluxSecurityBase;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.security.config.annotation.web.reactive.EnableWebFluxSecurity;
import org.springframework.security.config.web.server.ServerHttpSecurity;
import org.springframework.security.web.server.SecurityWebFilterChain;

@Configuration
@EnableWebFluxSecurity
@Profile("open")
public class WebFluxSecurityOpen extends WebFluxSecurityBase {

	@Bean
	public SecurityWebFilterChain springSecurityFilterChain(ServerHttpSecurity http) {
		// How configureOpen treats requests is defined in WebFluxSecurityBase; this line only
		// builds the chain from it.
		return configureOpen(http).build();
	}
}
