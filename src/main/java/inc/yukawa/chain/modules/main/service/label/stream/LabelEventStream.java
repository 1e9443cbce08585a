/*
 * Runs the label fold. Label events keyed by id are read from the event topic and folded per key,
 * through LabelEventHandler, into the latest label, which is written to the data topic. The
 * topology and lifecycle come from EventFoldStream and StreamsLifecycle.
 */
package inc.yukawa.chain.modules.main.service.label.stream;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.base.core.domain.label.Label;
import inc.yukawa.chain.modules.main.kafka.stream.EventFoldStream;
import inc.yukawa.chain.modules.main.service.label.LabelEvent;

import java.util.Properties;

import org.apache.kafka.clients.admin.NewTopic;

/**
 * Folds the label events into the label data topic through the {@link LabelEventHandler}.
 */
public class LabelEventStream extends EventFoldStream<LabelEvent, Label> {

    private final NewTopic labelAssignmentEventTopic;
    private final LabelEventHandler handler;

    public LabelEventStream(Properties props, NewTopic dataTopic, NewTopic eventTopic,
                            NewTopic labelAssignmentEventTopic, ObjectMapper mapper, LabelEventHandler handler) {
        // Only the topic names reach the fold. Events are read from eventTopic, and folded labels
        // go to dataTopic under the event's key.
        super(props, mapper, eventTopic.name(), dataTopic.name(), LabelEvent.class, Label.class);
        this.labelAssignmentEventTopic = labelAssignmentEventTopic;
        this.handler = handler;
    }

    @Override
    protected Label apply(String key, LabelEvent event, Label current) {
        // LabelEventHandler sets the label's id to this key. A DELETE returns null, which
        // EventFoldStream writes as a tombstone for the key.
        return handler.apply(key, event, current);
    }
}
