package inc.yukawa.chain.modules.main.service.user;

import inc.yukawa.chain.security.jwt.token.json.JsonWebTokenFactory;

/**
 * Holds the token factory for the user aspect; no route calls it yet.
 */
public class TokenService {

    private final JsonWebTokenFactory tokenFactory;

    /**
     * Takes the factory from its caller and builds none of its own.
     */
    public TokenService(JsonWebTokenFactory tokenFactory) {
        this.tokenFactory = tokenFactory;
    }
}
