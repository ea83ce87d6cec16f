package star.common;

import java.util.Collection;
import java.util.Comparator;

import org.openide.nodes.Node;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * BeanInfo: PropertyEditor for EnumeratedOptionInput
 * controls.
 * <p>
 * This class controls the particular details of loading the contents of the combobox with the
 * values of the SerialEnum.    It uses the string representation of <code>EnumeratedOptionInput</code>
 * in its representation.
 */
public class EnumeratedOptionInputEditor<T extends Enum<T> & Localizable & SerializableEnum>
        extends NodeComboPropertyEditor<EnumeratedOptionInput<T>>
{
    /**
     * Provides the list of inputs available for the current object by casting the
     * current value of the property to an EnumeratedOptionInput.
     *
     * @return  the list of input options.
     */
    @Override
    public Collection<EnumeratedOptionInput<T>> getOptions(Node node)
    {
        // Assumes the property's current value is a non-null EnumeratedOptionInput. The choices
        // come from the option that value belongs to.
        EnumeratedOptionInput<T> value = (EnumeratedOptionInput<T>) getValueFromProperty(node);
        return value.getEnumeratedOption().getInputOptions();
    }

    @Override
    protected Comparator<String> getComboComparator()
    {
        return null; // no special handling
    }
}
