/*
 * Creates a default ADMINS system group and an admin user with the configured credentials when the
 * init or init-users profile is active. Instead of loading a JSON resource, doInit builds these
 * records in code and writes them through the optional group and user repositories. Each put is
 * subscribed separately on the bounded elastic scheduler, groups after 10 seconds and users after
 * 20. That delay normally writes the ADMINS group before the user that references it. Nothing
 * waits for the results or checks them.
 */
package inc.yukawa.chain.modules.main.config.init;

import com.fasterxml.jackson.core.type.TypeReference;

import inc.yukawa.chain.base.core.domain.change.Change;
import inc.yukawa.chain.base.core.domain.info.Info;
import inc.yukawa.chain.base.core.domain.person.Address;
import inc.yukawa.chain.base.core.domain.person.Person;
import inc.yukawa.chain.kafka.config.InitConfigBase;
import inc.yukawa.chain.modules.main.core.domain.group.Group;
import inc.yukawa.chain.modules.main.core.domain.user.User;
import inc.yukawa.chain.modules.main.service.group.GroupsRepo;
import inc.yukawa.chain.modules.main.service.user.UserRepo;
import inc.yukawa.chain.security.domain.Account;
import inc.yukawa.chain.security.domain.AccountStatus;
import inc.yukawa.chain.security.domain.Credentials;
import inc.yukawa.chain.security.domain.GroupContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

import reactor.core.scheduler.Schedulers;

/**
 * Init/demo configuration for user.
 */
@Configuration
public class InitUserConfig extends InitConfigBase<User> {

    public static final String NAME = "users";

    /**
     * Group ids. Of these three, only ADMINS is used in this class.
     */
    public static final String GROUP_ADMINS = "ADMINS";
    public static final String GROUP_USER_MANAGERS = "USER_MANAGERS";
    public static final String GROUP_SYS_ADMINS = "SYS_ADMINS";

    /**
     * Both repositories are optional. When one of the beans is missing, doInit skips that part
     * instead of failing.
     */
    @Autowired(required = false)
    private UserRepo userRepo;

    @Autowired(required = false)
    private GroupsRepo groupsRepo;


    /**
     * Falls back to null through the SpEL default when the property is absent. A null value leaves
     * users without a default org and gives their group context a null org id.
     */
    @Value("${chain.main.user.default.orgId:#{null}}")
    protected String defaultOrgId;


    /**
     * The value "false" turns off both the admin user and the audit stamps on sys groups. These
     * two properties have no defaults, so they must be set.
     */
    @Value("${chain.main.user.init.admin.username}")
    protected String adminUser;
    @Value("${chain.main.user.init.admin.password}")
    protected String adminPass;

    /**
     * The resource, mapper, template and topic are all null because doInit is overridden and
     * writes through the repositories instead.
     */
    public InitUserConfig() {
        super(NAME, null, null, null, null);
    }

    @Override
    public void doInit() {
        // Users depend on groups at least the ADMINS have to exist. Therefore allow
        // some delay here. Retries should anyhow be done for robustness.
        if (this.groupsRepo != null) {
            sampleGroups().stream().map(g -> this.groupsRepo.put(g))
                    .forEach(u -> u.subscribeOn(Schedulers.boundedElastic())
                            .delaySubscription(Duration.ofSeconds(10))
                            .subscribe());
        }

        if (this.userRepo != null) {
            sampleUsers()
                    .stream()
                    .map(u -> this.userRepo.put(u))
                    .forEach(u -> u.subscribeOn(Schedulers.boundedElastic())
                            .delaySubscription(Duration.ofSeconds(20))
                            .subscribe());
        }
    }

    @Bean("init-runner-users")
    @Profile({"init", "init-users"})
    protected ApplicationRunner runner() {
        return args -> doInit();
    }


    protected TypeReference<List<User>> typeRef() {
        return new TypeReference<List<User>>() {
        };
    }

    private List<User> sampleUsers() {
        final List<User> ret = new ArrayList<>();
        // For example, adminUser "root" yields one user "root" in ADMINS, while "false" yields an
        // empty list, so doInit writes no user.
        if (!"false".equals(this.adminUser)) {
            ret.add(user(this.adminUser, this.adminPass, GROUP_ADMINS));
        }
        return ret;
    }

    private List<Group> sampleGroups() {
        final List<Group> ret = new ArrayList<>();
        ret.add(newSysGroup(GROUP_ADMINS, "Super Users", null, "ROLE_ADMIN"));
        return ret;
    }

    /**
     * The gid becomes the group name, and the readable label goes into Info. roles is null only
     * when a null array is passed explicitly; a call with no roles gives an empty list.
     */
    protected Group newSysGroup(String gid, String name, String desc, String... roles) {
        Group group = new Group();
        group.setName(gid);
        group.setInfo(new Info(name, null, desc));
        group.setType("sys");
        // The created and change stamps share one Change object that names the admin user.
        if (!"false".equals(this.adminUser)) {
            group.setCreated(new Change(this.adminUser, new Date()));
            group.setChange(group.getCreated());
        }
        if (roles != null) {
            group.setRoles(Arrays.asList(roles));
        }
        return group;
    }

    /**
     * Builds a demo user whose person record uses the name as both first and last name, an
     * example.com email, and a fixed placeholder company and address.
     */
    private User user(final String name, final String pass, final String... groups) {
        final Person p = new Person();
        p.setFirstName(name);
        p.setLastName(name);
        p.setEmail(name + "@example.com");
        p.setCompanyName("Acme");
        p.setAddresses(new ArrayList<>());
        p.getAddresses().add(new Address("Somestreet", "1", "Somecity", "00000"));

        // The credentials hold the name and password exactly as passed, and all four account
        // status flags are set to true.
        final Account account = new Account(
                new Credentials(name, pass),
                null,
                new AccountStatus(true, true, true, true),
                new HashMap<>());

        final User user = new User(name, p);
        user.setAccount(account);

        // The groups field and the single group context each get their own set holding the same
        // ids, so a later change to one set does not affect the other.
        user.setGroups(new HashSet<>(Arrays.asList(groups)));

        user.setGroupContexts(new HashSet<>());
        user.getGroupContexts().add(new GroupContext(defaultOrgId, new HashSet<>(Arrays.asList(groups))));

        user.setCreated(new Change(name, new Date()));
        user.setChange(user.getCreated());
        // The list starts empty and gets the default org only when one is configured, which keeps
        // it consistent with the default org id field.
        user.setOrgIds(new LinkedList<>());

        if (defaultOrgId != null) {
            user.setDefaultOrgId(defaultOrgId);
            user.getOrgIds().add(defaultOrgId);

        }

        return user;
    }


}
