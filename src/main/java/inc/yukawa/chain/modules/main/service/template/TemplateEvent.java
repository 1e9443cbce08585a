package inc.yukawa.chain.modules.main.service.template;

import inc.yukawa.chain.base.core.domain.notification.Template;

/**
 * A change of the template of the event's key: PUT gives its new state, DELETE removes it.
 */
public class TemplateEvent {

    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";

    private String action;
    private Template template;

    public TemplateEvent() {
    }

    public TemplateEvent(String action, Template template) {
        this.action = action;
        this.template = template;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }
}
