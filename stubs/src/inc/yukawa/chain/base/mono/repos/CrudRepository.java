/*
 * Stand-in for the chain framework's CrudRepository, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.mono.repos;

/**
 * A repository of entities of type T with keys K and filters F; this module calls none of its members.
 */
public interface CrudRepository<K, T, F> {
}
