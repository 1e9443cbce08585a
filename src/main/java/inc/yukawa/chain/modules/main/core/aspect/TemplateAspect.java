package inc.yukawa.chain.modules.main.core.aspect;

/**
 * The templates aspect; templates arrive through the template event stream, and no route calls it yet.
 */
public interface TemplateAspect {
}
