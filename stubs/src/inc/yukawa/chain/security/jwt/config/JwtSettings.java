/*
 * Stand-in for the chain framework's JwtSettings (bound from chain.security.jwt; tokenExpirationTime in minutes), written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.security.jwt.config;

public class JwtSettings {

    private String tokenIssuer;
    private String tokenSigningKey;
    private Integer tokenExpirationTime;

    public JwtSettings() {
    }

    public String getTokenIssuer() {
        return tokenIssuer;
    }

    public void setTokenIssuer(String tokenIssuer) {
        this.tokenIssuer = tokenIssuer;
    }

    public String getTokenSigningKey() {
        return tokenSigningKey;
    }

    public void setTokenSigningKey(String tokenSigningKey) {
        this.tokenSigningKey = tokenSigningKey;
    }

    public Integer getTokenExpirationTime() {
        return tokenExpirationTime;
    }

    public void setTokenExpirationTime(Integer tokenExpirationTime) {
        this.tokenExpirationTime = tokenExpirationTime;
    }
}
