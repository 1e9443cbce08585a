/*
 * Lets Thymeleaf load templates from the TemplateRepo instead of from files. For each resolution
 * the engine calls computeTemplateResource. That method reads the language from the resolution
 * attributes, asks for the first template with that name and language, retries with the default
 * language when none is found, and blocks for the answer. A missing template raises
 * TemplateInputException; a found one is served from memory as its string content.
 */
package inc.yukawa.chain.modules.main.service.notification;

import inc.yukawa.chain.base.core.domain.notification.Template;
import inc.yukawa.chain.base.core.domain.notification.TemplateFilter;
import inc.yukawa.chain.modules.main.service.template.TemplateRepo;

import java.time.Duration;
import java.util.Map;

import org.thymeleaf.IEngineConfiguration;
import org.thymeleaf.exceptions.TemplateInputException;
import org.thymeleaf.templateresolver.AbstractConfigurableTemplateResolver;
import org.thymeleaf.templateresource.ITemplateResource;
import org.thymeleaf.templateresource.StringTemplateResource;

import reactor.core.publisher.Mono;

/**
 * Resolves Thymeleaf templates from the {@link TemplateRepo} by name and by the language given in the resolution
 * attribute {@value #LANG}, falling back to the default language.
 */
public class RepoTemplateResolver extends AbstractConfigurableTemplateResolver {

    public static final String LANG = "lang";

    /**
     * Caps each blocking lookup chain at ten seconds. block throws if the repo has not answered by
     * then.
     */
    private static final Duration TIMEOUT = Duration.ofSeconds(10);

    private final TemplateRepo templateRepo;
    private final String defaultLang;

    public RepoTemplateResolver(TemplateRepo templateRepo, String defaultLang) {
        this.templateRepo = templateRepo;
        this.defaultLang = defaultLang;
    }

    @Override
    protected ITemplateResource computeTemplateResource(IEngineConfiguration configuration, String ownerTemplate,
                                                        String template, String resourceName,
                                                        String characterEncoding,
                                                        Map<String, Object> templateResolutionAttributes) {
        // The attributes may be absent. Any non-null value is used through toString.
        Object lang = templateResolutionAttributes != null ? templateResolutionAttributes.get(LANG) : null;
        // With lang de and template welcome, it first asks for (welcome, de); if that is empty, it
        // asks for (welcome, defaultLang). With no lang attribute, both lookups use defaultLang.
        Template found = find(template, lang != null ? lang.toString() : defaultLang)
                .switchIfEmpty(Mono.defer(() -> find(template, defaultLang)))
                .block(TIMEOUT);
        // block returns null when both lookups complete empty. The message then shows null for
        // lang if no attribute was given.
        if (found == null) {
            throw new TemplateInputException("No template " + template + " in " + lang + " or " + defaultLang);
        }
        // Only the template's content is used; characterEncoding and resourceName are not
        // consulted.
        return new StringTemplateResource(found.getContent());
    }

    private Mono<Template> find(String name, String lang) {
        // next() keeps only the first match, so when several templates share a name and language,
        // the repo's order decides which one is used.
        return templateRepo.find(new TemplateFilter(name, lang)).next();
    }
}
