/*
 * Wraps one chosen element of an enumerated option so it can be passed around as an input value
 * and later written back to an option. applyTo selects the element directly when the element types
 * match and otherwise looks it up by presentation name, while equality and toString both rest on
 * that name.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.NeoInput;
import star.base.neo.SerializableEnum;

public class EnumeratedOptionInput<T extends Enum<T> & Localizable & SerializableEnum>
        extends NeoInput
{
    private EnumeratedOption<T> _enumeratedOption;
    private T _selected;

    public EnumeratedOptionInput(EnumeratedOption<T> enumeratedOption)
    {
        _enumeratedOption = enumeratedOption;
        // Captures the selection at construction time; later changes to the option are not
        // reflected here.
        _selected = _enumeratedOption.getSelectedElement();
    }

    public EnumeratedOptionInput(EnumeratedOption<T> enumeratedOption,
            T selected)
    {
        _enumeratedOption = enumeratedOption;
        _selected = selected;
    }

    public EnumeratedOption<T> getEnumeratedOption()
    {
        return _enumeratedOption;
    }

    public T getSelected()
    {
        return _selected;
    }

    public void applyTo(EnumeratedOption<T> option)
    {
        T toSelect = null;
        // When the types differ, only the elements the target option lists are searched, and if no
        // name matches the option keeps its current selection.
        if (option.getElementType() == _selected.getClass())
        {
            toSelect = _selected;
        }
        else
        {
            // element types differ: match by presentation name
            String selectedName = _selected.getPresentationName();
            for (T element : option.getElements())
            {
                if (element.getPresentationName().equals(selectedName))
                {
                    toSelect = element;
                    break;
                }
            }
        }
        if(toSelect != null)
        {
            option.setSelected(toSelect);
        }
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        // Only the exact class compares equal, and inputs with the same presentation name are
        // equal even when they wrap different options.
        if (other == null || other.getClass() != EnumeratedOptionInput.class)
        {
            return false;
        }
        return toString().equals(other.toString());
    }

    @Override
    public String toString()
    {
        return _selected.getPresentationName();
    }

    @Deprecated
    public String getEnumeratedOptionSymbol()
    {
        return _enumeratedOption.getSymbol(
                _enumeratedOption.getOption(toString()));
    }
}
