/*
 * Builds a Kafka event-fold stream over the template topics: the EventFoldStream base reads
 * TemplateEvent records and Template state, and apply leaves each step to TemplateEventHandler,
 * where a PUT gives the event's template under the key and a DELETE gives null.
 */
package inc.yukawa.chain.modules.main.service.template.stream;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.base.core.domain.notification.Template;
import inc.yukawa.chain.modules.main.kafka.stream.EventFoldStream;
import inc.yukawa.chain.modules.main.service.template.TemplateEvent;

import java.util.Properties;

import org.apache.kafka.clients.admin.NewTopic;

/**
 * Folds the template events into the template data topic through the {@link TemplateEventHandler}.
 */
public class TemplateEventStream extends EventFoldStream<TemplateEvent, Template> {

    private final TemplateEventHandler handler;

    public TemplateEventStream(Properties props, NewTopic dataTopic, NewTopic eventTopic, ObjectMapper mapper,
                               TemplateEventHandler handler) {
        // Only the topic names are passed on, the event topic before the data topic, which is the
        // reverse of this constructor's order.
        super(props, mapper, eventTopic.name(), dataTopic.name(), TemplateEvent.class, Template.class);
        this.handler = handler;
    }

    @Override
    protected Template apply(String key, TemplateEvent event, Template current) {
        return handler.apply(key, event, current);
    }
}
