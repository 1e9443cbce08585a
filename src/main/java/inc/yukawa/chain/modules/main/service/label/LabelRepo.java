package inc.yukawa.chain.modules.main.service.label;

import inc.yukawa.chain.base.core.domain.label.Label;
import inc.yukawa.chain.base.core.domain.label.LabelFilter;
import inc.yukawa.chain.base.mono.dao.MonoReadDao;
import inc.yukawa.chain.base.mono.dao.MonoWriteDao;

/**
 * Reads labels from their index and writes label events; no route calls it yet.
 */
public class LabelRepo {

    private final MonoReadDao<String, Label, LabelFilter> readDao;
    private final MonoWriteDao<String, LabelEvent> writeDao;

    public LabelRepo(MonoReadDao<String, Label, LabelFilter> readDao, MonoWriteDao<String, LabelEvent> writeDao) {
        this.readDao = readDao;
        this.writeDao = writeDao;
    }
}
