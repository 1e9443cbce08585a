/*
 * Stand-in for the chain framework's Template, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.core.domain.notification;

public class Template {

    private String id;
    private String name;
    private String lang;
    private String content;

    public Template() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
