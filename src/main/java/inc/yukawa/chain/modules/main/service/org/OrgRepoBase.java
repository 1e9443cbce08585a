package inc.yukawa.chain.modules.main.service.org;

import inc.yukawa.chain.base.mono.dao.MonoReadDao;
import inc.yukawa.chain.base.mono.dao.MonoWriteDao;
import inc.yukawa.chain.modules.main.core.domain.org.Org;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Reads orgs from their index and writes them, keyed by orgId, to the org data topic.
 */
public abstract class OrgRepoBase<O extends Org, F> {

    private final MonoReadDao<String, O, F> readDao;
    private final MonoWriteDao<String, O> writeDao;

    protected OrgRepoBase(MonoReadDao<String, O, F> readDao, MonoWriteDao<String, O> writeDao) {
        this.readDao = readDao;
        this.writeDao = writeDao;
    }

    public Flux<O> find(F filter) {
        return readDao.find(filter);
    }

    public Mono<O> edit(O org) {
        return writeDao.put(org.getOrgId(), org);
    }
}
