/*
 * Models one node of a tree of layout panes. Each pane manages child panes of its own type, an
 * Axis that says which way those children are stacked, and a proportions object that holds their
 * share of space. A new child is requested from the server through a command that is journaled
 * before it runs. journalChild turns a child into a getPaneAt(i) or getProportions() expression on
 * this pane's journal symbol, and i is the child's position in getChildPanes.
 */
package star.vis;

import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.Collectors;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;

public class LayoutPane
    extends ClientServerObjectManager<LayoutPane>
{
    /**
     * PROP_AXIS and PROP_PROPORTIONS name properties read by the getters; LAYOUT_PANE and LOCATION
     * are argument keys for ADD_PANE_COMMAND.
     */
    private static final String PROP_AXIS = "Axis";
    private static final String PROP_PROPORTIONS = "LayoutProportions";
    private static final String LAYOUT_PANE = "LayoutPane";
    private static final String ADD_PANE_COMMAND = "Layout.AddPane";
    private static final String LOCATION = "Location";

    /**
     * Side of this pane at which addPaneAt asks for a new pane; getValue supplies the serialized
     * integer 0 to 3.
     */
    public static enum Location implements SerializableEnum {
        TOP(0), BOTTOM(1), LEFT(2), RIGHT(3);

        Location(int loc)
        {
            this.value = loc;
        }

        @Override
        public int getValue()
        {
            return value;
        }

        private final int value;
    }

    /**
     * Direction in which child panes are stacked: LayoutView divides the width for LEFT_TO_RIGHT
     * and the height for TOP_TO_BOTTOM.
     */
    public static enum Axis implements SerializableEnum {
        TOP_TO_BOTTOM(0), LEFT_TO_RIGHT(1);

        Axis(int orient)
        {
            this.value = orient;
        }

        @Override
        public int getValue()
        {
            return value;
        }

        private final int value;
    }

    public LayoutPane(ClientServerObjectKey key)
    {
        super(key);
    }

    public Axis getAxis()
    {
        return getEnum(PROP_AXIS, Axis.class);
    }

    public LayoutProportions getProportions()
    {
        return (LayoutProportions) getClientServerObject(PROP_PROPORTIONS);
    }

    public List<LayoutPane> getChildPanes()
    {
        // Builds a new list in getObjects order, so an index into it is the index used by
        // getPaneAt and journalChild.
        return this.getObjects().stream().collect(Collectors.toList());
    }

    @Override
    public Class< ? extends ClientServerObject> getManagedType()
    {
        return LayoutPane.class;
    }

    @Override
    public boolean deleteChildren(Collection< ? extends LayoutPane> s)
    {
        // Reports success whatever removeObjects did.
        this.removeObjects(s);
        return true;
    }

    public void addPaneAt(Location location)
    {
        // The call is journaled with the location as an enum argument first, then the command
        // receives this pane and the location as its arguments.
        this.methodToJournal("addPaneAt", new NeoEnumArg(location));
        NeoProperty args = new NeoProperty();
        args.put(LAYOUT_PANE, this);
        args.put(LOCATION, location);
        this.execute(ADD_PANE_COMMAND, args);
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        String method = null;
        if (child instanceof LayoutPane) {
            // indexOf compares with equals; a pane not in the list gives -1 and falls through to
            // the superclass journal name.
            int index = this.getChildPanes().indexOf(child);
            if (index != -1) {
                method = "getPaneAt(" + index + ")";
            }
        } else if (child == this.getProportions()) {
            method = "getProportions()";
        }
        
        if (method == null) {
            return super.journalChild(child);
        } else {
            return this.asJournalSymbol() + "." + method;
        }
    }

    public LayoutPane getPaneAt(int index)
    {
        // Only the upper bound is checked: with two children, index 2 throws a NeoException at
        // SEVERE level, while 0 and 1 return a child.
        if (this.getChildPanes().size() <= index) {
            throw new NeoException("The layout view does not contain the specified pane.", Level.SEVERE);
        }
        return this.getChildPanes().get(index);
    }
}
