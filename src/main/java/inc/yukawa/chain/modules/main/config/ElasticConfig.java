/*
 * Registers the inherited ElasticConfigBase setup as a Spring configuration, adding nothing
 * itself.
 */
package inc.yukawa.chain.modules.main.config;

import inc.yukawa.chain.base.elastic.config.ElasticConfigBase;

import org.springframework.context.annotation.Configuration;

@Configuration
public class ElasticConfig extends ElasticConfigBase {

}
