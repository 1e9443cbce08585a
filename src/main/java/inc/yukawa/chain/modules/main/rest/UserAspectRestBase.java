/*
 * Exposes a UserAspectGeneric as reactive REST routes under users. Each route has its own
 * PreAuthorize role set and passes its input, unchanged, to the aspect returned by getService().
 * There are three routes: a GET ping, a POST find with the filter as the body, and a PUT that
 * edits one user.
 */
package inc.yukawa.chain.modules.main.rest;

import inc.yukawa.chain.base.core.domain.result.EditResult;
import inc.yukawa.chain.base.webflux.ctrl.RestAspectCtrl;
import inc.yukawa.chain.modules.main.core.aspect.UserAspectGeneric;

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
 * The routes of the users aspect.
 */
@RequestMapping(path = "users", produces = {"application/json", "text/xml"})
public abstract class UserAspectRestBase<U, F> extends RestAspectCtrl<UserAspectGeneric<U, F>> {

    private static final Logger log = LoggerFactory.getLogger(UserAspectRestBase.class);

    protected UserAspectRestBase(UserAspectGeneric<U, F> aspect) {
        super(aspect);
    }

    // Overridden only to bind this route's path, name and roles; the work is the inherited ping.
    // The optional input is parsed as an ISO date-time.
    @GetMapping(path = "/ping", name = "pingUsers")
    @ApiOperation(value = "pingUsers")
    @PreAuthorize("hasAnyRole('USER_INFO', 'USER_ADMIN', 'MAIN_ADMIN', 'ADMIN')")
    @Override
    public Mono<Date> ping(@DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @ApiParam(example = "2019-10-21T14:07:04.981+0000") @RequestParam(required = false) Date input) {
        return super.ping(input);
    }

    // POST find takes the filter from the request body. USER_READ, MAIN_READ or any of the admin
    // roles may call it.
    @PostMapping("find")
    @ApiOperation(value = "findUsers")
    @PreAuthorize("hasAnyRole('USER_READ', 'USER_ADMIN', 'MAIN_READ', 'MAIN_ADMIN', 'ADMIN')")
    public Flux<U> findUsers(@RequestBody F filter) {
        // Logs the filter at debug level, then hands back the aspect's stream unchanged.
        log.debug("findUsers: {}", filter);
        return getService().findUsers(filter);
    }

    // A PUT on the collection path edits one user. It needs USER_EDIT, MAIN_EDIT or an admin role,
    // which is a separate set from the find roles.
    @PutMapping
    @ApiOperation(value = "editUser", response = EditResult.class)
    @PreAuthorize("hasAnyRole('USER_EDIT', 'USER_ADMIN', 'MAIN_EDIT', 'MAIN_ADMIN', 'ADMIN')")
    public Mono<EditResult> editUser(@RequestBody U user) {
        log.debug("editUser: {}", user);
        return getService().editUser(user);
    }
}
