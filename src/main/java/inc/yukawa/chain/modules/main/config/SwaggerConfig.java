/*
 * Builds the Swagger 2 documentation for the WebFlux API. One base Docket covers every handler and
 * path. Under the open profile it is published as is; otherwise it gains an OAuth password-grant
 * scheme and a security context that requires that scheme on all paths except those in the
 * optional permit-endpoint list. The scheme and the security reference are linked by the shared
 * name OAuthLogin and by the same scopes built from the role list.
 */
package inc.yukawa.chain.modules.main.config;

import com.fasterxml.classmate.TypeResolver;

import inc.yukawa.chain.base.rest.config.SwaggerConfigBase;
import inc.yukawa.chain.base.service.util.ExtHostUtil;
import inc.yukawa.chain.base.webflux.springfox.RecursiveAlternateTypeRule;
import inc.yukawa.chain.security.domain.RoleInfo;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.web.server.ServerWebExchange;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.OAuthBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.AuthorizationScope;
import springfox.documentation.service.Contact;
import springfox.documentation.service.GrantType;
import springfox.documentation.service.ResourceOwnerPasswordCredentialsGrant;
import springfox.documentation.service.SecurityReference;
import springfox.documentation.service.SecurityScheme;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.contexts.SecurityContext;
import springfox.documentation.spi.service.contexts.SecurityContextBuilder;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger.web.SecurityConfiguration;
import springfox.documentation.swagger.web.SecurityConfigurationBuilder;
import springfox.documentation.swagger2.annotations.EnableSwagger2WebFlux;

@Configuration
@EnableSwagger2WebFlux
public class SwaggerConfig extends SwaggerConfigBase {

    /**
     * Roles offered as OAuth scopes; scopes() treats null as no scopes at all.
     */
    private List<RoleInfo> userRoles;

    /**
     * Optional: when no such bean exists, the field stays null and every documented path requires
     * the token.
     */
    @Autowired(required = false)
    @Qualifier("main.PermitEndpoints")
    private List<String> permitAllEndpoints;

    @Autowired
    private TypeResolver resolver;

    /**
     * Instant is documented as String, and ServerWebExchange parameters are hidden because WebFlux
     * supplies them. The two rules built from the resolver handle Mono and Flux types.
     */
    protected Docket apiBase() {
        return new Docket(DocumentationType.SWAGGER_2)
                .host(swaggerHost())
                .protocols(new HashSet<>(Arrays.asList(swaggerSchemes())))
                .apiInfo(apiInfo())
                .select()
                .apis(RequestHandlerSelectors.any())
                .paths(PathSelectors.any())
                .build()
                .directModelSubstitute(Instant.class, String.class)
                .ignoredParameterTypes(ServerWebExchange.class)
                .alternateTypeRules(RecursiveAlternateTypeRule.ruleMono(resolver))
                .alternateTypeRules(RecursiveAlternateTypeRule.ruleFlux(resolver));
    }

    @Bean
    @Profile("open")
    public Docket apiOpen() {
        return apiBase();
    }

    @Bean
    @Profile("!open")
    public Docket apiJwt() {
        // Calls apiBase() afresh, so the open and secured Dockets never share an instance; the
        // profiles allow only one of them at a time.
        return apiBase()
                .securitySchemes(securitySchemes())
                .securityContexts(securityContexts());
    }

    private ApiInfo apiInfo() {
        // The description shows the external host and port plus the time this Docket was built,
        // not the time of any request.
        return new ApiInfoBuilder()
                .contact(contact())
                .title("CHAIN Main")
                .description(String.format("%s (%s)",
                        ExtHostUtil.getExtHost(extHost, extPort), new Date()))
                .version(version)
                .build();
    }

    private Contact contact() {
        return new Contact(
                "Sample Corp",
                "http://www.sample.example/docs",
                "info@sample.example");
    }

    private List<SecurityScheme> securitySchemes() {
        return Arrays.asList(oauth());
    }

    private List<SecurityContext> securityContexts() {
        Predicate<String> any = PathSelectors.any();
        if (permitAllEndpoints != null) {
            for (String endpoint : permitAllEndpoints) {
                any = any.and(PathSelectors.ant(endpoint).negate());
            }
        }
        SecurityContextBuilder scb = SecurityContext.builder()
                .securityReferences(tokenAuthRefs())
                .forPaths(any);
        return Collections.singletonList(scb.build());
    }

    /**
     * This name must equal the one in tokenAuthRefs(), or the context's reference points at no
     * scheme.
     */
    SecurityScheme oauth() {
        return new OAuthBuilder()
                .name("OAuthLogin")
                .scopes(Arrays.asList(scopes()))
                .grantTypes(grantTypes())
                .build();
    }

    List<GrantType> grantTypes() {
        List<GrantType> grantTypes = new ArrayList<>();
        // Password grant: Swagger UI sends the user's credentials to the URL from
        // swaggerLoginFormUrl() to obtain a token.
        grantTypes.add(new ResourceOwnerPasswordCredentialsGrant(swaggerLoginFormUrl()));
        return grantTypes;
    }

    private AuthorizationScope[] scopes() {
        if (userRoles == null) {
            return new AuthorizationScope[0];
        }
        // Each role becomes one scope named by its short name and described by its description, in
        // list order.
        return userRoles.stream()
                .map(info -> new AuthorizationScope(info.getShortName(), info.getDesc()))
                .toArray(AuthorizationScope[]::new);
    }

    @Bean
    @Profile("!open")
    SecurityConfiguration securityConfiguration() {
        // Configures the Swagger UI login dialog; scopes chosen there are joined with commas in
        // the token request.
        return SecurityConfigurationBuilder.builder()
                .clientId(clientId())
                .realm("ChainRealm")
                .appName(appPrefix + "main")
                .scopeSeparator(",")
                .build();
    }

    protected List<SecurityReference> tokenAuthRefs() {
        // Builds a fresh scope array on each call, holding the same scopes that oauth() offers.
        return Collections.singletonList(new SecurityReference("OAuthLogin", scopes()));
    }

    protected String clientId() {
        return null;
    }

}
