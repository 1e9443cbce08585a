/*
 * Stand-in for the chain framework's Notification, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.core.domain.notification;

/**
 * A notification to send; this module only names the type.
 */
public class Notification {
}
