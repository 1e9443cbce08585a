/*
 * Stand-in for the chain framework's MonoReadDao, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.mono.dao;

import inc.yukawa.chain.base.core.domain.result.QueryResult;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface MonoReadDao<K, T, F> extends MonoLoadDao<K, T> {

    /** The entities matching the filter (one page when it has a pager). */
    Flux<T> find(F filter);

    /** The page of entities matching the filter, with the number of all matches. */
    Mono<QueryResult<T>> query(F filter);
}
