package inc.yukawa.chain.modules.main.service.label.stream;

import inc.yukawa.chain.base.core.domain.label.Label;
import inc.yukawa.chain.modules.main.service.label.LabelEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies a label event to the label of its key.
 */
public class LabelEventHandler {

    private static final Logger LOG = LoggerFactory.getLogger(LabelEventHandler.class);

    /** The label after the event: PUT gives the event's label under the key, DELETE null; others keep it. */
    public Label apply(String key, LabelEvent event, Label current) {
        if (LabelEvent.DELETE.equals(event.getAction())) {
            return null;
        }
        if (!LabelEvent.PUT.equals(event.getAction()) || event.getLabel() == null) {
            LOG.warn("Ignoring label event {} of {}", event.getAction(), key);
            return current;
        }
        Label label = event.getLabel();
        label.setId(key);
        return label;
    }
}
