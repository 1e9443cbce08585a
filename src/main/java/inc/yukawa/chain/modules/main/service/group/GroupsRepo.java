/*
 * Writes groups through the write DAO bean named main.GroupWriteDao.
 */
package inc.yukawa.chain.modules.main.service.group;

import inc.yukawa.chain.base.mono.dao.MonoWriteDao;
import inc.yukawa.chain.modules.main.core.domain.group.Group;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Mono;

/**
 * Writes groups, keyed by name, to the group data topic.
 */
@Repository("main.GroupsRepo")
@Profile({"groups-aspect", "all-aspects", "default"})
public class GroupsRepo {

    private final MonoWriteDao<String, Group> writeDao;

    // The repo exists only under the groups-aspect, all-aspects or default profile, and it needs a
    // bean with this qualifier in the context.
    public GroupsRepo(@Qualifier("main.GroupWriteDao") MonoWriteDao<String, Group> writeDao) {
        this.writeDao = writeDao;
    }

    public Mono<Group> put(Group group) {
        // Uses the name as the key, so a second put with the same name replaces the first under
        // that key in GroupStore's table.
        return writeDao.put(group.getName(), group);
    }
}
