package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.util.HelpCtx;

import star.base.neo.ScalarRange;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.SliderValue;
import star.vis.RangeProvider;

/**
 * A node for SliderValue.
 */
public class SliderValueNode extends ClientServerObjectNode implements RangeProvider {
    private SliderValue _value; // local copy of bean (as the particular type not the general type)

    /**
     * Constructor. Uses the specified bean.
     * @param aValue The value to work with.
     * @throws IntrospectionException if anything goes wrong
     */
    public SliderValueNode (SliderValue aValue ) throws IntrospectionException {
        super (aValue);
        // Kept as the specific type so getSliderValue needs no cast.
        _value = aValue;
    }

    /**
     * Returns the object (bean) represented by this node.  It is
     * already cast to the appropriate type.
     * @return The SliderValue this node represents.
     */
    public SliderValue getSliderValue () {
        return _value;
    }

    /**
     * @return the range provider for this node
     */
    public RangeProvider getRangeProvider(){
        // Looked up on every call, so the range methods always follow the bean's current provider.
        return _value.getRangeProvider();
    }

    /**
     * Interface implementation, see {@link star.vis.RangeProvider}
     * Delegates to underlying bean.
     * @return Range - existing range associated with this object.
     */
    @Override
    public ScalarRange getRangeDirect(){
        return getRangeProvider().getRangeDirect();
    }

    /**
     * Interface implementation, see {@link star.vis.RangeProvider}
     * Delegates to underlying bean.
     * @return Range - queried range associated with this object.
     */
    @Override
    public ScalarRange getRangeQuery(){
        return getRangeProvider().getRangeQuery();
    }

    /**
     * see {@link org.openide.util.HelpCtx.Provider}
     */
    @Override
    public HelpCtx getHelpCtx () {
        // Help is keyed on the bean's runtime class, so subclasses of SliderValue can have their
        // own help.
        return new HelpCtx (getBean().getClass());
    }
}
