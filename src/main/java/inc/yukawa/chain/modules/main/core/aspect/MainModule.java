package inc.yukawa.chain.modules.main.core.aspect;

/**
 * The aspects of the main module, as listed in its module info.
 */
public final class MainModule {

    public static final Class[] ASPECTS = {
            SettingsAspect.class,
            UserAspectGeneric.class,
            OrgsAspectGeneric.class,
            LabelAspect.class,
            TemplateAspect.class
    };

    private MainModule() {
    }
}
