/*
 * Writes label and template events through the event write daos and reads the folded results back
 * through the read daos over the data indices, retrying each read while the events pass through
 * the streams and the sink. Keys carry RUN, so records of earlier runs cannot satisfy the checks.
 */
package inc.yukawa.chain.modules.main;

import static org.assertj.core.api.Assertions.assertThat;

import inc.yukawa.chain.base.core.domain.label.Label;
import inc.yukawa.chain.base.core.domain.label.LabelFilter;
import inc.yukawa.chain.base.core.domain.notification.Template;
import inc.yukawa.chain.base.core.domain.notification.TemplateFilter;
import inc.yukawa.chain.base.mono.dao.MonoReadDao;
import inc.yukawa.chain.base.mono.dao.MonoWriteDao;
import inc.yukawa.chain.modules.main.service.label.LabelEvent;
import inc.yukawa.chain.modules.main.service.template.TemplateEvent;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.thymeleaf.ITemplateEngine;
import org.thymeleaf.TemplateSpec;
import org.thymeleaf.context.Context;
import org.thymeleaf.templatemode.TemplateMode;

/**
 * The label and template event streams, and the template resolver over the templates they store.
 */
class LabelTemplateStreamsTest extends HostsTestBase {

    @Autowired
    @Qualifier("main.LabelEventWriteDao")
    private MonoWriteDao<String, LabelEvent> labelEvents;

    @Autowired
    @Qualifier("main.LabelReadDao")
    private MonoReadDao<String, Label, LabelFilter> labels;

    @Autowired
    @Qualifier("main.TemplateEventWriteDao")
    private MonoWriteDao<String, TemplateEvent> templateEvents;

    @Autowired
    @Qualifier("main.TemplateReadDao")
    private MonoReadDao<String, Template, TemplateFilter> templates;

    @Autowired
    private ITemplateEngine engine;

    /**
     * Keys a template by name and language, so name invoiceR and lang en give key invoiceR-en; the
     * template handler copies the key into the id, which is why the tests expect ids of that form.
     */
    private void putTemplate(String name, String lang, String content) {
        Template template = new Template();
        template.setName(name);
        template.setLang(lang);
        template.setContent(content);
        templateEvents.put(name + "-" + lang, new TemplateEvent(TemplateEvent.PUT, template)).block();
    }

    @Test
    void labelEventsReachTheLabelIndex() {
        String key = "label" + RUN;
        Label label = new Label();
        label.setName("Urgent");
        // The label is sent without an id; the check below expects the key as id, which the label
        // handler sets on PUT.
        labelEvents.put(key, new LabelEvent(LabelEvent.PUT, label)).block();
        eventually(() -> assertThat(labels.load(key).block())
                .extracting(Label::getId, Label::getName).containsExactly(key, "Urgent"));

        // A DELETE needs no label: the handler returns null for the key, and load must end empty,
        // so blockOptional is used instead of block.
        labelEvents.put(key, new LabelEvent(LabelEvent.DELETE, null)).block();
        eventually(() -> assertThat(labels.load(key).blockOptional()).isEmpty());
    }

    @Test
    void templateEventsReachTheTemplateIndex() {
        String name = "invoice" + RUN;
        putTemplate(name, "en", "<p>Invoice</p>");
        eventually(() -> assertThat(templates.find(new TemplateFilter(name, "en")).collectList().block())
                .singleElement()
                .extracting(Template::getId, Template::getContent).containsExactly(name + "-en", "<p>Invoice</p>"));
    }

    @Test
    void resolverRendersByLanguageFallingBackToTheDefault() {
        String name = "welcome" + RUN;
        putTemplate(name, "en", "<p th:text=\"'Hello ' + ${name}\">x</p>");
        putTemplate(name, "de", "<p th:text=\"'Hallo ' + ${name}\">x</p>");
        // Waits for both languages to be readable before rendering, since the engine resolves from
        // the stored templates.
        eventually(() -> assertThat(templates.find(new TemplateFilter(name, null)).collectList().block()).hasSize(2));

        Context context = new Context();
        context.setVariable("name", "Ada");
        // The lang resolution attribute picks the German template; fr has no template and yields
        // the English one, as does a call with no attributes at all.
        assertThat(engine.process(new TemplateSpec(name, null, (TemplateMode) null, Map.of("lang", "de")), context))
                .isEqualTo("<p>Hallo Ada</p>");
        assertThat(engine.process(new TemplateSpec(name, null, (TemplateMode) null, Map.of("lang", "fr")), context))
                .isEqualTo("<p>Hello Ada</p>");
        assertThat(engine.process(name, context)).isEqualTo("<p>Hello Ada</p>");
    }
}
