/*
 * Provides the "tags" endpoint group, whose only request handler is a ping that requires one of
 * the tag or admin roles. The ping returns whatever the inherited RestControllerFlux ping produces
 * for the optional ISO date-time input. The bean exists only under the listed profiles.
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

@Api(tags = "Tags")
@RestController
@RequestMapping(path = "tags", produces = {"application/json", "text/xml"})
@Profile({"tags-aspect", "all-aspects", "default"})
public class TagAspectRest extends RestControllerFlux {

    @GetMapping(path = "/ping", name = "pingTags")
    @ApiOperation(value = "pingTags")
    @PreAuthorize("hasAnyRole('TAG_INFO', 'TAG_ADMIN', 'MAIN_ADMIN', 'ADMIN')")
    @Override
    public Mono<Date> ping(@ApiParam(example = "2019-10-21T14:07:04.981+0000") @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) Date input) {
        return super.ping(input);
    }
}
