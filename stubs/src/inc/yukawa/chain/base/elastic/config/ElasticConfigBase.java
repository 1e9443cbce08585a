/*
 * Stand-in for the chain framework's ElasticConfigBase, written from this module's calls (the framework is not served).
 */
package inc.yukawa.chain.base.elastic.config;

import java.util.Arrays;

import org.apache.http.HttpHost;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestHighLevelClient;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;

public class ElasticConfigBase {

    /** Comma separated urls of the Elasticsearch nodes. */
    @Value("${chain.elastic.urls}")
    protected String elasticUrls;

    @Bean(destroyMethod = "close")
    public RestHighLevelClient restHighLevelClient() {
        HttpHost[] hosts = Arrays.stream(elasticUrls.split(","))
                .map(String::trim)
                .map(HttpHost::create)
                .toArray(HttpHost[]::new);
        return new RestHighLevelClient(RestClient.builder(hosts));
    }
}
