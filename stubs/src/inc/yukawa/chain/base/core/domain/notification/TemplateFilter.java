/*
 * Stand-in for the chain framework's TemplateFilter, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.core.domain.notification;

public class TemplateFilter {

    private String name;
    private String lang;

    public TemplateFilter() {
    }

    public TemplateFilter(String name, String lang) {
        this.name = name;
        this.lang = lang;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
