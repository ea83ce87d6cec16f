package star.coremodule.ui.layout;

import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.SimulationObject;
import star.locale.annotation.StarBean;

/**
 * This class represents a user-specified layout of one or more Scenes and/or Plots in a simulation.
 * Layouts are managed by {@link LayoutManager} and identified by name.
 */
@StarBean(display = "Layout", hint = "A collection of scenes and plots arranged together in window modes.")
public class Layout extends ClientServerObjectManager<Mode> {

    /**
     * Constructor.
     * 
     * @param key 
     */
    public Layout(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * 
     * @return the layout manager for this layout
     */
    public LayoutManager getLayoutManager() {
        return (LayoutManager) getParent();
    }

    /**
     * Both checks run before the set. The uniqueness check covers every layout in the manager,
     * this one included, so setting a layout's current name again throws.
     */
    public void setName(String v) {
        if (v == null || "".equals(v)) {
            throw new IllegalArgumentException("New layout must have a name.");
        }
        if (getLayoutManager().has(v)) {
            throw new IllegalArgumentException("Name must be unique.");
        }

        set("LayoutName", v);
    }

    public String getName() {
        return getString("LayoutName");
    }

    @Override
    public String getPresentationName() {
        return getName();
    }


    //// CREATE SUB OBJECTS ////
    /**
     * Creates a new mode within this layout.
     * @param winsysName       the name by which the mode will be identified
     *                         within the window system.
     * @param dv_constraints   constraints for the mode
     * @param dv_bounds        bounds of the mode window
     * @param state            state of the mode
     * @param permanent        whether or not the mode is permanent
     * @return the mode
     */
    public Mode createMode(String winsysName, DoubleVector dv_constraints,
            DoubleVector dv_bounds, int state, boolean permanent) {
        // Passes an empty collection, so the new mode starts with no layout objects.
        return createMode(winsysName, dv_constraints, dv_bounds, state,
                permanent, Collections.emptyList());
    }

    /**
     * Creates a new mode within this layout.
     * @param winsysName       the name by which the mode will be identified
     *                         within the window system.
     * @param dv_constraints   constraints for the mode
     * @param dv_bounds        bounds of the mode window
     * @param state            state of the mode
     * @param permanent        whether or not the mode is permanent
     * @param layoutObjs       LayoutObjects that should be children
     *                         of the mode
     * @return the mode
     */
    public Mode createMode(String winsysName, DoubleVector dv_constraints, 
            DoubleVector dv_bounds, int state, boolean permanent, 
            Collection<LayoutObject> layoutObjs) {
        
        // Null and empty names are rejected because modes are found by this name (see getMode).
        if (winsysName == null || "".equals(winsysName)) {
            throw new IllegalArgumentException(
                    "New mode must have a window system name.");
        }

        // Copied into a Vector because both the command arguments and the journal entry take one.
        Vector<LayoutObject> layoutObj_v = new Vector<LayoutObject>(layoutObjs);
        // If a mode with this window system name already exists, it is reused and no CreateMode
        // command is sent. The given constraints, bounds, state, permanence and layout objects are
        // then not applied to it.
        Mode mode = getMode(winsysName);
        if (mode == null) {
            NeoProperty args = new NeoProperty();
            args.put("Layout", this);
            args.put("WinSysName", winsysName);
            args.put("Constraints", dv_constraints);
            args.put("Bounds", dv_bounds);
            args.put("State", state);
            args.put("Permanent", permanent);
            NeoCommandHelper.addClientServerObjectsTo(
                    args, "LayoutObjects", layoutObj_v);

            NeoProperty response = execute("CreateMode", args);

            // The response carries the key of the new mode, which is resolved through this
            // object's registry.
            ClientServerObjectKey csKey = response.getObjectKey("Mode",
                    getObjectRegistry());
            mode = (Mode) csKey.getObject();
        }
        NeoJournableArgument[] argsArray = {
            new NeoStringArg(winsysName),
            new DoubleVectorArg(dv_constraints),
            new DoubleVectorArg(dv_bounds),
            new NeoIntArg(state),
            new NeoBoolArg(permanent),
            new NeoJournalObjectVectorArg(layoutObj_v)
        };
        // Journaled whether the mode was created or reused, so a replay makes the same call and
        // gets the existing mode back.
        methodToJournal("createMode", argsArray, mode, Mode.class);
        return mode;
    }

    //// GETTERS ////
    /**
     * 
     * @param so a simulation object.
     * @return the mode containing the so's layout object or null
     * 
     * @deprecated use getModeForCSO instead
     */
    @Deprecated
    public Mode getModeForSO(SimulationObject so) {
        return getModeForCSO(so);
    }

    /**
     * 
     * @param obj a client server object.
     * @return the mode containing the client server object's layout object or 
     *      null
     */
    public Mode getModeForCSO(ClientServerObject obj) {
        // Scans every layout object of every mode and returns the first mode in iteration order
        // that holds obj. obj must not be null. Layout objects with no embedded object never
        // match.
        Collection<Mode> modes = getObjects();
        for (Mode mode : modes) {
            Collection<LayoutObject> objs = mode.getObjects();
            for (LayoutObject layoutObj : objs) {
                if (obj.equals(layoutObj.getClientServerObject())) {
                    return mode;
                }
            }
        }
        return null;
    }

    /**
     * 
     * @param winsysName the name by which the mode is identified within the
     *                   window system
     * @return the mode or null if it was not found
     */
    public Mode getMode(String winsysName) {
        // Returns the first mode whose window system name equals winsysName. A null winsysName
        // finds nothing.
        for (Mode mode : getObjects()) {
            if (mode.getWinSysName().equals(winsysName)) {
                return mode;
            }
        }
        return null;
    }


    /// NEO BEAN CODE ///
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
     * @return the Mode class
     */
    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return Mode.class;
    }
}
