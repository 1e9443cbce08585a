/*
 * Stand-in for the chain framework's ChainEventBean, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.core.event;

/**
 * An event carrying an entity; this module only names the type.
 */
public class ChainEventBean<T> {
}
