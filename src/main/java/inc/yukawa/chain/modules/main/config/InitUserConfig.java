/*
 * Creates the starting groups and an optional admin user, and writes them to the repositories at
 * startup under the default, init or init-users profile. Each group maps a name to role short
 * names such as "ROLE_ADMIN". The admin user is put in the ADMINS group. The runner first maps
 * each group to a put and then each user to an insertOrReplace. Each resulting publisher is
 * subscribed on the elastic scheduler and not awaited, so the writes run concurrently. A user
 * write may therefore finish before the group it names has been stored.
 */
package inc.yukawa.chain.modules.main.config;

import inc.yukawa.chain.base.core.domain.change.Change;
import inc.yukawa.chain.base.core.domain.person.Address;
import inc.yukawa.chain.modules.main.core.domain.group.Group;
import inc.yukawa.chain.modules.main.core.domain.person.Person;
import inc.yukawa.chain.modules.main.core.domain.user.User;
import inc.yukawa.chain.modules.main.service.group.GroupsRepo;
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
import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

import reactor.core.scheduler.Schedulers;

@Configuration
@Profile({"default", "init", "init-users"})
public class InitUserConfig {
    public static final String GROUP_ADMINS = "ADMINS";
    public static final String GROUP_USER_MANAGERS = "USER_MANAGERS";

    // Both repositories are optional, and the runner skips any writes whose repository bean is
    // absent.
    @Autowired(required = false)
    private UserRepoBase userRepo;
    @Autowired(required = false)
    private GroupsRepo groupsRepo;

    // Defaults to null when the property is unset. In that case new users get an empty
    // organisation list.
    @Value("${chain.main.user.default.orgId:#{null}}")
    protected String defaultOrgId;

    @Bean("main.initialUsers")
    public List<User> sampleUsers(@Value("${chain.main.user.init.admin.username}") String adminUser,
                                    @Value("${chain.main.user.init.admin.password}") String adminPass){
        List<User> users = new ArrayList<>();
        // Setting the username property to the literal "false" turns off admin creation and leaves
        // the list empty. Both properties have no default, so they must always be defined.
        if(!"false".equals(adminUser))
            users.add(user(adminUser, adminPass, GROUP_ADMINS));
        return users;
    }

    @Bean("main.initialGroups")
    public List<Group> sampleGroups(){
        List<Group> groups = new ArrayList<>();

        groups.add(new Group(GROUP_ADMINS, Collections.singletonList("ROLE_ADMIN")));
        // USER_MANAGERS gets user and group administration without the system-wide ROLE_ADMIN.
        groups.add(new Group(GROUP_USER_MANAGERS, Arrays.asList("ROLE_USER_ADMIN", "ROLE_GROUP_ADMIN")));

        return groups;
    }

    @Bean("main.initialCreator")
    public ApplicationRunner sampleCreator(@Qualifier("main.initialUsers") List<User> sampleUsers,
                                           @Qualifier("main.initialGroups") List<Group> sampleGroups){
        return args -> {
            if(groupsRepo != null)
                sampleGroups.stream()
                        .map(g -> groupsRepo.put(g))
                        .forEach(u -> u.subscribeOn(Schedulers.elastic()).subscribe());
            if(userRepo != null)
                sampleUsers.stream()
                        .map(u -> userRepo.insertOrReplace(u))
                        .forEach(u -> u.subscribeOn(Schedulers.elastic()).subscribe());
        };
    }

    private User user(String name, String pass, String... groups) {
        Person person = new Person();
        person.setFirstName(name);
        person.setLastName(name);
        person.setEmail(name + "@example.com");
        person.setCompanyName("Sample");
        person.setAddresses(new ArrayList<>());
        person.getAddresses().add(new Address("Somestreet", "1", "Somecity", "00000"));

        // All four status flags are true and the second argument is null; the password is passed
        // as given.
        Account account = new Account(new Credentials(name, pass), null, new AccountStatus(true, true, true, true), new HashMap<>());
        User user = new User(name, person);
        user.setAccount(account);
        user.setGroups(new HashSet<>(Arrays.asList(groups)));
        // Records the user itself as creator, and sets the last change to the same Change object.
        user.setCreated(new Change(name, new Date()));
        user.setChange(user.getCreated());

        // Uses a mutable list so the default organisation id can be appended.
        user.setOrganisationIds(new LinkedList<>());
        if(defaultOrgId != null) user.getOrganisationIds().add(defaultOrgId);

        return user;
    }
}
