/*
 * Stand-in for the chain framework's Credentials, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.security.domain;

public class Credentials {

    private String username;
    private String password;

    public Credentials() {
    }

    public Credentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
