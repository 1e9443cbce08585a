/*
 * Reads labels from an Elasticsearch index. It turns a LabelFilter into a keyword bool query plus
 * a pager, and ElasticReadDao runs the search.
 */
package inc.yukawa.chain.modules.main.service.label.elastic;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.base.core.domain.label.Label;
import inc.yukawa.chain.base.core.domain.label.LabelFilter;
import inc.yukawa.chain.base.core.filter.Pager;
import inc.yukawa.chain.modules.main.service.elastic.ElasticReadDao;

import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

public class LabelReadDao extends ElasticReadDao<Label, LabelFilter> {

    /**
     * Unlike GroupElasticReadDao, it takes the index last. The index goes to the base class with
     * Label.class as the document type.
     */
    public LabelReadDao(RestHighLevelClient client, ObjectMapper mapper, String index) {
        super(client, mapper, index, Label.class);
    }

    @Override
    protected BoolQueryBuilder toQuery(LabelFilter filter) {
        // The keyword and the pager are the only parts of the filter read here. The keyword goes
        // through the base class's keyword helper.
        return keyword(QueryBuilders.boolQuery(), filter.getKeyword());
    }

    @Override
    protected Pager pager(LabelFilter filter) {
        return filter.getPager();
    }
}
