/*
 * Stand-in for the chain framework's EditResult, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.core.domain.result;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of an edit: the action, the edited type and key, and the details of each step.
 */
public class EditResult<K> {

    private String action;
    private String type;
    private K key;
    private final List<ResultDetail> details = new ArrayList<>();

    public EditResult() {
    }

    public EditResult(String action, Class<?> type) {
        this.action = action;
        this.type = type.getName();
    }

    public EditResult(String action, Class<?> type, K key, ResultDetail detail) {
        this(action, type);
        this.key = key;
        this.details.add(detail);
    }

    /**
     * Adds the details of another result to this one.
     */
    public EditResult<K> merge(EditResult<?> other) {
        details.addAll(other.getDetails());
        return this;
    }

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public K getKey() {
        return key;
    }

    public List<ResultDetail> getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return action + " " + type + " " + (key != null ? key + " " : "") + details;
    }
}
