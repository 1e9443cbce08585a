/*
 * Stand-in for the chain framework's ModuleAspect, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.core.service;

import inc.yukawa.chain.base.core.domain.module.ModuleInfo;

import reactor.core.publisher.Mono;

public interface ModuleAspect {

    Mono<ModuleInfo> moduleInfo();
}
