/*
 * Builds the JWT beans for the main module: a helper whose claim keys come from properties with
 * fallback defaults, JWT settings bound from properties, and a token service built on a token
 * factory that uses those settings. Spring injects the settings bean into tokenService, so the
 * settings exist before the token service is built.
 */
package inc.yukawa.chain.modules.main.config.security;

import inc.yukawa.chain.modules.main.service.user.TokenService;
import inc.yukawa.chain.security.jwt.config.JwtConfigBase;
import inc.yukawa.chain.security.jwt.config.JwtSettings;
import inc.yukawa.chain.security.jwt.token.json.JsonWebTokenFactory;
import inc.yukawa.chain.security.jwt.util.AuthContextHelper;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class JwtConfig extends JwtConfigBase {

	@Bean
	public AuthContextHelper authContextHelper(
			@Value("${chain.security.account.details.groupsKey:groups}") String groupsKey,
			@Value("${chain.security.account.details.organisationIdsKey:organisationIds}") String organisationIdsKey) {
		// Each key falls back to its default when the property is unset; for example, with no
		// groupsKey property the helper gets "groups".
		return new AuthContextHelper(groupsKey, organisationIdsKey);
	}

	/* ====================================================
	 * JWT SettingsBean
	 * ==================================================== */
	@Override
	@Bean
	@ConfigurationProperties(prefix = "chain.security.jwt")
	public JwtSettings jwtSettings() {
		return super.jwtSettings();
	}

	@Bean
	public TokenService tokenService(JwtSettings settings) {
		return new TokenService(new JsonWebTokenFactory(settings, null));
	}

}
