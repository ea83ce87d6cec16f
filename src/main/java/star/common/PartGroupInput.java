package star.common;

import java.util.Collection;

import star.base.neo.NamedObject;
import star.coremodule.CsoGroupInput;
import star.locale.annotation.StarBean;

@Deprecated
@StarBean(display = "Parts", hint = "Input parts")
public class PartGroupInput extends CsoGroupInput<NamedObject> {
    public PartGroupInput(PartGroup group) {
        super(group);
    }

    public PartGroupInput(PartGroupInput input, Collection<NamedObject> objects) {
        super(input, objects);
    }

    /**
     * Keeps the subclass type when a copy is made that carries a different set of objects.
     */
    @Override
    public GroupInput createNewInput(Collection<NamedObject> objects) {
        return new PartGroupInput(this, objects);
    }
}
