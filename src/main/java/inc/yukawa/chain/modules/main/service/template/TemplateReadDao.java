/*
 * Reads notification templates from an Elasticsearch index through the ElasticReadDao base,
 * querying by name and lang.
 */
package inc.yukawa.chain.modules.main.service.template;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.base.core.domain.notification.Template;
import inc.yukawa.chain.base.core.domain.notification.TemplateFilter;
import inc.yukawa.chain.base.core.filter.Pager;
import inc.yukawa.chain.modules.main.service.elastic.ElasticReadDao;

import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

public class TemplateReadDao extends ElasticReadDao<Template, TemplateFilter> {

    public TemplateReadDao(RestHighLevelClient client, ObjectMapper mapper, String index) {
        super(client, mapper, index, Template.class);
    }

    @Override
    protected BoolQueryBuilder toQuery(TemplateFilter filter) {
        BoolQueryBuilder query = term(QueryBuilders.boolQuery(), "name", filter.getName());
        // lang is applied to the builder returned for the name term, and that result is the query.
        return term(query, "lang", filter.getLang());
    }

    @Override
    protected Pager pager(TemplateFilter filter) {
        // No paging is read from a TemplateFilter; the base class always gets null from here.
        return null;
    }
}
