// Sign-in stand-in, not the real sign-in service: prints a bearer token for a user name and roles, signed with the
// chain.security.jwt settings of application.yml (or their environment overrides), as the service checks them.

import inc.yukawa.chain.security.jwt.config.JwtSettings;
import inc.yukawa.chain.security.jwt.token.json.JsonWebTokenFactory;

import java.util.Arrays;

import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.env.YamlPropertySourceLoader;
import org.springframework.core.env.StandardEnvironment;
import org.springframework.core.io.FileSystemResource;

public class SignIn {

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: stubs/sign-in.sh <username> [ROLE_...]...");
            System.exit(2);
        }
        StandardEnvironment env = new StandardEnvironment();
        new YamlPropertySourceLoader()
                .load("application", new FileSystemResource("src/main/resources/application.yml"))
                .forEach(env.getPropertySources()::addLast);
        JwtSettings settings = Binder.get(env).bind("chain.security.jwt", JwtSettings.class).get();
        String[] roles = Arrays.copyOfRange(args, 1, args.length);
        System.out.println(new JsonWebTokenFactory(settings, null).createToken(args[0], Arrays.asList(roles)));
    }
}
