package inc.yukawa.chain.modules.main.core.domain.push;

/**
 * Named by the push aspect configs as a type argument only.
 */
public class TopicSubscription {
}
