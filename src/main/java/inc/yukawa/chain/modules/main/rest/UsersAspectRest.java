/*
 * Declares the "users" controller under the listed profiles. Neither of its two protected helpers
 * carries a request mapping: pingUsers delegates to the inherited ping, and findUsers returns a
 * stream.
 */
package inc.yukawa.chain.modules.main.rest;

import inc.yukawa.chain.base.webflux.ctrl.RestControllerFlux;
import inc.yukawa.chain.modules.main.core.domain.user.User;
import inc.yukawa.chain.modules.main.core.domain.user.UserFilter;

import io.swagger.annotations.Api;

import java.util.Date;

import org.springframework.context.annotation.Profile;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Api(tags = "Users")
@RestController
@RequestMapping(path = "users", produces = {"application/json", "text/xml"})
@Profile({"users-aspect", "all-aspects", "default"})
public class UsersAspectRest extends RestControllerFlux {

    protected Mono<Date> pingUsers(Date input) {
        return super.ping(input);
    }

    // Ignores the filter and completes without emitting any user.
    protected Flux<User> findUsers(UserFilter filter) {
        return Flux.empty();
    }
}
