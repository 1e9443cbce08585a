/*
 * Supplies a Thymeleaf template resolver that loads HTML templates from the template repository,
 * falls back to a configured default language, and caches results for a configurable time.
 */
package inc.yukawa.chain.modules.main.config.aspect;

import inc.yukawa.chain.modules.main.service.notification.RepoTemplateResolver;
import inc.yukawa.chain.modules.main.service.template.TemplateRepo;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
public class NotificationAspectConfig {

    /**
     * Falls back to "en" when the property is missing.
     */
    @Value("${chain.main.notification.template.defaultLang:en}")
    private String defaultLang;

    @Bean
    @Profile({"notification-aspect", "all-aspects", "default"})
    public RepoTemplateResolver thymeleafTemplateResolver(TemplateRepo templateRepo,
                                                          @Value("${chain.main.notification.template.cacheTTL:15000}") Long cacheTTL) {
        RepoTemplateResolver templateResolver = new RepoTemplateResolver(templateRepo, defaultLang);
        templateResolver.setTemplateMode("HTML");
        // Existence is not checked. Cache entries expire after cacheTTL milliseconds, which is
        // 15000 (15 s) by default.
        templateResolver.setCheckExistence(false);
        templateResolver.setCacheable(true);
        templateResolver.setCacheTTLMs(cacheTTL);
        return templateResolver;
    }
}
