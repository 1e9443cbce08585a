package inc.yukawa.chain.modules.main.service.label;

import inc.yukawa.chain.base.core.domain.label.Label;

/**
 * A change of the label of the event's key: PUT gives its new state, DELETE removes it.
 */
public class LabelEvent {

    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";

    private String action;
    private Label label;

    public LabelEvent() {
    }

    public LabelEvent(String action, Label label) {
        this.action = action;
        this.label = label;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }
}
