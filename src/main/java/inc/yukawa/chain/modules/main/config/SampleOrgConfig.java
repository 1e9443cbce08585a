/*
 * Under the demo profile, defines one sample organisation and an ApplicationRunner that saves it
 * through OrgRepoBase.edit at startup, in the same way as the user sample setup. The runner skips
 * everything when no org repository bean exists.
 */
package inc.yukawa.chain.modules.main.config;

import inc.yukawa.chain.base.core.domain.change.Change;
import inc.yukawa.chain.base.core.domain.info.Info;
import inc.yukawa.chain.base.core.domain.person.Address;
import inc.yukawa.chain.modules.main.core.domain.org.Org;
import inc.yukawa.chain.modules.main.service.org.OrgRepoBase;

import java.util.ArrayList;
import java.util.Date;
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
public class SampleOrgConfig {

    /**
     * This is optional; a missing repository leaves the runner as a no-op.
     */
    @Autowired(required = false)
    private OrgRepoBase orgRepo;

    @Bean("main.demoOrgs")
    public List<Org> demoOrgs(){
        List<Org> orgs = new ArrayList<>();
        orgs.add(yukawaOrg());
        return orgs;
    }

    @Bean("main.demoOrgsCreator")
    public ApplicationRunner sampleCreator(@Qualifier("main.demoOrgs") List<Org> demoOrgs){
        return args -> {
            if (orgRepo != null) {
                demoOrgs.stream()
                        .map(orgRepo::edit)
                        .forEach(u -> u.subscribeOn(Schedulers.boundedElastic()).subscribe());
            }
        };
    }

    /**
     * Builds a fully populated org with fixed contact, tax and address data, and attributes its
     * creation to the name sample.
     */
    private Org yukawaOrg() {
        Org org = new Org();
        org.setOrgId("yukawa");
        org.setCompanyName("Sample Systems GmbH");
        org.setEmail("contact@sample-company.example");
        org.setInfo(new Info("Sample GmbH", "Sample", "Some longer company description"));
        org.setAddresses(new ArrayList<>());
        org.getAddresses().add(new Address("Somestreet", "1", "Somecity", "00000"));
        org.setPhoneNumber("+49000000000");
        org.setTaxId("DE111222333");
        org.setWebsite("www.sample-company.example");
        org.setCreated(new Change("sample", new Date()));
        // change points to the same Change object as created, so both hold one timestamp.
        org.setChange(org.getCreated());
        return org;
    }
}
