/*
 * Pairs a template read DAO with a write DAO for TemplateEvent values keyed by string, the event
 * form that TemplateEventStream folds into templates; find passes a filter straight to the read
 * DAO.
 */
package inc.yukawa.chain.modules.main.service.template;

import inc.yukawa.chain.base.core.domain.notification.Template;
import inc.yukawa.chain.base.core.domain.notification.TemplateFilter;
import inc.yukawa.chain.base.mono.dao.MonoReadDao;
import inc.yukawa.chain.base.mono.dao.MonoWriteDao;

import reactor.core.publisher.Flux;

/**
 * Reads templates from their index and writes template events.
 */
public class TemplateRepo {

    private final MonoReadDao<String, Template, TemplateFilter> readDao;
    /**
     * Writes events, not Template documents.
     */
    private final MonoWriteDao<String, TemplateEvent> writeDao;

    public TemplateRepo(MonoReadDao<String, Template, TemplateFilter> readDao,
                        MonoWriteDao<String, TemplateEvent> writeDao) {
        this.readDao = readDao;
        this.writeDao = writeDao;
    }

    public Flux<Template> find(TemplateFilter filter) {
        return readDao.find(filter);
    }
}
