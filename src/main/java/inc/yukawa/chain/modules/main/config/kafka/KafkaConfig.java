/*
 * Sets up the main module's Kafka clients: an ObjectMapper with java.time support, a reactive
 * producer template, a listener container factory with retrying error handling, and per-domain
 * Kafka Streams properties. Every consumer factory built here starts from the map returned by
 * consumerConfigs(). Its string and JSON deserializer instances then replace the deserializer
 * classes named in that map.
 */
package inc.yukawa.chain.modules.main.config.kafka;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import inc.yukawa.chain.kafka.config.KafkaStreamsConfigBase;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.common.serialization.Deserializer;
import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.streams.StreamsConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.kafka.config.ConcurrentKafkaListenerContainerFactory;
import org.springframework.kafka.core.ConsumerFactory;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.core.reactive.ReactiveKafkaProducerTemplate;
import org.springframework.kafka.listener.ContainerProperties;
import org.springframework.kafka.listener.DefaultErrorHandler;
import org.springframework.kafka.support.ExponentialBackOffWithMaxRetries;
import org.springframework.kafka.support.serializer.ErrorHandlingDeserializer;
import org.springframework.kafka.support.serializer.JsonDeserializer;
import org.springframework.kafka.support.serializer.JsonSerializer;

@Configuration
public class KafkaConfig extends KafkaStreamsConfigBase {

  private static final Logger LOG = LoggerFactory.getLogger(KafkaConfig.class);
  
  /**
   * This is the number of retries after the first failed delivery, and it defaults to 20. With 20,
   * a record can be delivered up to 21 times before the error handler gives up.
   */
  @Value("${chain.main.kafka.consumer.retry.attempts:20}")
  private Integer retryAttempts;
  
  @Override
  public ObjectMapper objectMapper() {
    ObjectMapper objectMapper = super.objectMapper();
    // This registers java.time support so that fields such as Instant are written as values
    // instead of failing. The consumer's JsonDeserializer also gets its mapper by calling this
    // method.
    objectMapper.registerModule(new JavaTimeModule());
    return objectMapper;
  }
  
  @Bean
  public ReactiveKafkaProducerTemplate<String, Object> reactiveKafkaProducerTemplate(KafkaProperties properties, ObjectMapper objectMapper) {
    // Keys are sent as plain strings and values as JSON written by the injected ObjectMapper.
    return reactiveKafkaTemplate(properties, Serdes.String().serializer(), new JsonSerializer<>(objectMapper));
  }

  @Bean(name = "main.ListenerContainerFactory")
  public ConcurrentKafkaListenerContainerFactory<String, Object> listenerContainerFactory() {
    ConcurrentKafkaListenerContainerFactory<String, Object> factory = new ConcurrentKafkaListenerContainerFactory<>();
    factory.setConsumerFactory(newJsonConsumerFactory());
    // Delays between retries grow exponentially. Once the retries run out, DefaultErrorHandler
    // passes the record to its recoverer, which by default logs the record and skips it so the
    // partition keeps moving.
    ExponentialBackOffWithMaxRetries retries = new ExponentialBackOffWithMaxRetries(retryAttempts);
    DefaultErrorHandler errorHandler = new DefaultErrorHandler(retries);
    errorHandler.setRetryListeners((record, ex, deliveryAttempt) -> {
      // Listener failures usually reach the handler wrapped in another exception, so the cause's
      // message is logged when there is one.
      LOG.warn("Retry attempt {} after: {}", deliveryAttempt, ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage());
    });
    errorHandler.addRetryableExceptions(SocketTimeoutException.class);
    // A NullPointerException skips all retries and goes straight to the recoverer.
    errorHandler.addNotRetryableExceptions(NullPointerException.class);
    factory.setCommonErrorHandler(errorHandler);
    // The container commits offsets after each record is handled. This depends on auto-commit
    // being switched off in consumerConfigs.
    factory.getContainerProperties().setAckMode(ContainerProperties.AckMode.RECORD);
    return factory;
  }
  
  @SuppressWarnings("deprecation")
  @Bean
  public Map<String, Object> consumerConfigs() {
    Map<String, Object> props = new HashMap<>();
    props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
    props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
    props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, JsonDeserializer.class);
    props.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, false);
    // A consumer group with no committed offset starts reading from the beginning of the topic
    // rather than only from new records.
    props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
    return props;
  }

  private ConsumerFactory<String, Object> newJsonConsumerFactory() {
    JsonDeserializer<Object> objectJsonDeserializer = new JsonDeserializer<>(objectMapper());
    // JsonDeserializer only instantiates a type named in a record header if that type is in these
    // packages.
    objectJsonDeserializer.addTrustedPackages("inc.yukawa.chain.*");
    // Wrapping both deserializers turns a malformed key or value into a failed record for the
    // error handler, instead of an exception thrown from the poll loop.
    return newConsumerFactory(
        new ErrorHandlingDeserializer<>(new StringDeserializer()),
        new ErrorHandlingDeserializer<>(objectJsonDeserializer));
  }

  private <K, V> ConsumerFactory<K, V> newConsumerFactory(Deserializer<K> keyParser, Deserializer<V> valueParser) {
    // The deserializer instances set below take precedence over the classes in the config map. A
    // null argument leaves the configured class in effect.
    DefaultKafkaConsumerFactory<K, V> consumerFactory = new DefaultKafkaConsumerFactory<>(consumerConfigs());
    if (keyParser != null) {
      consumerFactory.setKeyDeserializer(keyParser);
    }
    if (valueParser != null) {
      consumerFactory.setValueDeserializer(valueParser);
    }
    return consumerFactory;
  }
    
  @Bean("main.UserStreamsProps")
  public Properties userStreamsProps() {
    // Copying into a fresh Properties keeps the per-domain application id out of whatever object
    // baseStreamsProps returns.
    Properties props = new Properties();
    props.putAll(baseStreamsProps());
    // Each domain gets its own application id, and Kafka Streams uses that id as the app's
    // consumer group and as the prefix of its state and internal topics. With appId "chain", this
    // yields "chainUser".
    props.put(StreamsConfig.APPLICATION_ID_CONFIG, appId + "User");
    return props;
  }
  
  @Bean("main.GroupStreamsProps")
  public Properties groupStreamsProps() {
    Properties props = new Properties();
    props.putAll(baseStreamsProps());
    props.put(StreamsConfig.APPLICATION_ID_CONFIG, appId + "Group");
    return props;
  }
  
  @Bean("main.RoleStreamsProps")
  public Properties roleStreamsProps() {
    Properties props = new Properties();
    props.putAll(baseStreamsProps());
    props.put(StreamsConfig.APPLICATION_ID_CONFIG, appId + "Role");
    return props;
  }
  
  @Bean("main.OrgStreamsProps")
  public Properties orgStreamsProps() {
    Properties props = new Properties();
    props.putAll(baseStreamsProps());
    props.put(StreamsConfig.APPLICATION_ID_CONFIG, appId + "Org");
    return props;
  }
  
  @Profile({"labels-aspect", "all-aspects", "default"})
  @Bean("main.LabelStreamProps")
  public Properties labelStreamProps() {
    // Unlike the four beans above, this one edits the object returned by baseStreamsProps directly
    // instead of a copy. It also turns on topology optimization, which lets Kafka Streams reuse
    // source topics and merge repartition topics. The id becomes appId plus "-label", with a
    // hyphen that the unprofiled ids lack.
    Properties props = baseStreamsProps();
    props.put(StreamsConfig.TOPOLOGY_OPTIMIZATION_CONFIG, StreamsConfig.OPTIMIZE);
    props.put(StreamsConfig.APPLICATION_ID_CONFIG, appId + "-label");
    return props;
  }
  
  //TEMPLATE
  @Profile({"template-aspect", "all-aspects", "default"})
  @Bean("main.TemplateStreamProps")
  public Properties templateStreamProps() {
    Properties props = baseStreamsProps();
    props.put(StreamsConfig.TOPOLOGY_OPTIMIZATION_CONFIG, StreamsConfig.OPTIMIZE);
    // This follows the label pattern with the same optimization setting, and appId "chain" would
    // give "chain-template".
    props.put(StreamsConfig.APPLICATION_ID_CONFIG, appId + "-template");
    return props;
  }

}
