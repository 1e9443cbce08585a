/*
 * Stand-in for the chain framework's ModuleAspectRest, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.webflux.ctrl;

import inc.yukawa.chain.base.core.domain.module.ModuleInfo;
import inc.yukawa.chain.base.core.service.ModuleAspect;

import org.springframework.web.bind.annotation.GetMapping;

import reactor.core.publisher.Mono;

public abstract class ModuleAspectRest extends RestAspectCtrl<ModuleAspect> {

    protected ModuleAspectRest(ModuleAspect service) {
        super(service);
    }

    @GetMapping(path = "module", produces = "application/json")
    public Mono<ModuleInfo> moduleInfo() {
        return getService().moduleInfo();
    }
}
