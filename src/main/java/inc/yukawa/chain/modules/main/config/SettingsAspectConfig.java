/*
 * Wires the settings aspect. Writes go to Kafka through the SettingProducerTemplate, reads and
 * loads come from the Elasticsearch index named by chain.main.settings.index, and
 * SettingRepository joins both sides. SettingsService then combines that repository with the
 * SettingIndexAdmin and a bean Validator. Every index-bound bean reads the same property, which
 * has no default, so startup fails if it is unset.
 */
package inc.yukawa.chain.modules.main.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import inc.yukawa.chain.base.elastic.dao.ElasticIndexAdmin;
import inc.yukawa.chain.base.mono.dao.MonoLoadDao;
import inc.yukawa.chain.base.mono.dao.MonoReadDao;
import inc.yukawa.chain.base.mono.dao.MonoWriteDao;
import inc.yukawa.chain.kafka.dao.mono.KafkaAsyncWriteDao;
import inc.yukawa.chain.modules.main.core.domain.setting.Setting;
import inc.yukawa.chain.modules.main.core.domain.setting.SettingFilter;
import inc.yukawa.chain.modules.main.service.setting.SettingElasticReadDao;
import inc.yukawa.chain.modules.main.service.setting.SettingIndexAdmin;
import inc.yukawa.chain.modules.main.service.setting.SettingRepository;
import inc.yukawa.chain.modules.main.service.setting.SettingsService;

import javax.validation.Validator;

import org.elasticsearch.client.RestHighLevelClient;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;
import org.springframework.core.io.ResourceLoader;
import org.springframework.kafka.core.KafkaTemplate;

@Configuration
@Profile({"settings-aspect", "all-aspects", "default"})
public class SettingsAspectConfig {

    // Admin

    @Bean("main.SettingsIndexAdmin")
    @Profile({"admin-aspect", "all-aspects", "default"})
    public ElasticIndexAdmin settingsIndexAdmin(
            RestHighLevelClient client,
            @Value("${chain.main.settings.index}") String index,
            ResourceLoader resourceLoader) {
        // The method and class profiles must both be active. With only settings-aspect this admin
        // is skipped unless admin-aspect is also set, while default and all-aspects satisfy both.
        return new ElasticIndexAdmin(index, client) {
        };
    }

    // writers

    @Bean("main.SettingWriteDao")
    @Primary
    public MonoWriteDao<String, Setting> settingWriteDao(
            @Qualifier("main.SettingProducerTemplate") KafkaTemplate<String, Setting> template) {
        // Marked primary, so this Kafka writer wins wherever a MonoWriteDao of String and Setting
        // is injected without a qualifier.
        return new KafkaAsyncWriteDao<>(template);
    }

    // read

    @Bean(value = {"main.SettingReadDao", "main.SettingLoadDao"})
    public MonoReadDao<String, Setting, SettingFilter> settingReadDao(
            @Value("${chain.main.settings.index}") String indexName,
            RestHighLevelClient client, ObjectMapper mapper) {
        // One instance is registered under both the read and load names, so the repository's
        // loadDao and readDao are the same object.
        return new SettingElasticReadDao(indexName, client, mapper);
    }

    // Index Admin
    @Bean("main.SettingIndexAdmin")
    public SettingIndexAdmin settingIndexAdmin(
            @Value("${chain.main.settings.index}") String indexName,
            RestHighLevelClient client, ObjectMapper mapper) {
        // Built from the same index name as the read DAO, which keeps admin and reads on one
        // index.
        return new SettingIndexAdmin(indexName, client);
    }

    @Bean("main.SettingRepository")
    public SettingRepository settingRepository(
            @Qualifier("main.SettingLoadDao") MonoLoadDao<String, Setting> loadDao,
            @Qualifier("main.SettingReadDao") MonoReadDao<String, Setting, SettingFilter> readDao,
            @Qualifier("main.SettingWriteDao") MonoWriteDao<String, Setting> writeDao) {
        // Qualifiers pin each DAO by name instead of relying on the primary write bean.
        return new SettingRepository(loadDao, readDao, writeDao);
    }

    @Bean("main.SettingAspect")
    public SettingsService settingAspect(SettingRepository repository, SettingIndexAdmin indexAdmin,
                                         Validator validator) {
        return new SettingsService(repository, indexAdmin, validator);
    }

}
