/*
 * Implements UserAspectGeneric for User: findUsers passes the filter to UserRepo, and editUser
 * stores a user through UserRepo and reports its username as an EditResult tagged editUser. The
 * constructor takes every collaborator ready-made and keeps each one in a final field.
 */
package inc.yukawa.chain.modules.main.service.user;

import inc.yukawa.chain.base.core.domain.notification.Notification;
import inc.yukawa.chain.base.core.domain.result.EditResult;
import inc.yukawa.chain.base.core.domain.result.ResultDetail;
import inc.yukawa.chain.base.mono.dao.MonoWriteDao;
import inc.yukawa.chain.modules.main.core.aspect.UserAspectGeneric;
import inc.yukawa.chain.modules.main.core.domain.org.Org;
import inc.yukawa.chain.modules.main.core.domain.org.OrgFilter;
import inc.yukawa.chain.modules.main.core.domain.user.User;
import inc.yukawa.chain.modules.main.core.domain.user.UserFilter;
import inc.yukawa.chain.modules.main.core.event.user.UserEvent;
import inc.yukawa.chain.modules.main.service.excel.ExcelConverter;
import inc.yukawa.chain.modules.main.service.org.OrgRepoBase;

import org.springframework.kafka.core.KafkaTemplate;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public class UserService implements UserAspectGeneric<User, UserFilter> {

    private final UserRepo userRepo;
    private final ExcelConverter converter;
    private final OrgRepoBase<Org, OrgFilter> orgRepo;
    private final KafkaTemplate<String, Notification> emailNotificationSender;
    /**
     * Has the same String key and UserEvent value types as the event DAO that UserRepo writes
     * through.
     */
    private final MonoWriteDao<String, UserEvent> userEvtDao;
    private final TokenService tokenService;

    public UserService(UserRepo userRepo, ExcelConverter converter, OrgRepoBase<Org, OrgFilter> orgRepo,
                       KafkaTemplate<String, Notification> emailNotificationSender,
                       MonoWriteDao<String, UserEvent> userEvtDao, TokenService tokenService) {
        this.userRepo = userRepo;
        this.converter = converter;
        this.orgRepo = orgRepo;
        this.emailNotificationSender = emailNotificationSender;
        this.userEvtDao = userEvtDao;
        this.tokenService = tokenService;
    }

    @Override
    public Flux<User> findUsers(UserFilter filter) {
        return userRepo.find(filter);
    }

    @Override
    public Mono<EditResult> editUser(User user) {
        // UserRepo.put sends the user as a UserEvent keyed by username and emits the user taken
        // back out of the returned event, so the EditResult names that user's username; if the
        // write completes empty, no EditResult is emitted.
        return userRepo.put(user)
                .map(u -> new EditResult<>("editUser", User.class, u.getUsername(), ResultDetail.ok("saved")));
    }
}
