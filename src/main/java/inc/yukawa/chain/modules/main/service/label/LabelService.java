/*
 * Implements LabelAspect over a LabelRepo, with a Consumer that is given a Label to set its id.
 * Both are fixed at construction.
 */
package inc.yukawa.chain.modules.main.service.label;

import inc.yukawa.chain.base.core.domain.label.Label;
import inc.yukawa.chain.modules.main.core.aspect.LabelAspect;

import java.util.function.Consumer;

public class LabelService implements LabelAspect {

    private final LabelRepo repository;
    private final Consumer<Label> idGenerator;

    public LabelService(LabelRepo repository, Consumer<Label> idGenerator) {
        this.repository = repository;
        this.idGenerator = idGenerator;
    }
}
