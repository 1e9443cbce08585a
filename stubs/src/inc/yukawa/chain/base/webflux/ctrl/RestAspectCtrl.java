/*
 * Stand-in for the chain framework's RestAspectCtrl, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.webflux.ctrl;

/**
 * A REST controller over one aspect service.
 */
public abstract class RestAspectCtrl<S> extends RestControllerFlux {

    private final S service;

    protected RestAspectCtrl(S service) {
        this.service = service;
    }

    protected S getService() {
        return service;
    }
}
