package star.vis;

import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.vis.scenegraph.ClientSideSimpleShape;
import star.vis.scenegraph.DrawableScene;

/**
 * Client side shape of the distance tool. The start and end position are based on screen
 * co-ordinates.
 */
public class DistanceToolActor extends ClientSideSimpleShape
{
    private static final String PROPKEY_LABEL = "Label";
    private static final String PROPKEY_START_POSITION = "StartPosition";
    private static final String PROPKEY_END_POSITION = "EndPosition";
    private static final String PROPKEY_MODEL_PICKED = "ModelPicked";

    /**
     * constructor
     *
     * @param ds
     */
    public DistanceToolActor(DrawableScene ds)
    {
        super(ds);
    }

    /**
     * set starting position
     *
     * @param x
     * @param y
     */
    public void setStartPosition(int x, int y)
    {
        // Coordinates are screen positions as (x, y). Each setter sends a property set holding
        // only its own key.
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_START_POSITION, new IntVector(new int[] { x, y }));
        setProperties(props);
    }

    /**
     * set end position
     *
     * @param x
     * @param y
     */
    public void setEndPosition(int x, int y)
    {
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_END_POSITION, new IntVector(new int[] { x, y }));
        setProperties(props);
    }

    /**
     * set label
     *
     * @param label
     */
    public void setLabel(String label)
    {
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_LABEL, label);
        setProperties(props);
    }

    /**
     * set model picked
     *
     * @param modelPicked
     */
    public void setModelPicked(boolean modelPicked)
    {
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_MODEL_PICKED, modelPicked);
        setProperties(props);
    }

    /**
     * reset
     */
    public void reset()
    {
        NeoProperty props = new NeoProperty();
        // Both positions become (0, 0) and the label empty in one setProperties call. The
        // model-picked flag is not included.
        props.put(PROPKEY_START_POSITION, new IntVector(new int[] { 0, 0 }));
        props.put(PROPKEY_END_POSITION, new IntVector(new int[] { 0, 0 }));
        props.put(PROPKEY_LABEL, "");
        setProperties(props);
    }
}
