/*
 * Under the demo profile, defines two sample users and an ApplicationRunner that stores them
 * through UserRepoBase at startup. The user list is its own qualified bean, so the runner receives
 * exactly the list the container holds. Without a repository bean the runner does nothing.
 */
package inc.yukawa.chain.modules.main.config;

import inc.yukawa.chain.base.core.domain.change.Change;
import inc.yukawa.chain.base.core.domain.person.Address;
import inc.yukawa.chain.modules.main.core.domain.person.Person;
import inc.yukawa.chain.modules.main.core.domain.user.User;
import inc.yukawa.chain.modules.main.service.user.UserRepoBase;
import inc.yukawa.chain.security.domain.Account;
import inc.yukawa.chain.security.domain.AccountStatus;
import inc.yukawa.chain.security.domain.Credentials;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

import reactor.core.scheduler.Schedulers;

@Configuration
@Profile("demo")
public class SampleConfig {

    /**
     * This is optional so the demo profile also starts where no user repository is configured; the
     * runner checks for null.
     */
    @Autowired(required = false)
    private UserRepoBase userRepo;

    @Bean("main.demoUsers")
    public List<User> demoUsers(){
        List<User> users = new ArrayList<>();
        // Both sample users share the password user and the group users, and each gets its own
        // organisation.
        users.add(user("user1", "user", "sample1", "users"));
        users.add(user("user2", "user", "sample2", "users"));
        return users;
    }

    @Bean("main.demoCreator")
    public ApplicationRunner sampleCreator(@Qualifier("main.demoUsers") List<User> demoUsers){
        return args -> {
            if (userRepo != null) {
                // Each insertOrReplace publisher is subscribed on the elastic scheduler, so the
                // runner returns without waiting for the writes to finish.
                demoUsers.stream()
                        .map(u -> userRepo.insertOrReplace(u))
                        .forEach(u -> u.subscribeOn(Schedulers.elastic()).subscribe());
            }
        };
    }

    private User user(String name, String pass, String organisationId, String... groups) {
        Person person = new Person();
        person.setFirstName(name);
        person.setLastName(name);
        person.setEmail(name + "@example.com");
        person.setCompanyName(organisationId);
        person.setAddresses(new ArrayList<>());
        person.getAddresses().add(new Address("Somestreet", "1", "Somecity", "00000"));

        Account account = new Account(new Credentials(name, pass), null, new AccountStatus(true, true, true, true), new HashMap<>());
        User user = new User(name, person);
        user.setAccount(account);
        user.setOrganisationIds(Collections.singletonList(organisationId));
        user.setGroups(new HashSet<>(Arrays.asList(groups)));
        // created and change refer to the same Change instance.
        user.setCreated(new Change(name, new Date()));
        user.setChange(user.getCreated());
        return user;
    }
}
