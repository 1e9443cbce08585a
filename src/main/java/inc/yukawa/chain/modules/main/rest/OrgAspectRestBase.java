/*
 * Exposes an OrgsAspectGeneric as reactive REST routes under orgs. Each route carries its own role
 * check and passes its input, unchanged, to the aspect returned by getService(). There are three
 * routes: a GET ping, a POST find that takes the filter from the body, and a PUT that edits one
 * org.
 */
package inc.yukawa.chain.modules.main.rest;

import inc.yukawa.chain.base.core.domain.result.EditResult;
import inc.yukawa.chain.base.webflux.ctrl.RestAspectCtrl;
import inc.yukawa.chain.modules.main.core.aspect.OrgsAspectGeneric;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * The routes of the orgs aspect.
 */
@RequestMapping(path = "orgs", produces = {"application/json", "text/xml"})
public abstract class OrgAspectRestBase<O, F> extends RestAspectCtrl<OrgsAspectGeneric<O, F>> {

    private static final Logger log = LoggerFactory.getLogger(OrgAspectRestBase.class);

    protected OrgAspectRestBase(OrgsAspectGeneric<O, F> aspect) {
        super(aspect);
    }

    // Overridden only to give this route its mapping, name and role set; the behaviour is the
    // inherited ping. input is optional and is parsed as an ISO date-time, as in the example.
    @GetMapping(path = "/ping", name = "pingOrgs")
    @ApiOperation(value = "pingOrgs")
    @PreAuthorize("hasAnyRole('ORG_INFO', 'ORG_ADMIN', 'MAIN_ADMIN', 'ADMIN')")
    @Override
    public Mono<Date> ping(@DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @ApiParam(example = "2019-10-21T14:07:04.981+0000") @RequestParam(required = false) Date input) {
        return super.ping(input);
    }

    // POST find reads the filter from the request body. It needs an org or main read role,
    // ORG_ADMIN, MAIN_ADMIN or ADMIN.
    @PostMapping("find")
    @ApiOperation(value = "findOrgs")
    @PreAuthorize("hasAnyRole('ORG_READ', 'ORG_ADMIN', 'MAIN_READ', 'MAIN_ADMIN', 'ADMIN')")
    public Flux<O> findOrgs(@RequestBody F filter) {
        // Logs the filter at debug level, then returns the aspect's stream as it is.
        log.debug("findOrgs: {}", filter);
        return getService().findOrgs(filter);
    }

    // A PUT on the collection path edits one org and needs an edit role or one of the admin roles.
    // The EditResult is the aspect's own.
    @PutMapping
    @ApiOperation(value = "editOrg", response = EditResult.class)
    @PreAuthorize("hasAnyRole('ORG_EDIT', 'ORG_ADMIN', 'MAIN_EDIT', 'MAIN_ADMIN', 'ADMIN')")
    public Mono<EditResult> editOrg(@RequestBody O org) {
        log.debug("editOrg: {}", org);
        return getService().editOrg(org);
    }
}
