/*
 * Generic contract for org requests: findOrgs streams orgs of type O that match a filter of type
 * F, and editOrg returns one EditResult.
 */
package inc.yukawa.chain.modules.main.core.aspect;

import inc.yukawa.chain.base.core.anno.ChainRequest;
import inc.yukawa.chain.base.core.domain.result.EditResult;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface OrgsAspectGeneric<O, F> {

    @ChainRequest
    Flux<O> findOrgs(F filter);

    @ChainRequest
    Mono<EditResult> editOrg(O org);
}
