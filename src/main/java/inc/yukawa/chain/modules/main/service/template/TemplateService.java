/*
 * Implements TemplateAspect on top of a TemplateRepo given at construction.
 */
package inc.yukawa.chain.modules.main.service.template;

import inc.yukawa.chain.modules.main.core.aspect.TemplateAspect;

public class TemplateService implements TemplateAspect {

    private final TemplateRepo repository;

    public TemplateService(TemplateRepo repository) {
        this.repository = repository;
    }
}
