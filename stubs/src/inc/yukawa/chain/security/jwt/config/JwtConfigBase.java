/*
 * Stand-in for the chain framework's JwtConfigBase, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.security.jwt.config;

public abstract class JwtConfigBase {

    /** The settings to sign and check tokens with; subclasses bind them. */
    public JwtSettings jwtSettings() {
        return new JwtSettings();
    }
}
