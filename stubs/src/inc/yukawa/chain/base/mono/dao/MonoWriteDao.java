/*
 * Stand-in for the chain framework's MonoWriteDao, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.mono.dao;

import reactor.core.publisher.Mono;

public interface MonoWriteDao<K, T> {

    /** Writes the entity under its key. */
    Mono<T> put(K key, T value);

    /** Removes the entity of the key. */
    Mono<K> delete(K key);
}
