package star.coremodule.ui;

import java.util.MissingResourceException;

import javax.swing.event.ListSelectionListener;

import star.base.neo.NeoDefaultListModel;
import star.base.neo.NeoNamedVerticalList;
import star.base.neo.NeoSortedListModel;
import star.locale.Localizer;
import star.locale.annotation.StarList;

public abstract class LocalizedVerticalList extends NeoNamedVerticalList {
    /** Read from the StarList annotation of the extending class */
    private StarList myStarList;

    /**
     * Initializes a new LocalizedVerticalList.
     *
     */
    public LocalizedVerticalList() {
        this(false);
    }

    /**
     * Initializes a new LocalizedVerticalList.
     *
     * @param itemSelectedAction the action to be performed when an item is selected.
     */
    public LocalizedVerticalList(ListSelectionListener itemSelectedAction) {
        this(itemSelectedAction, false);
    }

    /**
     * Initializes a new LocalizedVerticalList.
     *
     * @param lsl the action to be performed when an item is selected.
     * @param sort whether or not to sort the items in the list.
     */
    public LocalizedVerticalList(ListSelectionListener lsl, boolean sort) {
        // The observer is added only after the list has been built by the chained constructor.
        this(sort);
        addObserver(lsl);
    }

    /**
     * Initializes a new LocalizedVerticalList. The name and mnemonic will be read from the StarList annotation.
     *
     * @param sort whether or not to sort the items in the list.
     */
    public LocalizedVerticalList(boolean sort) {
        this("", sort);
    }

    /**
     * Initializes a new LocalizedVerticalList. The mnemonic will be read from the StarList annotation,
     * and so will the name if the given one is empty.
     *
     * @param name the name of this panel to use.
     * @param sort whether or not to sort the items in the list.
     */
    public LocalizedVerticalList(String name, boolean sort) {
        // readAnnotation must run first because it sets myStarList, which the mnemonic below
        // reads. Only an empty name is replaced; a null name passes through unchanged.
        String aName = readAnnotation();
        if (name != null && name.length() == 0) {
            name = aName;
        }

        this.commonConstructor(name, myStarList.mnemonic(), sort ? new NeoSortedListModel() : new NeoDefaultListModel());
    }

    /**
     * A subclass without StarList fails here: through the assert when assertions are enabled,
     * otherwise with a RuntimeException. When "list.<name>" has no localized entry, the
     * annotation's raw name is used.
     */
    private String readAnnotation() {
        this.myStarList = getClass().getAnnotation(StarList.class);
        if (myStarList == null) {
            assert (false);
            throw new RuntimeException("[" + getClass() + "] missing StarList");
        }
        String name = myStarList.name();
        try {
            name = Localizer.getInstance(getClass()).get(getClass(), "list." + myStarList.name());
        } catch (MissingResourceException e) {
            // not localized, that is okay
        }
        return name;
    }

}
