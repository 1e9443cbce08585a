package inc.yukawa.chain.modules.main.service.template.stream;

import inc.yukawa.chain.base.core.domain.notification.Template;
import inc.yukawa.chain.modules.main.service.template.TemplateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies a template event to the template of its key.
 */
public class TemplateEventHandler {

    private static final Logger LOG = LoggerFactory.getLogger(TemplateEventHandler.class);

    /** The template after the event: PUT gives the event's template under the key, DELETE null; others keep it. */
    public Template apply(String key, TemplateEvent event, Template current) {
        if (TemplateEvent.DELETE.equals(event.getAction())) {
            return null;
        }
        if (!TemplateEvent.PUT.equals(event.getAction()) || event.getTemplate() == null) {
            LOG.warn("Ignoring template event {} of {}", event.getAction(), key);
            return current;
        }
        Template template = event.getTemplate();
        template.setId(key);
        return template;
    }
}
