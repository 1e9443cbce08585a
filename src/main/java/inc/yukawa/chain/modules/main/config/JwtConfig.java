/*
 * Exposes the inherited JWT settings as a bean whose fields Spring fills from chain.security.jwt.*
 * properties.
 */
package inc.yukawa.chain.modules.main.config;

import inc.yukawa.chain.security.jwt.config.JwtConfigBase;
import inc.yukawa.chain.security.jwt.config.JwtSettings;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration file containing config parameters to get and apply JWT tokens
 */
@Configuration
public class JwtConfig extends JwtConfigBase {

    /**
     * Overridden only to attach the bean and property-binding annotations; the object itself still
     * comes from the base class.
     */
    @Override
    @Bean
    @ConfigurationProperties(prefix = "chain.security.jwt")
    public JwtSettings jwtSettings() {
        return super.jwtSettings();
    }

}
