/*
 * Implements SettingsAspect: reads go to the SettingRepository, and mapping and host metadata go
 * to the SettingIndexAdmin, while editSetting validates a setting, sets its id and stores it.
 * Writes are reported as EditResult values that name the operation, the Setting class and the key.
 */
package inc.yukawa.chain.modules.main.service.setting;

import inc.yukawa.chain.base.core.domain.info.HostStoreInfo;
import inc.yukawa.chain.base.core.domain.result.EditResult;
import inc.yukawa.chain.base.core.domain.result.QueryResult;
import inc.yukawa.chain.base.core.domain.result.ResultDetail;
import inc.yukawa.chain.modules.main.core.aspect.SettingsAspect;
import inc.yukawa.chain.modules.main.core.domain.setting.Setting;
import inc.yukawa.chain.modules.main.core.domain.setting.SettingFilter;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;
import jakarta.validation.Validator;

import java.util.Map;
import java.util.Set;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public class SettingsService implements SettingsAspect {

    private final SettingRepository repository;
    private final SettingIndexAdmin indexAdmin;
    private final Validator validator;

    public SettingsService(SettingRepository repository, SettingIndexAdmin indexAdmin, Validator validator) {
        this.repository = repository;
        this.indexAdmin = indexAdmin;
        this.validator = validator;
    }

    @Override
    public Flux<Setting> findSettings(SettingFilter filter) {
        return repository.find(filter);
    }

    @Override
    public Mono<QueryResult<Setting>> querySettings(SettingFilter filter) {
        return repository.query(filter);
    }

    @Override
    public Mono<Setting> loadSetting(String id) {
        return repository.load(id);
    }

    @Override
    public Mono<EditResult> editSetting(Setting setting) {
        // fromCallable defers validation and id assignment until subscription and turns the thrown
        // ConstraintViolationException into an error signal, so an invalid setting is never put
        // and the caller receives the violations.
        return Mono.fromCallable(() -> {
                    Set<ConstraintViolation<Setting>> violations = validator.validate(setting);
                    if (!violations.isEmpty()) {
                        throw new ConstraintViolationException(violations);
                    }
                    // Any id the caller sent is replaced, and the argument object itself is
                    // changed, so saving module mail with shortName host twice overwrites the same
                    // document mail-host.
                    setting.setId(setting.getModule() + "-" + setting.getShortName());
                    return setting;
                })
                .flatMap(repository::put)
                .map(s -> new EditResult<>("editSetting", Setting.class, s.getId(), ResultDetail.ok("saved")));
    }

    @Override
    public Mono<EditResult> deleteSetting(String id) {
        return repository.delete(id)
                .map(key -> new EditResult<>("deleteSetting", Setting.class, key, ResultDetail.ok("deleted")));
    }

    @Override
    public Mono<Map<String, ?>> loadMapping() {
        // The identity map leaves the mapping unchanged; it only lets the result be typed as
        // Mono<Map<String, ?>>.
        return indexAdmin.loadMapping().map(m -> m);
    }

    @Override
    public Flux<HostStoreInfo> meta() {
        return indexAdmin.meta();
    }
}
