/*
 * Registers the inherited ModuleAspectRest endpoints as a bean under the listed profiles, handing
 * the injected ModuleAspect to the base class, which does all request handling.
 */
package inc.yukawa.chain.modules.main.rest;

import inc.yukawa.chain.base.core.service.ModuleAspect;
import inc.yukawa.chain.base.webflux.ctrl.ModuleAspectRest;

import io.swagger.annotations.Api;

import org.springframework.context.annotation.Profile;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "Module")
@RestController
@Profile({"mod-aspect", "all-aspects", "default"})
public class MainModuleRest extends ModuleAspectRest {

    public MainModuleRest(ModuleAspect service) {
        super(service);
    }
}
