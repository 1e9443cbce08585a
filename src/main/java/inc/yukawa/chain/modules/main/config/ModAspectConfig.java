/*
 * Describes this module and its aspects under the listed profiles. Each class in
 * MainModule.ASPECTS becomes an AspectInfo, and that set is injected into moduleInfo. The
 * resulting ModuleInfo is wrapped in the ModuleService exposed as ModuleAspect, so parameter
 * injection fixes the build order. Every URL is derived through apiUrl from the external.*
 * properties.
 */
package inc.yukawa.chain.modules.main.config;

import inc.yukawa.chain.base.core.anno.ChainRequest;
import inc.yukawa.chain.base.core.domain.info.Info;
import inc.yukawa.chain.base.core.domain.module.AspectInfo;
import inc.yukawa.chain.base.core.domain.module.ModuleInfo;
import inc.yukawa.chain.base.core.service.ModuleAspect;
import inc.yukawa.chain.base.service.ModuleService;
import inc.yukawa.chain.base.service.util.ExtHostUtil;
import inc.yukawa.chain.base.service.util.ModUtil;
import inc.yukawa.chain.modules.main.core.aspect.MainModule;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@Profile({"mod-aspect", "all-aspects", "default"})
public class ModAspectConfig {

    // Each external value falls back to its server.* counterpart. Only host has a final default,
    // so port and path each need one of their two properties set or the placeholder fails to
    // resolve at startup.
    @Value("${external.host:${server.host:auto}}")
    protected String extHost;
    @Value("${external.port:${server.port}}")
    protected int extPort;
    @Value("${external.path:${server.servlet.context-path}}")
    protected String extPath;

    @Value("${external.schemes:http,https}")
    protected String extSchemes;

    @Bean
    public ModuleAspect modAspect(ModuleInfo info){
        return new ModuleService(info);
    }

    @Bean
    public Set<AspectInfo> aspectInfos(){
        return Arrays.stream(aspects())
                .map(cls -> {
                    String apiUrl = apiUrl("main");
                    // The registration name is the simple name lowercased with every "aspect"
                    // removed, e.g. SettingsAspect gives settings and the endpoint main URL +
                    // /settings.
                    String reg = cls.getSimpleName().toLowerCase().replace("aspect", "");
                    // Request names are collected into a set, so a name found twice appears once.
                    Set<String> requests = ModUtil.scanRequestNames(cls, ChainRequest.class).toStream().collect(Collectors.toSet());

                    return new AspectInfo(reg, apiUrl + "/" + reg, new Info(cls.getSimpleName(), reg, cls.getName()), requests);
                })
                .collect(Collectors.toSet());
    }

    private Class[] aspects() {
        return MainModule.ASPECTS;
    }

    @Bean
    public ModuleInfo moduleInfo(Set<AspectInfo> aspects) {
        String apiUrl = apiUrl("main");

        ModuleInfo modInfo = new ModuleInfo("Main Module", "main", null, apiUrl, "2.0.6");
        modInfo.setAspects(aspects);
        return modInfo;
    }

    protected String apiUrl(String reg) {
        // Trailing slashes are stripped before appending, so a context path of /app/ gives
        // /app/chain/main and an empty path gives /chain/main.
        return ExtHostUtil.getExtServiceUrl(extSchemes, extHost, extPort, extPath.replaceAll("/+$", "") + "/chain/" + reg);
    }
}
