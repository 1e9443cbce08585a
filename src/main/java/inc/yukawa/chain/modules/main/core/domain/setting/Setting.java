/*
 * Mutable bean for one setting of a module, with an id, the module, a short name and a string
 * value.
 */
package inc.yukawa.chain.modules.main.core.domain.setting;

import jakarta.validation.constraints.NotBlank;

/**
 * A setting of a module; its id is module + "-" + shortName.
 */
public class Setting {

    /**
     * Nothing here builds the id from module and shortName, so setId must be kept in step with
     * them: module main and shortName theme give main-theme.
     */
    private String id;
    /**
     * Checked only when a Bean Validation validator runs on the setting. The setter itself accepts
     * null or blank.
     */
    @NotBlank
    private String module;
    @NotBlank
    private String shortName;
    private String value;

    public Setting() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
