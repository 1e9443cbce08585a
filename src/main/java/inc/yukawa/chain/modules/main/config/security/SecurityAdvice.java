/*
 * Registers an AspectJ advice for the main module, active unless the open profile is on. It
 * imports the security beans declared in main-security-atomic.xml and gives the base advice the
 * ChainSecurity bean qualified as main.Security.
 */
package inc.yukawa.chain.modules.main.config.security;

import inc.yukawa.chain.security.jwt.config.SecurityAdviceBase;
import inc.yukawa.chain.security.principal.ChainSecurity;

import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;
import org.springframework.context.annotation.Profile;

@Aspect
@Configuration
@Profile("!open")
@ImportResource(locations = {
		"classpath:META-INF/security/main-security-atomic.xml",
})
public class SecurityAdvice extends SecurityAdviceBase {
    @SuppressWarnings("unused")
    private static final Logger log = LoggerFactory.getLogger(SecurityAdvice.class);

    public SecurityAdvice(@Autowired @Qualifier("main.Security") ChainSecurity mainSecurity) {
        // The module name has to go to the base constructor first; the inherited chainSecurity
        // field can only be set after that call.
        super("main");
        this.chainSecurity = mainSecurity;
    }
}
