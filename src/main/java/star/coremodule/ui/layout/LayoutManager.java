package star.coremodule.ui.layout;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.RootObject;
import star.common.ToolsManager;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * The manager for all layout objects.  
 * 
 * <P>All layouts are referenced by name.  This facility allows for the user
 * to specify alternative layouts.
 * 
 * <P>Different configurations of windows may be specified by the user.  This
 * information generally is stored in {@link Layout}
 */
@StarBean(display = "Layouts", hint = "Layout manager")
public class LayoutManager extends ClientServerObjectManager<Layout>
        implements ToolsManager {

    /**
     * The name getDefault looks up; a layout with exactly this name is the default one.
     */
    public static final String DEFAULT_LAYOUT_NAME = "default";
    @StarField("New Layout")
    private static final String NEW_LAYOUT = Localizer.getField("NEW_LAYOUT");

    public LayoutManager(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Returns the layout with the given name.
     * @param tag name of layout.
     * @return layout with given name.  If the name is not found, null is
     *         returned.
     */
    public Layout getLayout(String tag) {
        // Exact, case-sensitive match; the first layout found wins. A null tag returns null.
        Collection<Layout> layouts = getObjects();
        for (Layout l : layouts) {
            if (l.getName().equals(tag)) {
                return l;
            }
        }
        return null;
    }

    /**
     * Returns the default layout.
     * 
     * @return the layout named {@link #DEFAULT_LAYOUT_NAME}, or null
     */
    public Layout getDefault() {
        return getLayout(DEFAULT_LAYOUT_NAME);
    }

    /**
     * Creates a new layout with a generated name.  The generated name is made
     * unique by appending a number.
     * 
     * @return the layout
     */
    public Layout createLayout() {
        // If the localized base name and the base name plus " 1" are both taken, the loop tries "
        // 1" and then " 2", and returns the base name plus " 2". Numbering starts at 1.
        String new_layout_name = NEW_LAYOUT;

        int i = 1;
        while (getLayout(new_layout_name) != null) {
            new_layout_name = NEW_LAYOUT + " " + i;
            i++;
        }

        return createLayout(new_layout_name);
    }

    public Layout createLayout(String name) {
        // Only null is rejected here; duplicates are checked next, before any command is sent.
        if (name == null) {
            throw new IllegalArgumentException("Layout name cannot be null.");
        }

        // check to ensure the layout doesn't already exist
        if (getLayout(name) != null) {
            throw new IllegalArgumentException(
                    "A layout with name " + name + " already exists.");
        }

        // Construct Command's arguments
        NeoProperty args = new NeoProperty();
        // The root object of this manager tells the server which simulation the layout belongs to.
        RootObject root = ApplicationManager.getSingleton().getRootObject(this);
        args.put("RootObject", root);
        args.put("LayoutName", name);

        // execute the command
        NeoProperty response = execute("CreateLayout", args);

        // retrieve the generated object and store in journal
        ClientServerObjectKey csKey = response.getObjectKey("Layout",
                getObjectRegistry());
        Layout created = (Layout) csKey.getObject();

        NeoJournableArgument[] argsArray = {
            new NeoStringArg(name)
        };
        // Only the final name is journaled. A call to the no-argument createLayout therefore
        // replays as createLayout with the generated name.
        methodToJournal("createLayout", argsArray, created, Layout.class);
        return created;
    }


    //// NEO BEAN CODE ////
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
     * @return the Layout class
     */
    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return Layout.class;
    }
}
