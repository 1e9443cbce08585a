/*
 * Stand-in for the chain framework's WebFluxSecurityBase, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.security.jwt.config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authorization.AuthorizationDecision;
import org.springframework.security.config.web.server.ServerHttpSecurity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.oauth2.jose.jws.MacAlgorithm;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.jwt.JwtValidators;
import org.springframework.security.oauth2.jwt.NimbusReactiveJwtDecoder;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;

import reactor.core.publisher.Mono;

/**
 * Web security of a module: bearer tokens signed with the {@link JwtSettings}, whose "roles" become authorities.
 */
public abstract class WebFluxSecurityBase {

    public static final String ROLES_CLAIM = "roles";

    @Autowired
    protected JwtSettings jwtSettings;

    /** The paths open without a token. */
    public List<String> permitAllEndpoints() {
        return List.of("/v3/api-docs", "/v3/api-docs/**", "/swagger-ui.html", "/swagger-ui/**", "/webjars/**");
    }

    protected ServerHttpSecurity configureBase(ServerHttpSecurity http) {
        return http.csrf(ServerHttpSecurity.CsrfSpec::disable)
                .httpBasic(ServerHttpSecurity.HttpBasicSpec::disable)
                .formLogin(ServerHttpSecurity.FormLoginSpec::disable)
                .logout(ServerHttpSecurity.LogoutSpec::disable);
    }

    protected ServerHttpSecurity configureAuthenticated(ServerHttpSecurity http) {
        return configureBase(http)
                .authorizeExchange(c -> c
                        .pathMatchers(permitAllEndpoints().toArray(new String[0])).permitAll()
                        .anyExchange().authenticated())
                .oauth2ResourceServer(o -> o.jwt(j -> j
                        .jwtDecoder(jwtDecoder())
                        .jwtAuthenticationConverter(jwt -> Mono.just(
                                new JwtAuthenticationToken(jwt, authorities(jwt), jwt.getSubject())))));
    }

    protected ServerHttpSecurity configureOpen(ServerHttpSecurity http) {
        return configureBase(http).authorizeExchange(c -> c.anyExchange().permitAll());
    }

    protected Mono<AuthorizationDecision> hasAnyAuthority(Mono<Authentication> authentication, String... authorities) {
        List<String> wanted = Arrays.asList(authorities);
        return authentication
                .filter(Authentication::isAuthenticated)
                .map(a -> a.getAuthorities().stream().map(GrantedAuthority::getAuthority).anyMatch(wanted::contains))
                .map(AuthorizationDecision::new)
                .defaultIfEmpty(new AuthorizationDecision(false));
    }

    protected NimbusReactiveJwtDecoder jwtDecoder() {
        SecretKeySpec key = new SecretKeySpec(
                jwtSettings.getTokenSigningKey().getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        NimbusReactiveJwtDecoder decoder = NimbusReactiveJwtDecoder.withSecretKey(key)
                .macAlgorithm(MacAlgorithm.HS256).build();
        decoder.setJwtValidator(JwtValidators.createDefaultWithIssuer(jwtSettings.getTokenIssuer()));
        return decoder;
    }

    private static Collection<GrantedAuthority> authorities(Jwt jwt) {
        List<String> roles = jwt.getClaimAsStringList(ROLES_CLAIM);
        return roles == null ? List.of()
                : roles.stream().map(r -> (GrantedAuthority) new SimpleGrantedAuthority(r)).toList();
    }
}
