/*
 * Adjusts the inherited Jackson ObjectMapper and installs it as the WebFlux JSON encoder and
 * decoder, so request and response bodies share one set of settings.
 */
package inc.yukawa.chain.modules.main.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializationFeature;

import inc.yukawa.chain.base.webflux.config.WebFluxConfigBase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.codec.ServerCodecConfigurer;
import org.springframework.http.codec.json.Jackson2JsonDecoder;
import org.springframework.http.codec.json.Jackson2JsonEncoder;
import org.springframework.web.reactive.config.EnableWebFlux;
import org.springframework.web.reactive.config.WebFluxConfigurer;

@Configuration
@EnableWebFlux
public class WebFluxConfig extends WebFluxConfigBase implements WebFluxConfigurer {

    private static final Logger log = LoggerFactory.getLogger(WebFluxConfig.class);

    @Override
    public void configureHttpMessageCodecs(ServerCodecConfigurer configurer) {

        // Null fields are left out of responses, and dates are written as text rather than numeric
        // timestamps.
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        objectMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        objectMapper.configure(JsonGenerator.Feature.IGNORE_UNKNOWN, true);

        // The settings are applied to the inherited mapper itself before it is wrapped, so the
        // encoder and the decoder both see them.
        configurer.defaultCodecs().jackson2JsonEncoder(new Jackson2JsonEncoder(objectMapper));
        configurer.defaultCodecs().jackson2JsonDecoder(new Jackson2JsonDecoder(objectMapper));
    }

}
