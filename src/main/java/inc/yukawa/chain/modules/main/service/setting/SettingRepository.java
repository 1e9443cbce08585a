/*
 * Gathers the DAOs behind settings into one object: load reads one setting by id, find and query
 * search with a SettingFilter, and put and delete write by id. Each method calls exactly one DAO
 * and adds nothing, so the DAOs decide what happens on missing ids or failures.
 */
package inc.yukawa.chain.modules.main.service.setting;

import inc.yukawa.chain.base.core.domain.result.QueryResult;
import inc.yukawa.chain.base.mono.dao.MonoLoadDao;
import inc.yukawa.chain.base.mono.dao.MonoReadDao;
import inc.yukawa.chain.base.mono.dao.MonoWriteDao;
import inc.yukawa.chain.modules.main.core.domain.setting.Setting;
import inc.yukawa.chain.modules.main.core.domain.setting.SettingFilter;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public class SettingRepository {

    private final MonoLoadDao<String, Setting> loadDao;
    private final MonoReadDao<String, Setting, SettingFilter> readDao;
    private final MonoWriteDao<String, Setting> writeDao;

    public SettingRepository(MonoLoadDao<String, Setting> loadDao,
                             MonoReadDao<String, Setting, SettingFilter> readDao,
                             MonoWriteDao<String, Setting> writeDao) {
        this.loadDao = loadDao;
        this.readDao = readDao;
        this.writeDao = writeDao;
    }

    public Mono<Setting> load(String id) {
        return loadDao.load(id);
    }

    public Flux<Setting> find(SettingFilter filter) {
        return readDao.find(filter);
    }

    public Mono<QueryResult<Setting>> query(SettingFilter filter) {
        return readDao.query(filter);
    }

    public Mono<Setting> put(Setting setting) {
        // The key is the setting's own id, so callers must set it first; SettingsService sets it
        // to module-shortName before calling put.
        return writeDao.put(setting.getId(), setting);
    }

    public Mono<String> delete(String id) {
        return writeDao.delete(id);
    }
}
