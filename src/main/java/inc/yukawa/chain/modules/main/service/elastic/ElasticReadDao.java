/*
 * Wraps blocking calls of the Elasticsearch high-level REST client in Reactor publishers that run
 * on the bounded elastic scheduler. Subclasses supply two hooks: toQuery builds the bool query for
 * a filter, usually with the term and keyword helpers, and pager picks the page. query builds the
 * search from both, and find reuses query and drops the total. A 404 from the cluster, as when the
 * index does not exist yet, becomes an empty result instead of an error.
 */
package inc.yukawa.chain.modules.main.service.elastic;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.base.core.domain.result.QueryResult;
import inc.yukawa.chain.base.core.filter.Pager;
import inc.yukawa.chain.base.mono.dao.MonoReadDao;

import java.util.Arrays;
import java.util.List;

import org.elasticsearch.ElasticsearchStatusException;
import org.elasticsearch.action.get.GetRequest;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.rest.RestStatus;
import org.elasticsearch.search.builder.SearchSourceBuilder;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

/**
 * Reads the documents of one index: load by id, find and query by a filter that {@link #toQuery} turns into a
 * bool query. A missing index reads as empty.
 */
public abstract class ElasticReadDao<T, F> implements MonoReadDao<String, T, F> {

    /** The page size of a filter without pager. */
    protected static final int MAX_RESULTS = 10000;

    protected final RestHighLevelClient client;
    protected final ObjectMapper mapper;
    protected final String index;
    protected final Class<T> type;

    protected ElasticReadDao(RestHighLevelClient client, ObjectMapper mapper, String index, Class<T> type) {
        this.client = client;
        this.mapper = mapper;
        this.index = index;
        this.type = type;
    }

    protected abstract BoolQueryBuilder toQuery(F filter);

    /**
     * May return null, and either of its fields may be null; query then falls back to offset 0 and
     * a page of MAX_RESULTS.
     */
    protected abstract Pager pager(F filter);

    @Override
    public Mono<T> load(String id) {
        // The get runs only on subscription; a document absent from an existing index gives
        // isExists false, and the filter turns that into an empty Mono.
        return Mono.fromCallable(() -> client.get(new GetRequest(index, id), RequestOptions.DEFAULT))
                .filter(GetResponse::isExists)
                .map(r -> mapper.convertValue(r.getSourceAsMap(), type))
                .onErrorResume(ElasticReadDao::notFound, e -> Mono.empty())
                .subscribeOn(Schedulers.boundedElastic());
    }

    @Override
    public Flux<T> find(F filter) {
        // Flattens the items of one query page, so the same pager and size limits apply and the
        // total count is lost.
        return query(filter).flatMapIterable(QueryResult::getItems);
    }

    @Override
    public Mono<QueryResult<T>> query(F filter) {
        Pager pager = pager(filter);
        // Without a page size the size is the rest of the window: firstResult 20 gives from 20 and
        // size 9980, so from plus size stays at 10000.
        int from = pager != null && pager.getFirstResult() != null ? pager.getFirstResult() : 0;
        SearchSourceBuilder source = new SearchSourceBuilder()
                .query(toQuery(filter))
                .trackTotalHits(true)
                .from(from)
                .size(pager != null && pager.getPageSize() != null ? pager.getPageSize() : MAX_RESULTS - from);
        // trackTotalHits(true) above makes the total the exact match count rather than a capped
        // estimate, so it can exceed the number of items returned.
        return Mono.fromCallable(() -> client.search(new SearchRequest(index).source(source), RequestOptions.DEFAULT))
                .map(r -> new QueryResult<>(Arrays.stream(r.getHits().getHits())
                        .map(h -> mapper.convertValue(h.getSourceAsMap(), type))
                        .toList(), r.getHits().getTotalHits().value))
                .onErrorResume(ElasticReadDao::notFound, e -> Mono.just(new QueryResult<>(List.of(), 0)))
                .subscribeOn(Schedulers.boundedElastic());
    }

    /** Adds an exact match of the field, if a value is given. */
    protected static BoolQueryBuilder term(BoolQueryBuilder query, String field, String value) {
        // Matches the keyword subfield, so the value is compared with the whole stored string
        // rather than its analysed terms; as a filter clause it does not affect scoring.
        return value == null ? query : query.filter(QueryBuilders.termQuery(field + ".keyword", value));
    }

    /** Adds a match of the keyword anywhere in the document, if one is given. */
    protected static BoolQueryBuilder keyword(BoolQueryBuilder query, String keyword) {
        return keyword == null || keyword.isBlank() ? query
                : query.must(QueryBuilders.queryStringQuery("*" + keyword + "*"));
    }

    private static boolean notFound(Throwable e) {
        return e instanceof ElasticsearchStatusException s && s.status() == RestStatus.NOT_FOUND;
    }
}
