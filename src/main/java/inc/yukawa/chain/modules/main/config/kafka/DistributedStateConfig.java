/*
 * Wires a ZooKeeper client and a cluster-wide counter for label ids shared across instances.
 * Spring starts the Curator client before it reaches labelIdSequence, and the counter retries
 * contended updates under the exponential backoff policy.
 */
package inc.yukawa.chain.modules.main.config.kafka;

import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.recipes.atomic.DistributedAtomicLong;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.curator.retry.RetryNTimes;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DistributedStateConfig {

    @Value("${sequence.retry.baseSleepTimeMs:10}")
    private int sequenceBaseSleepTimeMs;
    @Value("${sequence.retry.maxRetries:20}")
    private int sequenceMaxRetries;
    @Value("${sequence.retry.maxSleepMs:1000}")
    private int sequenceMaxSleepMs;
    @Value("${zookeeper.connect.uris:zookeeper:2181}")
    private String zookeeperConnectString;

    @Value("${chain.main.sequence.labelId.initial:100}")
    private Long initialLabelId;

    @Bean(initMethod = "start", destroyMethod = "close")
    public CuratorFramework curator() {
        // Connection retries are separate from the sequence policy: three attempts, each waiting
        // sequenceMaxSleepMs (1000 ms by default).
        return CuratorFrameworkFactory.newClient(zookeeperConnectString, new RetryNTimes(3, sequenceMaxSleepMs));
    }

    @Bean
    @Qualifier("chain.main.sequence.retryPolicy")
    public RetryPolicy retryPolicy() {
        // With the defaults, waits start near 10 ms and grow randomly with each attempt, never
        // exceeding 1000 ms, for at most 20 retries.
        return new ExponentialBackoffRetry(sequenceBaseSleepTimeMs, sequenceMaxRetries, sequenceMaxSleepMs);
    }

    @Bean
    @Qualifier("chain.main.sequence.labelId")
    public DistributedAtomicLong labelIdSequence(CuratorFramework curator,
                                                          RetryPolicy retryPolicy) throws Exception {
        DistributedAtomicLong labelIdSequence = new DistributedAtomicLong(curator, "/main/sequence/labelId",
                retryPolicy);
        // initialize writes the initial value (100 by default) only when the ZooKeeper node does
        // not yet exist, so a restart keeps the current counter instead of resetting it.
        labelIdSequence.initialize(initialLabelId);

        return labelIdSequence;
    }

}
