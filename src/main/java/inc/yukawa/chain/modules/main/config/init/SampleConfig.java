/*
 * Builds two demo users under the sample or sample-user profile, each bound to the configured
 * default org and the USERS group, and exposes them as a list bean. A runner writes each user
 * through UserRepo.put on the bounded elastic scheduler and does nothing when no UserRepo bean is
 * present.
 */
package inc.yukawa.chain.modules.main.config.init;

import inc.yukawa.chain.base.core.domain.change.Change;
import inc.yukawa.chain.base.core.domain.person.Address;
import inc.yukawa.chain.base.core.domain.person.Person;
import inc.yukawa.chain.modules.main.core.domain.user.User;
import inc.yukawa.chain.modules.main.service.user.UserRepo;
import inc.yukawa.chain.security.domain.Account;
import inc.yukawa.chain.security.domain.AccountStatus;
import inc.yukawa.chain.security.domain.Credentials;
import inc.yukawa.chain.security.domain.GroupContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

import reactor.core.scheduler.Schedulers;

/**
 * Configuration for sample apps.
 */
@Configuration
@Profile({"sample", "sample-user"})
public class SampleConfig {

    // Not required, so the field stays null when no UserRepo bean exists; the runner checks for
    // this before writing.
    @Autowired(required = false)
    private UserRepo userRepo;


    @Value("${chain.main.user.default.orgId:#{null}}")
    protected String defaultOrgId;

    @Bean("main.demoUsers")
    public List<User> demoUsers() {
        List<User> users = new ArrayList<>();
        // The first argument doubles as login name, first and last name and email prefix, so each
        // entry must be distinct.
        users.add(user("user1", "user", defaultOrgId, "USERS"));
        users.add(user("user2", "user", defaultOrgId, "USERS"));

        return users;
    }

    @Bean("main.demoCreator")
    public ApplicationRunner sampleCreator(@Qualifier("main.demoUsers") List<User> demoUsers) {
        return args -> {
            if (this.userRepo != null) {
                // Each put is subscribed to on its own and the runner returns without waiting for
                // the writes to finish.
                demoUsers.stream()
                        .map(u -> this.userRepo.put(u))
                        .forEach(u -> u.subscribeOn(Schedulers.boundedElastic())
                                .subscribe());
            }
        };
    }

    private User user(final String name, final String pass, final String orgId, final String... groups) {
        final Person p = new Person();
        p.setFirstName(name);
        p.setLastName(name);
        p.setEmail(name + "@acme.example");
        p.setCompanyName(orgId);
        p.setAddresses(new ArrayList<>());
        p.getAddresses().add(new Address("Sesame Street", "1", "Cologne", "00000"));

        final Account account = new Account(
                new Credentials(name, pass),
                null,
                new AccountStatus(true),
                new HashMap<>());

        final User user = new User(name, p);
        user.setAccount(account);

        // A null org gives an empty org list, but the group context below is still created,
        // carrying the null org.
        user.setOrgIds(orgId != null ? Collections.singletonList(orgId) : Collections.emptyList());

        user.setGroupContexts(new HashSet<>());
        // Copying the group names into a set drops duplicates passed in the varargs.
        user.getGroupContexts().add(new GroupContext(orgId, new HashSet<>(Arrays.asList(groups))));

        user.setCreated(new Change(name, new Date()));
        // The change record is the same Change instance as the created record, not a copy.
        user.setChange(user.getCreated());

        return user;
    }


}
