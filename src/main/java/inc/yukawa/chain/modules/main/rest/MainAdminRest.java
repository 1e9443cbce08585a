/*
 * Exposes read-only admin endpoints under "admin" that pass straight through to SettingsAspect:
 * one returns the settings index mapping, the other the host/store metadata stream. The controller
 * keeps no state besides the injected aspect. Spring registers it only when one of the listed
 * profiles is active, including "default" when no profile is set.
 */
package inc.yukawa.chain.modules.main.rest;

import inc.yukawa.chain.base.core.domain.info.HostStoreInfo;
import inc.yukawa.chain.base.webflux.ctrl.RestControllerFlux;
import inc.yukawa.chain.modules.main.core.aspect.SettingsAspect;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Api(tags = "Admin")
@RestController
@RequestMapping(path = "admin", produces = {"application/json", "text/xml"})
@Profile({"admin-aspect", "all-aspects", "default"})
public class MainAdminRest extends RestControllerFlux {

    private static final Logger log = LoggerFactory.getLogger(MainAdminRest.class);

    // Injected through the constructor; both endpoints hand back its publishers without
    // transforming them.
    private final SettingsAspect settingsAspect;

    public MainAdminRest(SettingsAspect settingsAspect) {
        this.settingsAspect = settingsAspect;
    }

    @GetMapping(path = "index/settings")
    @ApiOperation(value = "loadSettingMapping", response = HashMap.class)
    public Mono<Map<String, ?>> loadMapping() {
        log.debug("Loading index mappings");
        return settingsAspect.loadMapping();
    }

    @GetMapping(path = "meta/settings")
    @ApiOperation(value = "getSettingsMeta", response = HostStoreInfo.class, responseContainer = "List")
    public Flux<HostStoreInfo> getMeta() {
        // Emits one HostStoreInfo per element the aspect publishes, which is why Swagger documents
        // the response as a list container.
        return settingsAspect.meta();
    }
}
