/*
 * Plugs an anonymous MainSecurity instance into the inherited SecurityAdviceBase aspect, which is
 * constructed with the module name "main".
 */
package inc.yukawa.chain.modules.main.config;

import inc.yukawa.chain.modules.main.service.security.MainSecurity;
import inc.yukawa.chain.security.jwt.config.SecurityAdviceBase;

import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * Security aspect of the main module, active unless the "open" profile is set.
 */
@Aspect
@Configuration
@Profile("!open")
public class MainSecurityAdvice extends SecurityAdviceBase {

    private static final Logger log = LoggerFactory.getLogger(MainSecurityAdvice.class);

    {
        // Instance initializers run after super("main") returns, so the base constructor cannot
        // yet see this chainSecurity value.
        chainSecurity = new MainSecurity() {};
    }

    public MainSecurityAdvice() {
        super("main");
    }

}
