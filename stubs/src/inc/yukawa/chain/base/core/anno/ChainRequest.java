/*
 * Stand-in for the chain framework's ChainRequest, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.core.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an aspect method as a request of the module (listed in the module info).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ChainRequest {
}
