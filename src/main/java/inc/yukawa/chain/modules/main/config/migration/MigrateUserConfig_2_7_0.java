/*
 * Runs a one-off user data migration at startup when the migrate or mig270 profile is active. The
 * runner starts doMigrate under a fixed admin authentication. doMigrate streams users, keeps those
 * that inScope reports as not migrated, rewrites each with migrateUser, saves it through
 * userService and folds every save result into one logged EditResult.
 */
package inc.yukawa.chain.modules.main.config.migration;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import inc.yukawa.chain.base.core.domain.result.EditResult;
import inc.yukawa.chain.modules.main.core.aspect.UserAspectGeneric;
import inc.yukawa.chain.modules.main.core.domain.user.User;
import inc.yukawa.chain.modules.main.core.domain.user.UserFilter;
import inc.yukawa.chain.security.domain.GroupContext;

import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.ReactiveSecurityContextHolder;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

@Configuration
@Profile({ "migrate", "mig270" })
public class MigrateUserConfig_2_7_0 {

	private final static Logger LOG = LoggerFactory.getLogger(MigrateUserConfig_2_7_0.class);

	@Autowired(required = false)
	@Qualifier("main.UserAspect")
	public UserAspectGeneric<User, UserFilter> userService;

	// Resolves to null when the property is unset, so users without orgIds then get an empty list.
	@Value("${chain.main.user.default.orgId:#{null}}")
	protected String defaultOrgId;

	@Bean("main.MigrateUserConfig_2_7_0.runner")
	public ApplicationRunner migrate() {
		Authentication accessing = new UsernamePasswordAuthenticationToken("migration", "blank",
				AuthorityUtils.createAuthorityList("ROLE_USER_ADMIN"));

		// The chain runs on boundedElastic and is not awaited, so startup continues during
		// migration; the authentication sits in the Reactor context so userService calls see
		// ROLE_USER_ADMIN.
		return args -> {
			if (userService != null) {
				doMigrate()
						.switchIfEmpty(Mono.error(new IllegalStateException("Migration failed")))
						.doOnNext(r -> LOG.info("Migration result: {}", r))
						.contextWrite(ReactiveSecurityContextHolder.withAuthentication(accessing))
						.subscribeOn(Schedulers.boundedElastic())
						.subscribe();
			}
		};
	}

	private Mono<EditResult> doMigrate() {
		LOG.warn("Triggering user migration");
		EditResult r = new EditResult("migrate", User.class);

		// flatMap lets edits overlap, and collectList waits for every merge before r is emitted.
		return userService.findUsers(new UserFilter())
				.filter(this::inScope)
				.map(this::migrateUser)
				.flatMap(userService::editUser)
				.map(r::merge)
				.collectList()
				.thenReturn(r);

	}

	// A user counts as migrated only with a default org, a non-empty orgIds list and group
	// contexts; missing any one keeps it in scope, e.g. orgIds ["a"] without a default org.
	private boolean inScope(User user) {
		// already migrated
		boolean migrated = user.getDefaultOrgId() != null
				&& user.getOrgIds() != null && !user.getOrgIds().isEmpty()
				&& user.getGroupContexts() != null;

		if (migrated) {
			LOG.debug("Already migrated: {}", user.getUsername());
		}
		return !migrated;
	}

	// Steps run in order because each reads the previous result: orgIds null, property org1 and
	// groups {admin} give orgIds [org1], default org1, one GroupContext(org1, {admin}) and groups
	// null. With no orgIds and no property, no default org or context is set, so the user is saved
	// yet stays in scope next run.
	private User migrateUser(User user) {
		if (user.getOrgIds() == null) {
			user.setOrgIds(defaultOrgId != null ? Lists.newArrayList(defaultOrgId) : Lists.newArrayList());
		}

		if (user.getDefaultOrgId() == null && !user.getOrgIds().isEmpty()) {
			user.setDefaultOrgId(user.getOrgIds().get(0));
		}

		if (user.getGroupContexts() == null && user.getDefaultOrgId() != null) {
			var groups = user.getGroups() != null ? user.getGroups() : new HashSet<String>();
			user.setGroupContexts(Sets.newHashSet(new GroupContext(user.getDefaultOrgId(), groups)));
		}
		if (user.getGroups() != null && user.getGroupContexts() != null) {
			user.setGroups(null);
		}

		if (user.getAccount() != null) {
			user.getAccount().setCredentials(null);
		}

		LOG.info("Migrating: {}@{} with groups: {}", user.getUsername(), user.getDefaultOrgId(), user.getGroupContexts());
		return user;
	}
}
