/*
 * Stand-in for the chain framework's JsonWebTokenFactory, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.security.jwt.token.json;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import inc.yukawa.chain.security.jwt.config.JwtSettings;
import inc.yukawa.chain.security.jwt.config.WebFluxSecurityBase;

import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Signs tokens with the {@link JwtSettings}: subject, issuer, roles and expiry.
 */
public class JsonWebTokenFactory {

    private final JwtSettings settings;
    private final Clock clock;

    public JsonWebTokenFactory(JwtSettings settings, Clock clock) {
        this.settings = settings;
        this.clock = clock != null ? clock : Clock.systemUTC();
    }

    public String createToken(String username, Collection<String> roles) {
        Instant now = clock.instant();
        JWTClaimsSet claims = new JWTClaimsSet.Builder()
                .subject(username)
                .issuer(settings.getTokenIssuer())
                .issueTime(Date.from(now))
                .expirationTime(Date.from(now.plus(Duration.ofMinutes(settings.getTokenExpirationTime()))))
                .claim(WebFluxSecurityBase.ROLES_CLAIM, new ArrayList<>(roles))
                .build();
        SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256), claims);
        try {
            jwt.sign(new MACSigner(settings.getTokenSigningKey().getBytes(StandardCharsets.UTF_8)));
        } catch (JOSEException e) {
            throw new IllegalStateException("Unable to sign token", e);
        }
        return jwt.serialize();
    }
}
