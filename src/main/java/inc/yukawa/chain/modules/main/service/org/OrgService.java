/*
 * Serves OrgsAspectGeneric over an OrgRepoBase: findOrgs passes the filter through to the repo,
 * and editOrg writes the org and reports it as an EditResult.
 */
package inc.yukawa.chain.modules.main.service.org;

import inc.yukawa.chain.base.core.domain.result.EditResult;
import inc.yukawa.chain.base.core.domain.result.ResultDetail;
import inc.yukawa.chain.modules.main.core.aspect.OrgsAspectGeneric;
import inc.yukawa.chain.modules.main.core.domain.org.Org;
import inc.yukawa.chain.modules.main.core.domain.org.OrgFilter;
import inc.yukawa.chain.modules.main.service.user.UserRepo;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public class OrgService implements OrgsAspectGeneric<Org, OrgFilter> {

    private final OrgRepoBase<Org, OrgFilter> orgRepo;
    private final UserRepo userRepo;

    public OrgService(OrgRepoBase<Org, OrgFilter> orgRepo, UserRepo userRepo) {
        this.orgRepo = orgRepo;
        this.userRepo = userRepo;
    }

    @Override
    public Flux<Org> findOrgs(OrgFilter filter) {
        return orgRepo.find(filter);
    }

    @Override
    public Mono<EditResult> editOrg(Org org) {
        // The EditResult uses the orgId of the org the write emits, not the orgId of the argument;
        // if the write completes empty, map never runs and the Mono completes with no EditResult.
        return orgRepo.edit(org)
                .map(o -> new EditResult<>("editOrg", Org.class, o.getOrgId(), ResultDetail.ok("saved")));
    }
}
