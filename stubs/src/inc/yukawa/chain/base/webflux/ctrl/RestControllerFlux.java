/*
 * Stand-in for the chain framework's RestControllerFlux, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.webflux.ctrl;

import java.util.Date;

import reactor.core.publisher.Mono;

/**
 * Base of the REST controllers; it maps no route of its own.
 */
public abstract class RestControllerFlux {

    /** Echoes the date given, or now. */
    public Mono<Date> ping(Date input) {
        return Mono.just(input != null ? input : new Date());
    }
}
