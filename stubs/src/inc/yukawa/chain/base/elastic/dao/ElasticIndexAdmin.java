/*
 * Stand-in for the chain framework's ElasticIndexAdmin, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.elastic.dao;

import java.util.Map;

import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.client.indices.GetMappingsRequest;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

/**
 * Administration of one index.
 */
public abstract class ElasticIndexAdmin {

    protected final String index;
    protected final RestHighLevelClient client;

    protected ElasticIndexAdmin(String index, RestHighLevelClient client) {
        this.index = index;
        this.client = client;
    }

    /** The index's mapping as Elasticsearch gives it. */
    public Mono<Map<String, Object>> loadMapping() {
        return Mono.fromCallable(() -> client.indices()
                        .getMapping(new GetMappingsRequest().indices(index), RequestOptions.DEFAULT)
                        .mappings().get(index).sourceAsMap())
                .subscribeOn(Schedulers.boundedElastic());
    }
}
