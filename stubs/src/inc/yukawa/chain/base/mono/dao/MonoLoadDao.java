/*
 * Stand-in for the chain framework's MonoLoadDao, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.mono.dao;

import reactor.core.publisher.Mono;

public interface MonoLoadDao<K, T> {

    /** The entity of the key, or empty. */
    Mono<T> load(K key);
}
