package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import star.annotation.AnnotationUtils;
import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.base.neo.StringHelper;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Option property whose value is one constant of enum T. The enum class is found by name as a
 * nested "$Type" class of the option class or one of its superclasses.
 */
@Deprecated
@StarBean(display = "Options", hint = "Option list")
public abstract class EnumeratedOption<T extends Enum<T> & Localizable & SerializableEnum>
        extends ClientServerObject
{
    private static final String KEY_SELECTED = "Selected";
    private static final String NESTED_ELEMENT_TYPE = "$Type";

    public EnumeratedOption(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Returns the values of the option elements.
     *
     * @return the values
     */
    @Deprecated
    public int[] getOptions()
    {
        return getOptions(getElements());
    }

    /**
     * Returns the values of the given elements.
     *
     * @param elements the elements
     * @return an array of the values of the elements
     */
    @Deprecated
    protected static <T extends SerializableEnum> int[] getOptions(
            List<T> elements)
    {
        // getOptions, getTags and getSymbols keep the list order, so index i refers to the same
        // element in all three arrays. The lookups below depend on this.
        int[] options = new int[elements.size()];
        int i = 0;
        for (T element : elements)
        {
            options[i++] = element.getValue();
        }
        return options;
    }

    /**
     * Returns the strings presented to the user for the option elements.
     *
     * @return the presentation strings
     */
    @Deprecated
    public String[] getTags()
    {
        return getTags(getElements());
    }

    /**
     * Returns the strings presented to the user for the given elements.
     *
     * @param elements the elements
     * @return an array of the presentation strings
     */
    @Deprecated
    protected static <T extends Localizable> String[] getTags(List<T> elements)
    {
        String[] tags = new String[elements.size()];
        int i = 0;
        for (T element : elements)
        {
            tags[i++] = element.getPresentationName();
        }
        return tags;
    }

    /**
     * Returns the journal names of the option elements.
     *
     * @return the journal names
     */
    @Deprecated
    public String[] getSymbols()
    {
        return getSymbols(getElements());
    }

    /**
     * Returns the journal names of the given elements.
     *
     * @param elements the elements
     * @return an array of the journal names
     */
    @Deprecated
    protected static <T extends Enum<T>> String[] getSymbols(List<T> elements)
    {
        String[] symbols = new String[elements.size()];
        int i = 0;
        for (T element : elements)
        {
            symbols[i++] = element.name();
        }
        return symbols;
    }

    /**
     * Returns all elements in the option property, excluding the deprecated and
     * internal elements.
     *
     * @return a list of elements
     */
    public List<T> getElements()
    {
        // Passing the current selection keeps it in the list even when it is deprecated, so a
        // stored deprecated choice still shows.
        return getElements(getElementType(), getSelectedElement());
    }

    /**
     * Returns all <tt>elementType</tt> elements, excluding the deprecated and
     * internal elements.
     *
     * @param <T>         the element class
     * @param elementType the element class
     * @return a list of the elements
     */
    public static <T extends Enum<T> & Localizable & SerializableEnum> List<T> getElements(
            Class<T> elementType)
    {
        return getElements(elementType, null);
    }

    /**
     * Returns all <tt>elementType</tt> elements, possibly including the given
     * deprecated element, excluding all other other deprecated and the internal
     * elements.
     *
     * @param <T>          the element class
     * @param elementType  the element class
     * @param forceInclude a deprecated element that should not be excluded, or
     *                     <tt>null</tt>
     * @return a list of the elements
     */
    private static <T extends Enum<T> & Localizable & SerializableEnum> List<T> getElements(
            Class<T> elementType, T forceInclude)
    {
        List<T> elements = new ArrayList<T>();
        for (T element : elementType.getEnumConstants())
        {
            // Internal elements are always dropped, even forceInclude. Deprecated ones are kept
            // only when they are forceInclude.
            if (!AnnotationUtils.isInternal(element)
                    && (!AnnotationUtils.isDeprecated(element)
                    || element == forceInclude))
            {
                elements.add(element);
            }
        }
        return elements;
    }

    /**
     * Returns the element class of this option property.
     *
     * @return the element class
     */
    @SuppressWarnings("unchecked")
    public Class<T> getElementType()
    {
        return (Class<T>) getElementType(getClass());
    }

    @Internal
    public static Class<?> getElementType(Class<?> optionClass)
    {
        Class<?> elementType = null;
        // For class Foo this tries Foo$Type, then its superclass's $Type, and so on. It returns
        // null once the class is no longer an EnumeratedOption.
        while ((elementType == null)
                && (EnumeratedOption.class.isAssignableFrom(optionClass)))
        {
            try
            {
                elementType = Class.forName(
                        optionClass.getName() + NESTED_ELEMENT_TYPE);
            }
            catch (ClassNotFoundException e)
            {
                optionClass = optionClass.getSuperclass();
            }
        }
        return elementType;
    }

    /**
     * Returns the element that corresponds to the ordinal value.
     *
     * @param value the ordinal value
     * @return the selected element
     */
    protected T getElement(int value)
    {
        return SerializableEnum.Utils.getElement(getElementType(), value);
    }

    /**
     * Returns the selected element.
     *
     * @return the selected element
     */
    public T getSelectedElement()
    {
        return getEnum(KEY_SELECTED, getElementType());
    }

    /**
     * Sets the selected element.
     *
     * @param value the selected element
     */
    public void setSelected(T value)
    {
        // Null is rejected before anything is stored; observers are notified only after the set.
        Objects.requireNonNull(value, "value may not be null");
        set(KEY_SELECTED, value);
        getChangedObservable().notifyObservers();
    }

    /**
     * Returns the ordinal value of the selected element.
     *
     * @return the selected value
     */
    @Deprecated
    public int getSelected()
    {
        return getSelectedElement().getValue();
    }

    /**
     * Sets the ordinal value of the selected element.
     *
     * @param value the selected value
     */
    @Deprecated
    public void setSelected(int value)
    {
        setSelected(getElement(value));
    }

    @StarField("unknown")
    private static final String UNKNOWN = Localizer.getField("UNKNOWN");

    /**
     * Returns the presentation names of the element that corresponds to
     * <tt>option</tt>.
     *
     * @param option the ordinal value
     * @return the presentation name
     */
    @Deprecated
    public String getTag(int option)
    {
        // Only listed elements are searched, so the value of an internal, or an unselected
        // deprecated, element yields UNKNOWN.
        int[] options = getOptions();
        for (int i = 0; i != options.length; i++)
        {
            if (option == options[i])
            {
                return getTags()[i];
            }
        }
        return UNKNOWN;
    }

    /**
     * Returns the journal name of the element that corresponds to
     * <tt>option</tt>, or the string version of <tt>option</tt> if no element
     * corresponds to <tt>option</tt>.
     *
     * @param option the ordinal value
     * @return the journal name
     */
    @Deprecated
    public String getSymbol(int option)
    {
        int[] options = getOptions();
        for (int i = 0; i != options.length; i++)
        {
            if (option == options[i])
            {
                // Produces the short class name, a dot, and the enum constant name.
                return StringHelper.getJustClassName(this) + "."
                        + getSymbols()[i];
            }
        }
        // An unmatched value falls back to its decimal text; for example, 7 gives "7".
        return new Integer(option).toString();
    }

    /**
     * Returns the ordinal value that corresponds to the given presentation
     * name.
     *
     * @param tag the presentation name
     * @return the ordinal value
     */
    @Deprecated
    public int getOption(String tag)
    {
        String[] tags = getTags();
        for (int i = 0; i != tags.length; i++)
        {
            // A null tag throws here.
            if (tag.equals(tags[i]))
            {
                return getOptions()[i];
            }
        }
        // An unmatched tag yields 0, the same result as an element whose value is 0.
        return 0;
    }

    public void notifySelectedChanged(NeoProperty args)
    {
        getChangedObservable().notifyObservers();
    }

    /**
     * Returns the selected element wrapped in an
     * {@link EnumeratedOptionInput}.
     *
     * @return the wrapped, selected element
     */
    @Deprecated
    public final EnumeratedOptionInput<T> getOption()
    {
        return getSelectedInput();
    }

    /**
     * Sets the selected element wrapped in an
     * {@link EnumeratedOptionInput}.
     *
     * @param input the wrapped, selected element
     */
    @Deprecated
    public final void setOption(EnumeratedOptionInput<T> input)
    {
        setSelectedInput(input);
    }

    /**
     * Returns the selected element wrapped in an
     * {@link EnumeratedOptionInput}.
     *
     * @return the wrapped, selected element
     */
    @StarBeanProperty(display = "Option", hint = "Selected option")
    public EnumeratedOptionInput<T> getSelectedInput()
    {
        // Returns a new input on each call, holding the selection as it is at that moment.
        return new EnumeratedOptionInput<>(this);
    }

    /**
     * Sets the selected element wrapped in an
     * {@link EnumeratedOptionInput}.
     *
     * @param input the wrapped, selected element
     */
    public void setSelectedInput(EnumeratedOptionInput<T> input)
    {
        // If the input's element cannot be matched, the selection stays as it was.
        input.applyTo(this);
    }

    /**
     * Returns a collection containing an {@link EnumeratedOptionInput} (of the
     * same object) for each option currently available.
     *
     * @return a collection of inputs
     */
    @Internal
    public Collection<EnumeratedOptionInput<T>> getInputOptions()
    {
        List<T> elements = getElements();
        List<EnumeratedOptionInput<T>> list
                = new ArrayList<EnumeratedOptionInput<T>>(elements.size());
        for (T element : elements)
        {
            // Each input pairs this option with one candidate element for the editor's list.
            list.add(new EnumeratedOptionInput<>(this, element));
        }
        return list; //CHECKSTYLE:IGNORE ReturnCount FOR 1 LINES
    }

    @Override
    public boolean inlineJournalSymbol()
    {
        return true;
    }
}
