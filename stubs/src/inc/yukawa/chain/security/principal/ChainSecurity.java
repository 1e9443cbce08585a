/*
 * Stand-in for the chain framework's ChainSecurity, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.security.principal;

/**
 * The security rules of a module, declared as a bean; this module calls none of its members.
 */
public class ChainSecurity {
}
