package inc.yukawa.chain.modules.main.core.aspect;

/**
 * The labels aspect; labels arrive through the label event stream, and no route calls it yet.
 */
public interface LabelAspect {
}
