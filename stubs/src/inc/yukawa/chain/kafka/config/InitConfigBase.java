/*
 * Stand-in for the chain framework's InitConfigBase, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.kafka.config;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.kafka.core.reactive.ReactiveKafkaProducerTemplate;

import reactor.core.publisher.Flux;

/**
 * Loads a JSON list of records from a resource and sends each, after {@link #enhance}, to a topic, keyed by its
 * id (or by its name where it has no id).
 */
public abstract class InitConfigBase<T> {

    private static final Logger LOG = LoggerFactory.getLogger(InitConfigBase.class);

    protected final String name;
    protected final Resource resource;
    protected final ObjectMapper mapper;
    protected final ReactiveKafkaProducerTemplate<String, Object> template;
    protected final String topic;

    protected InitConfigBase(String name, Resource resource, ObjectMapper mapper,
                             ReactiveKafkaProducerTemplate<String, Object> template, String topic) {
        this.name = name;
        this.resource = resource;
        this.mapper = mapper;
        this.template = template;
        this.topic = topic;
    }

    /** Completes a record before it is sent. */
    protected void enhance(T record) {
    }

    protected abstract TypeReference<List<T>> typeRef();

    protected void doInit() {
        Flux.fromIterable(load())
                .doOnNext(this::enhance)
                .concatMap(r -> template.send(topic, key(r), r).thenReturn(r))
                .subscribe(r -> LOG.debug("Init {}: sent {}", name, r),
                        e -> LOG.error("Init {} failed", name, e),
                        () -> LOG.info("Init {}: done", name));
    }

    protected List<T> load() {
        try (InputStream in = resource.getInputStream()) {
            return mapper.readValue(in, typeRef());
        } catch (IOException e) {
            throw new UncheckedIOException("Unable to read " + resource, e);
        }
    }

    protected String key(T record) {
        JsonNode node = mapper.valueToTree(record);
        return node.hasNonNull("id") ? node.get("id").asText() : node.path("name").asText(null);
    }
}
