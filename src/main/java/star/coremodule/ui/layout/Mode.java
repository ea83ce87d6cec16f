/*
 * Holds the properties of one window area in a layout as named values, read and written through
 * the inherited get and set calls: presentation name, window-system name, split constraints,
 * undocked bounds, state and a permanent flag. It also manages the layout objects placed in that
 * area. New children come from createLayoutObject, which runs a server command, resolves the
 * returned key to the new object and then journals the call. The parent of a mode is its Layout,
 * which finds modes by their window-system name.
 */
package star.coremodule.ui.layout;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.DoubleVector;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A group of layout objects shown together in one area of the window.
 */
@StarBean(display = "Mode", hint = "A collection of scenes and plots grouped together in an area of the editor window.")
public class Mode extends ClientServerObjectManager<LayoutObject> {

    /**
     * Property key shared by setName and getName, and getPresentationName returns the same value,
     * so renaming through setName also changes the name shown for this mode.
     */
    public static final String PROP_PRESENTATION_NAME = "PresentationName";

    public Mode(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * The cast assumes the parent is a Layout; any other parent type raises ClassCastException.
     */
    public Layout getLayout() {
        return (Layout) getParent();
    }

    /**
     * Rejects null and the empty string, but unlike Layout.setName it does not check uniqueness,
     * so sibling modes may share a presentation name.
     */
    public void setName(String v) {
        if (v == null || "".equals(v)) {
            throw new IllegalArgumentException("Invalid presentation name.");
        }

        set(PROP_PRESENTATION_NAME, v);
    }

    @StarBeanProperty(display = "Mode Name", index = 1, hint = "Mode name")
    public String getName() {
        return getString(PROP_PRESENTATION_NAME);
    }

    @Override
    public String getPresentationName() {
        return getName();
    }

    /**
     * There is no setter, so the window-system name is only set through the arguments of
     * Layout.createMode, and Layout.getMode uses it as the lookup key.
     */
    @StarBeanProperty(readOnly = true, display = "System Mode Name", index = 1, hint = "Window manager mode name")
    public String getWinSysName() {
        return getString("WinSysName");
    }

    @StarBeanProperty(display = "Split Constraints", index = 2, hint = "Split constraints when docked")
    public DoubleVector getSplitConstraints() {
        return getDoubleVector("SplitConstraints");
    }

    public void setSplitConstraints(DoubleVector d) {
        set("SplitConstraints", d);
    }

    @StarBeanProperty(display = "Bounds", index = 3, hint = "Bounds when undocked")
    public DoubleVector getBounds() {
        return getDoubleVector("Bounds");
    }

    public void setBounds(DoubleVector d) {
        set("Bounds", d);
    }

    @StarBeanProperty(display = "State", index = 4, hint = "Joined or floating")
    public int getState() {
        return getInt("State");
    }

    public void setState(int state) {
        set("State", state);
    }

    public boolean isPermanent() {
        return getBoolean("Permanent");
    }

    public void setPermanent(boolean permanent) {
        set("Permanent", permanent);
    }

    /**
     * Creates a new layout object within this mode.
     * 
     * @param cso the object (Scene or Plot) to be embedded within the layoutobject,
     *            may be null.
     * 
     * @return the layoutobject 
     */
    public LayoutObject createLayoutObject(ClientServerObject cso) {
        NeoProperty args = new NeoProperty();
        args.put("Mode", this);
        args.put("BaseName", LayoutObject.LAYOUTOBJECT_BASENAME);
        // A null object is left out of the command arguments, which gives a layout object with no
        // scene or plot; the journal entry below still records the null argument.
        if (cso != null) {
            args.put("ClientServerObject", cso);
        }
        // The command runs before anything is journaled, so if execute throws, no journal entry is
        // written for this call.
        NeoProperty response = execute("CreateLayoutObject", args);
        ClientServerObjectKey csKey = response.getObjectKey("LayoutObject",
                getObjectRegistry());
        LayoutObject created = (LayoutObject) csKey.getObject();

        NeoJournableArgument[] argsArray = {
            new NeoJournalObjectArg(cso)
        };
        // Records the call with its single argument and the created object as its result.
        methodToJournal("createLayoutObject", argsArray, created, LayoutObject.class);
        return created;
    }

    /// NEO BEAN ///
    /**
     * 
     * @return always true
     */
    @Override
    public boolean isGraphicsObject() {
        return true;
    }

    /**
     * Informs ClientServerObjectManager which type of objects it manages.
     * 
     * @return the LayoutObject class
     */
    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return LayoutObject.class;
    }
}
