/*
 * Serves create-read-update-delete style access to settings under "settings". Every method carries
 * the same role check and delegates to the SettingsAspect held by RestAspectCtrl, reached through
 * getService(). Searches come in two forms: a GET whose optional query parameters are assembled
 * into a SettingFilter, or a POST carrying a complete filter body. Single settings are addressed
 * by module and shortName path segments joined into one id, while edits send the whole Setting as
 * the body.
 */
package inc.yukawa.chain.modules.main.rest;

import inc.yukawa.chain.base.core.domain.result.EditResult;
import inc.yukawa.chain.base.core.domain.result.QueryResult;
import inc.yukawa.chain.base.core.filter.Pager;
import inc.yukawa.chain.base.webflux.ctrl.RestAspectCtrl;
import inc.yukawa.chain.modules.main.core.aspect.SettingsAspect;
import inc.yukawa.chain.modules.main.core.domain.setting.Setting;
import inc.yukawa.chain.modules.main.core.domain.setting.SettingFilter;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Api(tags = "Settings")
@RestController
@RequestMapping(path = "settings", produces = {"application/json", "text/xml"})
@Profile({"settings-aspect", "all-aspects", "default"})
public class SettingsAspectRest extends RestAspectCtrl<SettingsAspect> {

    private static final Logger log = LoggerFactory.getLogger(SettingsAspectRest.class);

    public SettingsAspectRest(SettingsAspect service) {
        super(service);
    }

    // Overrides only to attach the mapping, role check and Swagger metadata; the inherited ping
    // produces the result, and an omitted input is passed on as null.
    @GetMapping(path = "/ping", name = "pingSettings")
    @ApiOperation(value = "pingSettings")
    @PreAuthorize("hasAnyRole('SYS_INFO', 'SYS_ADMIN', 'MAIN_ADMIN', 'ADMIN')")
    @Override
    public Mono<Date> ping(@DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @ApiParam(example = "2019-10-21T14:07:04.981+0000") @RequestParam(required = false) Date input) {
        return super.ping(input);
    }

    // Every query parameter is optional, and one left out leaves the matching filter field as
    // SettingFilter initialises it, so a request with none of them sends an otherwise untouched
    // filter.
    @GetMapping
    @ApiOperation(value = "findSettings")
    @PreAuthorize("hasAnyRole('SYS_INFO', 'SYS_ADMIN', 'MAIN_ADMIN', 'ADMIN')")
    public Flux<Setting> findSettings(@RequestParam(name = "module", required = false) String module,
                                      @RequestParam(name = "shortName", required = false) String shortName,
                                      @RequestParam(name = "keyword", required = false) String keyword,
                                      @RequestParam(name = "pageSize", required = false) Integer pageSize,
                                      @RequestParam(name = "firstResult", required = false) Integer firstResult) {
        log.debug("=================");
        SettingFilter filter = new SettingFilter();
        // A Pager is built when either paging value is present, so the other may reach the
        // constructor as null; for example pageSize=20 alone yields new Pager(20, null).
        if (pageSize != null || firstResult != null) {
            filter.setPager(new Pager(pageSize, firstResult));
        }
        if (module != null) {
            filter.setModule(module);
        }
        if (shortName != null) {
            filter.setShortName(shortName);
        }
        if (keyword != null) {
            filter.setKeyword(keyword);
        }
        log.debug("searchSettings: {}", filter);
        return getService().findSettings(filter);
    }

    @PostMapping("query")
    @ApiOperation(value = "querySettings", response = QueryResult.class)
    @PreAuthorize("hasAnyRole('SYS_INFO', 'SYS_ADMIN', 'MAIN_ADMIN', 'ADMIN')")
    public Mono<QueryResult<Setting>> querySettings(@RequestBody SettingFilter filter) {
        log.debug("========================");
        log.debug("searchSettings: {}", filter);
        // The body filter is forwarded as received, with none of the per-field null checks that
        // findSettings applies.
        return getService().querySettings(filter);
    }

    @GetMapping("{module}/{shortName}")
    @ApiOperation(value = "loadSetting", response = Setting.class)
    @PreAuthorize("hasAnyRole('SYS_INFO', 'SYS_ADMIN', 'MAIN_ADMIN', 'ADMIN')")
    public Mono<Setting> loadSetting(@PathVariable("module") @ApiParam(required = true, example = "stock") String module,
                                     @PathVariable("shortName") @ApiParam(required = true, example = "storage.location.central") String shortName) {
        // The path /settings/stock/storage.location.central yields the id
        // "stock-storage.location.central"; deleteSetting joins the segments the same way, so both
        // address the same setting.
        String id = module + "-" + shortName;
        log.debug("========================");
        log.debug("loadSetting: {}", id);
        return getService().loadSetting(id);
    }

    @PutMapping
    @ApiOperation(value = "editSetting", response = EditResult.class)
    @PreAuthorize("hasAnyRole('SYS_INFO', 'SYS_ADMIN', 'MAIN_ADMIN', 'ADMIN')")
    public Mono<EditResult> editSetting(@RequestBody Setting setting) {
        log.debug("========================");
        log.debug("editSetting {}", setting);
        // The PUT path carries no id, so the setting's own content decides which record the aspect
        // changes; its EditResult is returned unchanged.
        return getService().editSetting(setting);
    }

    @DeleteMapping("{module}/{shortName}")
    @ApiOperation(value = "deleteSetting", response = EditResult.class)
    @PreAuthorize("hasAnyRole('SYS_INFO', 'SYS_ADMIN', 'MAIN_ADMIN', 'ADMIN')")
    public Mono<EditResult> deleteSetting(@PathVariable("module") @ApiParam(required = true, example = "stock") String module,
                                          @PathVariable("shortName") @ApiParam(required = true, example = "storage.location.central") String shortName) {
        // Same module-hyphen-shortName join as loadSetting; change both together if the id format
        // changes.
        String id = module + "-" + shortName;
        log.debug("========================");
        log.debug("deleteSetting: {}", id);
        return getService().deleteSetting(id);
    }
}
