/*
 * Reads orgs of type O from an Elasticsearch index through the ElasticReadDao base: toQuery turns
 * an OrgFilter into one bool query, and pager hands back the filter's own pager.
 */
package inc.yukawa.chain.modules.main.service.org;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.base.core.filter.Pager;
import inc.yukawa.chain.modules.main.core.domain.org.Org;
import inc.yukawa.chain.modules.main.core.domain.org.OrgFilter;
import inc.yukawa.chain.modules.main.service.elastic.ElasticReadDao;

import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

public class OrgElasticReadDao<O extends Org> extends ElasticReadDao<O, OrgFilter> {

    /**
     * The index comes first here but third in the super call, where the client and mapper lead.
     */
    public OrgElasticReadDao(String index, RestHighLevelClient client, ObjectMapper mapper, Class<O> type) {
        super(client, mapper, index, type);
    }

    @Override
    protected BoolQueryBuilder toQuery(OrgFilter filter) {
        // keyword receives the builder that already holds the orgId term, and its result is the
        // query returned.
        BoolQueryBuilder query = term(QueryBuilders.boolQuery(), "orgId", filter.getOrgId());
        return keyword(query, filter.getKeyword());
    }

    @Override
    protected Pager pager(OrgFilter filter) {
        return filter.getPager();
    }
}
