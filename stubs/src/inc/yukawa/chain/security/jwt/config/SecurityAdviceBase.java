/*
 * Stand-in for the chain framework's SecurityAdviceBase, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.security.jwt.config;

import inc.yukawa.chain.security.principal.ChainSecurity;

/**
 * The security aspect of a module: its name and its rules.
 */
public abstract class SecurityAdviceBase {

    protected final String module;
    protected ChainSecurity chainSecurity;

    protected SecurityAdviceBase(String module) {
        this.module = module;
    }
}
