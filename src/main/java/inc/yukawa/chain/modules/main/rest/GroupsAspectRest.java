/*
 * Serves GET groups/ping, restricted to four roles, passing its optional date to the inherited
 * ping and returning that Mono.
 */
package inc.yukawa.chain.modules.main.rest;

import inc.yukawa.chain.base.webflux.ctrl.RestControllerFlux;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Date;

import org.springframework.context.annotation.Profile;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

/**
 * The controller is registered only when one of the three listed profiles is active, so it also
 * loads under the default profile.
 */
@Api(tags = "Groups")
@RestController
@RequestMapping(path = "groups", produces = {"application/json", "text/xml"})
@Profile({"groups-aspect", "all-aspects", "default"})
public class GroupsAspectRest extends RestControllerFlux {

    @GetMapping(path = "/ping", name = "pingGroups")
    @ApiOperation(value = "pingGroups")
    @PreAuthorize("hasAnyRole('GROUP_INFO', 'GROUP_ADMIN', 'MAIN_ADMIN', 'ADMIN')")
    public Mono<Date> pingGroups(@ApiParam(example = "2019-10-21T14:07:04.981+0000") @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) Date input) {
        // The result of ping is returned directly, for a null or a given date alike.
        return super.ping(input);
    }
}
