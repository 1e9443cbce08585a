/*
 * Reads settings from an Elasticsearch index through the ElasticReadDao base, building one bool
 * query from the filter's module, shortName and keyword, and paging with the filter's own pager.
 */
package inc.yukawa.chain.modules.main.service.setting;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.base.core.filter.Pager;
import inc.yukawa.chain.modules.main.core.domain.setting.Setting;
import inc.yukawa.chain.modules.main.core.domain.setting.SettingFilter;
import inc.yukawa.chain.modules.main.service.elastic.ElasticReadDao;

import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

public class SettingElasticReadDao extends ElasticReadDao<Setting, SettingFilter> {

    public SettingElasticReadDao(String index, RestHighLevelClient client, ObjectMapper mapper) {
        super(client, mapper, index, Setting.class);
    }

    @Override
    protected BoolQueryBuilder toQuery(SettingFilter filter) {
        BoolQueryBuilder query = QueryBuilders.boolQuery();
        // module and shortName are the fields SettingsService joins into a setting's id, so module
        // mail with shortName host is the setting stored as mail-host.
        term(query, "module", filter.getModule());
        term(query, "shortName", filter.getShortName());
        return keyword(query, filter.getKeyword());
    }

    @Override
    protected Pager pager(SettingFilter filter) {
        return filter.getPager();
    }
}
