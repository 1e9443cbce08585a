/*
 * Generic contract for user requests: findUsers streams users of type U that match a filter of
 * type F, and editUser returns one EditResult.
 */
package inc.yukawa.chain.modules.main.core.aspect;

import inc.yukawa.chain.base.core.anno.ChainRequest;
import inc.yukawa.chain.base.core.domain.result.EditResult;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface UserAspectGeneric<U, F> {

    @ChainRequest
    Flux<U> findUsers(F filter);

    @ChainRequest
    Mono<EditResult> editUser(U user);
}
