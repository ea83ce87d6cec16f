package star.base.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import star.base.neo.Localizable;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoConstructorArg;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.SerializableEnum;
import star.common.EnumeratedOption;

/**
 * Holds the selected option from an enumerated option. Constructed from an {@link EnumeratedOption}
 * and keeps the option type, element type and selected element so they can be journaled.
 * 
 * @param <T> the type of enum used in the option
 */
@SuppressWarnings("deprecation")
public class EnumeratedOptionValue<T extends Enum<T> & Localizable & SerializableEnum> implements NeoJournableArgument {

    /**
     * Records the runtime class of the option, which can be a subclass of EnumeratedOption, so
     * equality and journaling tell apart different options that share an enum.
     */
    private Class<? extends EnumeratedOption<T>> optionType; // The type of the associated option when the option was set.
    private Class<T> elementType; // The enum type associated with the option
    private T selected; // The value the option is set to

    /**
     * Creates a value from the option's type, element type and currently selected element.
     *
     * @param option the option to take the values from
     */
    public EnumeratedOptionValue(EnumeratedOption<T> option) {
        // Takes the option's runtime class rather than EnumeratedOption itself.
        this((Class) option.getClass(), option.getElementType(), option.getSelectedElement());
    }

    /**
     * All three arguments must be non-null, otherwise a NullPointerException is thrown.
     */
    public EnumeratedOptionValue(Class<? extends EnumeratedOption<T>> optionType, Class<T> elementType, T selected) {
        setOptionType(optionType);
        setElementType(elementType);
        setSelected(selected);
    }

    /**
     * @return the type of the associated option of the option when it was set
     */
    public Class<? extends EnumeratedOption<T>> getOptionType() {
        return optionType;
    }

    
    private void setOptionType(Class<? extends EnumeratedOption<T>> optionType) {
        this.optionType = Objects.requireNonNull(optionType, "optionType may not be null");
    }

    /**
     * @return the type of the elements of the associated option when it was set.
     */
    public Class<T> getElementType() {
        return elementType;
    }

    private void setElementType(Class<T> elementType) {
        this.elementType = Objects.requireNonNull(elementType, "elementType may not be null");
    }

    public T getSelected() {
        return selected;
    }

    private void setSelected(T value) {
        selected = Objects.requireNonNull(value, "selected value may not be null");
    }

    @Override
    public String toString() {
        return getSelected().getPresentationName();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EnumeratedOptionValue)) {
            return false;
        }
        EnumeratedOptionValue<?> other = (EnumeratedOptionValue<?>) o;
        // Element type is left out: two values with the same option type and selected element are
        // equal. hashCode uses the same two fields so the pair stays consistent.
        return getOptionType().equals(other.getOptionType())
            && getSelected().equals(other.getSelected());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getOptionType(), getSelected());
    }

    @Override
    public String asJournal() {
        return asJournal(null);
    }

    @Override
    public String asJournal(NeoJournal journal) {
        // The arguments go in the same order as the three-argument constructor's parameters, so a
        // replayed journal calls that constructor; reordering them breaks replay.
        List<NeoJournableArgument> args = new ArrayList<>(3);
        args.add(new NeoClassArgument(getOptionType()));
        args.add(new NeoClassArgument(getElementType()));
        args.add(new NeoEnumArg(getSelected()));

        return new NeoConstructorArg(getClass(), args).asJournal(journal);
    }
}
