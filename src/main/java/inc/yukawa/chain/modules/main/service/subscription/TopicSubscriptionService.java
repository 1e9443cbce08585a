package inc.yukawa.chain.modules.main.service.subscription;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Service;

/**
 * The topic subscription service; nothing calls a member of it yet.
 */
@Service("main.TopicSubscriptionService")
@Profile({"topic-subscription-aspect", "all-aspects", "default"})
public class TopicSubscriptionService {
}
