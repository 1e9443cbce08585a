/*
 * Stand-in for the chain framework's ModUtil, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.service.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import reactor.core.publisher.Flux;

public final class ModUtil {

    private ModUtil() {
    }

    /**
     * The names of the methods of an aspect type that carry the request annotation.
     */
    @SuppressWarnings("rawtypes")
    public static Flux<String> scanRequestNames(Class aspect, Class<? extends Annotation> annotation) {
        return Flux.fromArray(aspect.getMethods())
                .filter(m -> m.isAnnotationPresent(annotation))
                .map(Method::getName)
                .distinct()
                .sort();
    }
}
