/*
 * Stand-in for the chain framework's OpenApiConfigBase, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.rest.config;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.info.Info;

import org.springframework.beans.factory.annotation.Value;

public abstract class OpenApiConfigBase {

    @Value("${spring.application.name}")
    protected String appName;

    @Value("${chain.api.version:}")
    protected String apiVersion;

    protected OpenAPI baseOpenAPI() {
        return new OpenAPI().info(new Info().title(appName).version(apiVersion));
    }
}
