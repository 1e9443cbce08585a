/*
 * Calls the label and template event handlers directly with a key, an event and the current state,
 * and checks which state each call returns. PUT returns the event's object with its id set to the
 * key, and DELETE returns null. Any other type, a null type or a PUT without an object returns
 * current unchanged.
 */
package inc.yukawa.chain.modules.main.service;

import static org.assertj.core.api.Assertions.assertThat;

import inc.yukawa.chain.base.core.domain.label.Label;
import inc.yukawa.chain.base.core.domain.notification.Template;
import inc.yukawa.chain.modules.main.service.label.LabelEvent;
import inc.yukawa.chain.modules.main.service.label.stream.LabelEventHandler;
import inc.yukawa.chain.modules.main.service.template.TemplateEvent;
import inc.yukawa.chain.modules.main.service.template.stream.TemplateEventHandler;

import org.junit.jupiter.api.Test;

class EventHandlersTest {

    @Test
    void labelEventsPutDeleteOrKeepTheLabel() {
        LabelEventHandler handler = new LabelEventHandler();
        Label current = new Label();
        Label next = new Label();
        next.setName("next");

        // The returned label is the event's own object, not a copy, and its id is now the key k1.
        assertThat(handler.apply("k1", new LabelEvent(LabelEvent.PUT, next), current)).isSameAs(next)
                .extracting(Label::getId).isEqualTo("k1");
        assertThat(handler.apply("k1", new LabelEvent(LabelEvent.DELETE, next), current)).isNull();
        // An unknown type, and a PUT with no label, both leave current as it was.
        assertThat(handler.apply("k1", new LabelEvent("RENAME", next), current)).isSameAs(current);
        assertThat(handler.apply("k1", new LabelEvent(LabelEvent.PUT, null), current)).isSameAs(current);
    }

    @Test
    void templateEventsPutDeleteOrKeepTheTemplate() {
        TemplateEventHandler handler = new TemplateEventHandler();
        Template current = new Template();
        Template next = new Template();

        assertThat(handler.apply("t-en", new TemplateEvent(TemplateEvent.PUT, next), current)).isSameAs(next)
                .extracting(Template::getId).isEqualTo("t-en");
        // DELETE gives null even when the event carries no template.
        assertThat(handler.apply("t-en", new TemplateEvent(TemplateEvent.DELETE, null), current)).isNull();
        // A null type is treated like an unknown one and keeps current.
        assertThat(handler.apply("t-en", new TemplateEvent(null, next), current)).isSameAs(current);
    }
}
