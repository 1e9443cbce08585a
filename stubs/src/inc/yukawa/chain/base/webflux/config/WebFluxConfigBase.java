/*
 * Stand-in for the chain framework's WebFluxConfigBase, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.webflux.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.web.reactive.function.server.RequestPredicates;
import org.springframework.web.reactive.function.server.RouterFunction;
import org.springframework.web.reactive.function.server.RouterFunctions;
import org.springframework.web.reactive.function.server.ServerResponse;

public abstract class WebFluxConfigBase {

    @Autowired
    protected ObjectMapper objectMapper;

    @Bean
    public RouterFunction<ServerResponse> swaggerRouterFunction() {
        return RouterFunctions.route(RequestPredicates.GET("/swagger-ui/index.html"),
                req -> ServerResponse.permanentRedirect(URI.create("/webjars/swagger-ui/index.html")).build());
    }
}
