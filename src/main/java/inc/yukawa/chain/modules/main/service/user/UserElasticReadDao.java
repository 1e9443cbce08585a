/*
 * Reads users from an Elasticsearch index through the ElasticReadDao base, querying by username
 * and keyword and paging with the filter's pager.
 */
package inc.yukawa.chain.modules.main.service.user;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.base.core.filter.Pager;
import inc.yukawa.chain.modules.main.core.domain.user.User;
import inc.yukawa.chain.modules.main.core.domain.user.UserFilter;
import inc.yukawa.chain.modules.main.service.elastic.ElasticReadDao;

import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

public class UserElasticReadDao extends ElasticReadDao<User, UserFilter> {

    /**
     * Takes client, index and mapper in that order, unlike the org and setting read DAOs, which
     * take the index first.
     */
    public UserElasticReadDao(RestHighLevelClient client, String index, ObjectMapper mapper) {
        super(client, mapper, index, User.class);
    }

    @Override
    protected BoolQueryBuilder toQuery(UserFilter filter) {
        BoolQueryBuilder query = term(QueryBuilders.boolQuery(), "username", filter.getUsername());
        // keyword gets the builder holding the username term, and its result is the query.
        return keyword(query, filter.getKeyword());
    }

    @Override
    protected Pager pager(UserFilter filter) {
        return filter.getPager();
    }
}
