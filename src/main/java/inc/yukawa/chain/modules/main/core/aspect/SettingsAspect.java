/*
 * Contract for the settings requests, each marked @ChainRequest. Settings are found, queried,
 * loaded or deleted by filter or id and edited whole, and the contract also exposes a mapping and
 * the host store info.
 */
package inc.yukawa.chain.modules.main.core.aspect;

import inc.yukawa.chain.base.core.anno.ChainRequest;
import inc.yukawa.chain.base.core.domain.info.HostStoreInfo;
import inc.yukawa.chain.base.core.domain.result.EditResult;
import inc.yukawa.chain.base.core.domain.result.QueryResult;
import inc.yukawa.chain.modules.main.core.domain.setting.Setting;
import inc.yukawa.chain.modules.main.core.domain.setting.SettingFilter;

import java.util.Map;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface SettingsAspect {

    @ChainRequest
    Flux<Setting> findSettings(SettingFilter filter);

    /**
     * Takes the same filter as findSettings but returns one QueryResult instead of a stream of
     * matches.
     */
    @ChainRequest
    Mono<QueryResult<Setting>> querySettings(SettingFilter filter);

    @ChainRequest
    Mono<Setting> loadSetting(String id);

    @ChainRequest
    Mono<EditResult> editSetting(Setting setting);

    @ChainRequest
    Mono<EditResult> deleteSetting(String id);

    @ChainRequest
    Mono<Map<String, ?>> loadMapping();

    @ChainRequest
    Flux<HostStoreInfo> meta();
}
