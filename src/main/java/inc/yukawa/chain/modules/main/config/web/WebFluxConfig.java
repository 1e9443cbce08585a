/*
 * Configures the WebFlux layer: a redirect route for the Swagger UI, JSON codecs built from the
 * inherited objectMapper with tuned serialization settings, and a global error handler that maps
 * exceptions to HTTP status codes and writes a JSON ResultDetail body. The error handler
 * serializes with the ObjectMapper bean passed as its parameter, which shadows the field tuned in
 * configureHttpMessageCodecs.
 */
package inc.yukawa.chain.modules.main.config.web;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import inc.yukawa.chain.base.core.domain.result.ResultDetail;
import inc.yukawa.chain.base.webflux.config.WebFluxConfigBase;

import jakarta.persistence.EntityExistsException;
import jakarta.persistence.EntityNotFoundException;
import jakarta.persistence.NoResultException;
import jakarta.persistence.PessimisticLockException;
import jakarta.validation.ValidationException;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.web.reactive.error.ErrorWebExceptionHandler;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.core.io.buffer.DataBuffer;
import org.springframework.core.io.buffer.DataBufferFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.MediaType;
import org.springframework.http.codec.ServerCodecConfigurer;
import org.springframework.http.codec.json.Jackson2JsonDecoder;
import org.springframework.http.codec.json.Jackson2JsonEncoder;
import org.springframework.http.server.reactive.ServerHttpResponse;
import org.springframework.web.reactive.config.EnableWebFlux;
import org.springframework.web.reactive.config.ResourceHandlerRegistry;
import org.springframework.web.reactive.config.WebFluxConfigurer;
import org.springframework.web.reactive.function.client.WebClientResponseException;
import org.springframework.web.reactive.function.server.RequestPredicates;
import org.springframework.web.reactive.function.server.RouterFunction;
import org.springframework.web.reactive.function.server.RouterFunctions;
import org.springframework.web.reactive.function.server.ServerResponse;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

@Configuration
@EnableWebFlux
public class WebFluxConfig extends WebFluxConfigBase implements WebFluxConfigurer {
    private final static Logger LOG = LoggerFactory.getLogger(WebFluxConfig.class);

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // intentionally registers no resource handlers
    }

    /*
     * ======================================================
     * /swagger-ui/index.html -> ../webjars/swagger-ui/index.html
     * ======================================================
     */
    @Override
    public RouterFunction<ServerResponse> swaggerRouterFunction() {
        // permanentRedirect answers 308, and the relative target resolves against the request
        // path, so a client lands on /webjars/swagger-ui/index.html.
        return RouterFunctions
                .route(RequestPredicates.GET("/swagger-ui/index.html"),
                        req -> ServerResponse.permanentRedirect(URI.create("../webjars/swagger-ui/index.html"))
                        .build());
    }

    @Override
    public void configureHttpMessageCodecs(ServerCodecConfigurer configurer) {
        // These calls change the shared mapper in place, so every holder of it sees them; null
        // fields are omitted and dates are written as text rather than numeric timestamps.
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        objectMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        objectMapper.configure(JsonGenerator.Feature.IGNORE_UNKNOWN, true);

        // Encoder and decoder wrap the same mapper so requests and responses follow one
        // configuration.
        configurer.defaultCodecs().jackson2JsonEncoder(new Jackson2JsonEncoder(objectMapper));
        configurer.defaultCodecs().jackson2JsonDecoder(new Jackson2JsonDecoder(objectMapper));
    }

    /**
     * Order -2 puts this ahead of Spring Boot's default error handler, which is ordered -1, so it
     * handles errors first.
     */
    @Bean
    @Order(-2)
    public ErrorWebExceptionHandler globalErrorHandler(ObjectMapper objectMapper) {
        return (ServerWebExchange exchange, Throwable t) -> {
            HttpStatusCode statusCode;

            // Validation, illegal argument and these persistence exceptions, including not-found
            // and lock failures, are all reported to the client as 400.
            if (t instanceof ValidationException ||
                    t instanceof IllegalArgumentException ||
                    t instanceof EntityExistsException ||
                    t instanceof EntityNotFoundException ||
                    t instanceof NoResultException ||
                    t instanceof PessimisticLockException) {
                LOG.debug("Handling bad request error {} {} from {}", t.getClass(), t.getMessage(),
                        t.getStackTrace()[0]);
                statusCode = HttpStatus.BAD_REQUEST;
            }
            else if (t instanceof WebClientResponseException) {
                LOG.warn("Handling external service error {} {} from {}", t.getClass(), t.getMessage(),
                        t.getStackTrace()[0]);
                statusCode = ((WebClientResponseException) t).getStatusCode();
            }
            else if (t instanceof ResponseStatusException) {
                LOG.warn("Handling external service error {} {} from {}", t.getClass(), t.getMessage(),
                        t.getStackTrace()[0]);
                statusCode = ((ResponseStatusException) t).getStatusCode();
            }
            else {
                LOG.error("Internal server error", t);
                statusCode = HttpStatus.INTERNAL_SERVER_ERROR;
            }

            ServerHttpResponse rsp = exchange.getResponse();
            DataBufferFactory bufferFactory = rsp.bufferFactory();

            // The body is ResultDetail.error with the exception message, the status text
            // (HttpStatus.BAD_REQUEST renders as "400 BAD_REQUEST") and the exception class;
            // serialization runs only when writeWith subscribes.
            Mono<DataBuffer> dataBuffer = Mono.just(bufferFactory.allocateBuffer()).map(b -> {
                try {
                    return b.write(
                            objectMapper.writeValueAsBytes(
                                    ResultDetail.error(
                                            t.getMessage(), statusCode.toString(), t.getClass())));
                } catch (JsonProcessingException e) {
                    LOG.error("Error during error handling", e);
                    // If the ResultDetail cannot be serialized, the serializer's own message is
                    // written as raw bytes instead, while the content type still says JSON.
                    return b.write(e.getMessage().getBytes());
                }
            });

            // Status and content type are set before writeWith because the response commits its
            // headers once writing starts.
            rsp.setStatusCode(statusCode);
            rsp.getHeaders().setContentType(MediaType.APPLICATION_JSON);
            return rsp.writeWith(dataBuffer);
        };
    }

}
