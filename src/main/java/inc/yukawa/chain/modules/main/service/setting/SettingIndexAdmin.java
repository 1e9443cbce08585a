/*
 * Adds host metadata for the settings index to the ElasticIndexAdmin base.
 */
package inc.yukawa.chain.modules.main.service.setting;

import inc.yukawa.chain.base.core.domain.info.HostStoreInfo;
import inc.yukawa.chain.base.elastic.dao.ElasticIndexAdmin;

import java.util.Set;

import org.elasticsearch.client.RestHighLevelClient;

import reactor.core.publisher.Flux;

/**
 * The settings index: its mapping, and the hosts that serve it.
 */
public class SettingIndexAdmin extends ElasticIndexAdmin {

    public SettingIndexAdmin(String index, RestHighLevelClient client) {
        super(index, client);
    }

    public Flux<HostStoreInfo> meta() {
        // Gives one HostStoreInfo per node the low-level REST client holds, each with that node's
        // host name and port and only this index; two nodes give two entries.
        return Flux.fromIterable(client.getLowLevelClient().getNodes())
                .map(node -> new HostStoreInfo(node.getHost().getHostName(), node.getHost().getPort(), Set.of(index)));
    }
}
