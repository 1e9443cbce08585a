package inc.yukawa.chain.modules.main.service.user;

import inc.yukawa.chain.base.mono.dao.MonoReadDao;
import inc.yukawa.chain.base.mono.dao.MonoWriteDao;
import inc.yukawa.chain.modules.main.core.domain.user.User;
import inc.yukawa.chain.modules.main.core.domain.user.UserFilter;
import inc.yukawa.chain.modules.main.core.event.user.UserEvent;
import inc.yukawa.chain.security.jwt.util.AuthContextHelper;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Reads users from their index and writes them as user events, keyed by username; the user stream folds the
 * events into the user data topic.
 */
public class UserRepo {

    private final MonoReadDao<String, User, UserFilter> readDao;
    private final MonoWriteDao<String, UserEvent> eventDao;
    private final AuthContextHelper authContextHelper;

    public UserRepo(MonoReadDao<String, User, UserFilter> readDao,
                    MonoWriteDao<String, UserEvent> eventDao,
                    AuthContextHelper authContextHelper) {
        this.readDao = readDao;
        this.eventDao = eventDao;
        this.authContextHelper = authContextHelper;
    }

    public Flux<User> find(UserFilter filter) {
        return readDao.find(filter);
    }

    public Mono<User> put(User user) {
        return eventDao.put(user.getUsername(), new UserEvent(user)).map(UserEvent::getUser);
    }
}
