/*
 * Stand-in for the chain framework's ModuleService, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.service;

import inc.yukawa.chain.base.core.domain.module.ModuleInfo;
import inc.yukawa.chain.base.core.service.ModuleAspect;

import reactor.core.publisher.Mono;

public class ModuleService implements ModuleAspect {

    private final ModuleInfo info;

    public ModuleService(ModuleInfo info) {
        this.info = info;
    }

    @Override
    public Mono<ModuleInfo> moduleInfo() {
        return Mono.just(info);
    }
}
