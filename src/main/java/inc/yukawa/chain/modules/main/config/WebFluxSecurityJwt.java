package inc.yukawa.chain.modules.main.config;

import inc.yukawa.chain.security.jwt.config.WebFluxSecurityBase;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Profile;
import org.springframework.http.HttpMethod;
import org.springframework.security.config.annotation.method.configuration.EnableReactiveMethodSecurity;
import org.springframework.security.config.annotation.web.reactive.EnableWebFluxSecurity;
import org.springframework.security.config.web.server.ServerHttpSecurity;
import org.springframework.security.web.server.SecurityWebFilterChain;

@EnableWebFluxSecurity
@EnableReactiveMethodSecurity
@Profile({"jwt", "!open"})
public class WebFluxSecurityJwt extends WebFluxSecurityBase {

    // Top tier of the role hierarchy. Every other array below starts from it, so holders of
    // ROLE_ADMIN or ROLE_MAIN_ADMIN pass every role check in this class.
    protected static final String[] ADMINS = new String[]{"ROLE_ADMIN", "ROLE_MAIN_ADMIN"};
    // Each tier copies the one above and appends to it, so EDITORS holds 3 roles and READERS 4. A
    // higher role therefore always satisfies a lower check.
    protected static final String[] EDITORS = ArrayUtils.add(ADMINS, "ROLE_MAIN_EDIT");
    protected static final String[] READERS = ArrayUtils.add(EDITORS, "ROLE_MAIN_READ");

    // Every area follows the same shape. Admins add the area's admin role (3 entries), editors add
    // its edit role plus ROLE_MAIN_EDIT (5), and readers add its read role plus ROLE_MAIN_READ
    // (7), so the global main roles also open each area.
    protected static final String[] USER_ADMINS = ArrayUtils.add(ADMINS, "ROLE_USER_ADMIN");
    // Including ROLE_MAIN_EDIT here lets a global editor reach user edit endpoints without holding
    // a user-specific role.
    protected static final String[] USER_EDITORS = ArrayUtils.addAll(USER_ADMINS, "ROLE_USER_EDIT", "ROLE_MAIN_EDIT");
    protected static final String[] USER_READERS = ArrayUtils.addAll(USER_EDITORS, "ROLE_USER_READ", "ROLE_MAIN_READ");

    protected static final String[] GROUP_ADMINS = ArrayUtils.add(ADMINS, "ROLE_GROUP_ADMIN");
    protected static final String[] GROUP_EDITORS = ArrayUtils.addAll(GROUP_ADMINS, "ROLE_GROUP_EDIT", "ROLE_MAIN_EDIT");
    protected static final String[] GROUP_READERS = ArrayUtils.addAll(GROUP_EDITORS, "ROLE_GROUP_READ", "ROLE_MAIN_READ");

    protected static final String[] MEMBERSHIP_ADMINS = ArrayUtils.add(ADMINS, "ROLE_MEMBERSHIP_ADMIN");
    protected static final String[] MEMBERSHIP_EDITORS = ArrayUtils.addAll(MEMBERSHIP_ADMINS, "ROLE_MEMBERSHIP_EDIT", "ROLE_MAIN_EDIT");
    protected static final String[] MEMBERSHIP_READERS = ArrayUtils.addAll(MEMBERSHIP_EDITORS, "ROLE_MEMBERSHIP_READ", "ROLE_MAIN_READ");

    protected static final String[] LABEL_ADMINS = ArrayUtils.add(ADMINS, "ROLE_LABEL_ADMIN");
    protected static final String[] LABEL_EDITORS = ArrayUtils.addAll(LABEL_ADMINS, "ROLE_LABEL_EDIT", "ROLE_MAIN_EDIT");
    protected static final String[] LABEL_READERS = ArrayUtils.addAll(LABEL_EDITORS, "ROLE_LABEL_READ", "ROLE_MAIN_READ");

    protected static final String[] ORG_ADMINS = ArrayUtils.add(ADMINS, "ROLE_ORG_ADMIN");
    protected static final String[] ORG_EDITORS = ArrayUtils.addAll(ORG_ADMINS, "ROLE_ORG_EDIT", "ROLE_MAIN_EDIT");
    protected static final String[] ORG_READERS = ArrayUtils.addAll(ORG_EDITORS, "ROLE_ORG_READ", "ROLE_MAIN_READ");

    protected static final String[] ROLE_ADMINS = ArrayUtils.add(ADMINS, "ROLE_ROLE_ADMIN");
    protected static final String[] ROLE_EDITORS = ArrayUtils.addAll(ROLE_ADMINS, "ROLE_ROLE_EDIT", "ROLE_MAIN_EDIT");
    protected static final String[] ROLE_READERS = ArrayUtils.addAll(ROLE_EDITORS, "ROLE_ROLE_READ", "ROLE_MAIN_READ");

    protected static final String[] SETTING_ADMINS = ArrayUtils.add(ADMINS, "ROLE_SETTING_ADMIN");
    protected static final String[] SETTING_EDITORS = ArrayUtils.addAll(SETTING_ADMINS, "ROLE_SETTING_EDIT", "ROLE_MAIN_EDIT");
    protected static final String[] SETTING_READERS = ArrayUtils.addAll(SETTING_EDITORS, "ROLE_SETTING_READ", "ROLE_MAIN_READ");

    protected static final String[] TAG_ADMINS = ArrayUtils.add(ADMINS, "ROLE_TAG_ADMIN");
    protected static final String[] TAG_EDITORS = ArrayUtils.addAll(TAG_ADMINS, "ROLE_TAG_EDIT", "ROLE_MAIN_EDIT");
    protected static final String[] TAG_READERS = ArrayUtils.addAll(TAG_EDITORS, "ROLE_TAG_READ", "ROLE_MAIN_READ");

    @Bean
    public SecurityWebFilterChain springSecurityFilterChain(ServerHttpSecurity http) {
        ServerHttpSecurity.AuthorizeExchangeSpec exchangeSpec = configureBase(http)
                .authorizeExchange()
                .pathMatchers("/**/ping").permitAll()
                .pathMatchers("/admin/**")
                .access((authentication, context) -> hasAnyAuthority(authentication, ADMINS))
                .anyExchange().authenticated()
                ;
        return exchangeSpec
                .and()
                .build();
    }

    // Builds a tiered chain from the same base. After the ping and /admin rules, each area prefix
    // gets its own name and method rules, and method-wide fallbacks then cover the remaining
    // paths.
    public SecurityWebFilterChain _springSecurityFilterChain(ServerHttpSecurity http) {
        ServerHttpSecurity.AuthorizeExchangeSpec exchangeSpec = configureBase(http)
                .authorizeExchange()
                .pathMatchers("/**/ping").permitAll()
                .pathMatchers("/admin/**")
                .access((authentication, context) -> hasAnyAuthority(authentication, ADMINS));

        // The prefix calls run before the global fallbacks below, so a PUT to /users/5 is judged
        // against USER_EDITORS (5 roles) rather than EDITORS (3).
        configureForPrefix(exchangeSpec, "/users", USER_ADMINS, USER_EDITORS, USER_READERS);
        configureForPrefix(exchangeSpec, "/groups", GROUP_ADMINS, GROUP_EDITORS, GROUP_READERS);
        configureForPrefix(exchangeSpec, "/membership", MEMBERSHIP_ADMINS, MEMBERSHIP_EDITORS, MEMBERSHIP_READERS);
        configureForPrefix(exchangeSpec, "/labels", LABEL_ADMINS, LABEL_EDITORS, LABEL_READERS);
        configureForPrefix(exchangeSpec, "/orgs", ORG_ADMINS, ORG_EDITORS, ORG_READERS);
        configureForPrefix(exchangeSpec, "/roles", ROLE_ADMINS, ROLE_EDITORS, ROLE_READERS);
        configureForPrefix(exchangeSpec, "/settings", SETTING_ADMINS, SETTING_EDITORS, SETTING_READERS);
        configureForPrefix(exchangeSpec, "/tags", TAG_ADMINS, TAG_EDITORS, TAG_READERS);

        // Fallbacks for paths outside the prefixes: writes need EDITORS and GET needs READERS. Any
        // other method, such as HEAD, OPTIONS or PATCH, reaches anyExchange and needs ADMINS.
        return exchangeSpec
                .pathMatchers(HttpMethod.PUT, "/**").access((authentication, context) -> hasAnyAuthority(authentication, EDITORS))
                .pathMatchers(HttpMethod.DELETE, "/**").access((authentication, context) -> hasAnyAuthority(authentication, EDITORS))
                .pathMatchers(HttpMethod.POST, "/**").access((authentication, context) -> hasAnyAuthority(authentication, EDITORS))
                .pathMatchers(HttpMethod.GET, "/**").access((authentication, context) -> hasAnyAuthority(authentication, READERS))
                .anyExchange().access((authentication, context) -> hasAnyAuthority(authentication, ADMINS))
                .and()
                .build();
    }

    // Exposes the inherited endpoint list unchanged as a bean named main.PermitEndpoints, so it
    // can be injected by that name.
    @Override
    @Bean("main.PermitEndpoints")
    public List<String> permitAllEndpoints() {
        return super.permitAllEndpoints();
    }

    // Adds the rules for one prefix onto the shared spec and returns it. Name-based rules come
    // first, so /users/findAll needs only reader roles even for a POST. '*' matches only within
    // one path segment, so /users/edit/5 misses /edit* and is decided by the method rules at the
    // end: PUT needs editors and GET needs readers.
    protected ServerHttpSecurity.AuthorizeExchangeSpec configureForPrefix(ServerHttpSecurity.AuthorizeExchangeSpec exchangeSpec, String prefix, String[] adminRoles, String[] editorRoles, String[] readerRoles) {
        return exchangeSpec
                .pathMatchers(prefix + "/admin/**").access((authentication, context) -> hasAnyAuthority(authentication, adminRoles))
                .pathMatchers(prefix + "/edit*").access((authentication, context) -> hasAnyAuthority(authentication, editorRoles))
                .pathMatchers(prefix + "/delete*").access((authentication, context) -> hasAnyAuthority(authentication, editorRoles))
                .pathMatchers(prefix + "/cancel*").access((authentication, context) -> hasAnyAuthority(authentication, editorRoles))
                .pathMatchers(prefix + "/create*").access((authentication, context) -> hasAnyAuthority(authentication, editorRoles))
                .pathMatchers(prefix + "/send*").access((authentication, context) -> hasAnyAuthority(authentication, editorRoles))
                .pathMatchers(prefix + "/find*").access((authentication, context) -> hasAnyAuthority(authentication, readerRoles))
                .pathMatchers(prefix + "/find*").access((authentication, context) -> hasAnyAuthority(authentication, readerRoles))
                .pathMatchers(prefix + "/query*").access((authentication, context) -> hasAnyAuthority(authentication, readerRoles))
                .pathMatchers(prefix + "/load*").access((authentication, context) -> hasAnyAuthority(authentication, readerRoles))
                .pathMatchers(prefix + "/suggest*").access((authentication, context) -> hasAnyAuthority(authentication, readerRoles))
                .pathMatchers(prefix + "/report*").access((authentication, context) -> hasAnyAuthority(authentication, readerRoles))
                .pathMatchers(prefix + "/search*").access((authentication, context) -> hasAnyAuthority(authentication, readerRoles))
                .pathMatchers(prefix + "/request*").access((authentication, context) -> hasAnyAuthority(authentication, readerRoles))
                .pathMatchers(HttpMethod.PUT, prefix, prefix + "/**").access((authentication, context) -> hasAnyAuthority(authentication, editorRoles))
                .pathMatchers(HttpMethod.DELETE, prefix, prefix + "/**").access((authentication, context) -> hasAnyAuthority(authentication, editorRoles))
                .pathMatchers(HttpMethod.POST, prefix, prefix + "/**").access((authentication, context) -> hasAnyAuthority(authentication, editorRoles))
                .pathMatchers(HttpMethod.GET, prefix, prefix + "/**").access((authentication, context) -> hasAnyAuthority(authentication, readerRoles));
    }
}
