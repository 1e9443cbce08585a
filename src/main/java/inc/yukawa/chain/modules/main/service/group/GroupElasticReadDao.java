/*
 * Reads groups from an Elasticsearch index. This class only turns a GroupFilter into a bool query
 * and a pager, and ElasticReadDao runs the search and maps hits to Group.
 */
package inc.yukawa.chain.modules.main.service.group;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.base.core.filter.Pager;
import inc.yukawa.chain.modules.main.core.domain.group.Group;
import inc.yukawa.chain.modules.main.core.domain.group.GroupFilter;
import inc.yukawa.chain.modules.main.service.elastic.ElasticReadDao;

import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

public class GroupElasticReadDao extends ElasticReadDao<Group, GroupFilter> {

    /**
     * Takes the index first but passes it third to the base constructor, with Group.class as the
     * document type.
     */
    public GroupElasticReadDao(String index, RestHighLevelClient client, ObjectMapper mapper) {
        super(client, mapper, index, Group.class);
    }

    @Override
    protected BoolQueryBuilder toQuery(GroupFilter filter) {
        // Adds name, then orgId, to the same bool query through the base class's term helper. What
        // a null value does depends on that helper.
        BoolQueryBuilder query = term(QueryBuilders.boolQuery(), "name", filter.getName());
        return term(query, "orgId", filter.getOrgId());
    }

    @Override
    protected Pager pager(GroupFilter filter) {
        // Hands the filter's own pager to the base class, which may be null.
        return filter.getPager();
    }
}
