/*
 * Lays out a row or column of Swing components at one edge or corner of the scene view, moved
 * inward by any slide-out panels on each side. Three slot arrays are indexed in step with the
 * component vector. They hold each component's offset along the toolbar axis, its gap and its
 * margin across the axis. Every add, insert, remove or gap change keeps those offsets, the toolbar
 * length and the next append offset in agreement, then repositions all components. Positions come
 * from the view's current width and height, and updateSceneLayerComponents re-places the
 * components from them.
 */
package star.vis.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComponent;

public class SceneToolbar extends SceneLayerBase {

    /**
     * Edge or corner the toolbar is anchored to; it decides the alignment and which formula each
     * coordinate uses.
     */
    private SceneLocation _location = null;
    private Vector<JComponent> _toolbarComponents = null;
    /**
     * Start of each slot along the toolbar axis, measured from the first slot; a component is
     * drawn at its offset plus its own gap.
     */
    private int[] _componentOffsets = null;
    private int[] _componentGaps = null;
    /**
     * Distance of each component from the anchoring edge, on the axis across the toolbar.
     */
    private int[] _componentMargins = null;
    /**
     * One inset per SceneOrientation, indexed by ordinal; only the heights of NORTH and SOUTH and
     * the widths of WEST and EAST are read.
     */
    private Dimension[] _slideoutOffsets = null;
    /**
     * Sum of every component's size plus its gap; used to centre middle toolbars and to push
     * end-anchored ones back from the far edge.
     */
    private int _toolbarLength = 0;

    /**
     * Offset where the next appended component starts.
     */
    private int _priorOffset = 0;
    private int _count = 0;
    private Alignment _alignment = Alignment.VERTICAL;
    /**
     * Capacity of the slot arrays; adding more components than this overflows them with
     * ArrayIndexOutOfBoundsException.
     */
    private final int NO_OF_COMPS = 20;

    public SceneToolbar(SceneView sceneview, SceneLocation location, Integer layer) {
        super(sceneview, layer);

        _location = location;
        _toolbarComponents = new Vector<JComponent>();
        _componentOffsets = new int[NO_OF_COMPS];
        _componentMargins = new int[NO_OF_COMPS];
        _componentGaps = new int[NO_OF_COMPS];

        _slideoutOffsets = new Dimension[4];
        for (int i = 0; i < 4; i++) {
            Dimension dim = new Dimension(0, 0);
            _slideoutOffsets[i] = dim;
        }

        // Alignment must be set before any component is added, because offsets are measured in
        // height or in width according to it.
        calculateAlignment();
    }

    @Override
    public void addToLayerPane() {
        getLayerPane().addSceneToolbar(this, getSceneLayer());
    }

    @Override
    public final void calculateAlignment() {
        // Top and bottom locations run horizontally; every other location, including all left and
        // right ones, runs vertically.
        switch (_location) {
            case TOP_LEFT:
            case TOP_MIDDLE:
            case TOP_RIGHT:
            case BOTTOM_LEFT:
            case BOTTOM_MIDDLE:
            case BOTTOM_RIGHT:
                _alignment = Alignment.HORIZONTAL;
                break;
            default:
                _alignment = Alignment.VERTICAL;
                break;
        }
    }

    @Override
    public void updateSceneLayerComponents() {
        updateToolbarComponentLocations();
    }

    @Override
    public void onClose() {

    }

    /**
     * Appends at the current end: the slot's offset is the old end offset, and the end then moves
     * by the component's height (vertical) or width (horizontal) plus the gap. A first component
     * 30 high with gap 5 gets offset 0 and moves the end to 35, so a second gets offset 35. The
     * component is only positioned here, not added to the layer pane.
     */
    public void addToolbarComponent(JComponent comp, int gap, int floatVal) {
        _toolbarComponents.add(comp);
        _componentGaps[_count] = gap;
        _componentMargins[_count] = floatVal;
        _componentOffsets[_count] = _priorOffset;

        if (_alignment == Alignment.VERTICAL)
            _priorOffset = _priorOffset + comp.getHeight() + gap;
        else
            _priorOffset = _priorOffset + comp.getWidth() + gap;

        _count++;
        updateToolbarLength(_priorOffset);
        updateToolbarComponentLocations();
    }

    public void addToolbarComponents(Vector<? extends JComponent> comps, int gap, int floatVal) {
        for (JComponent comp : comps) {
            addToolbarComponent(comp, gap, floatVal);
        }
    }

    public Vector<JComponent> getToolbarComponents() {
        return _toolbarComponents;
    }

    /**
     * Clamps the index to 0 through the current count, so out-of-range values prepend or append.
     * With A (30 high, gap 5, offset 0) and B (20 high, gap 5, offset 35), inserting C (10 high,
     * gap 4) at 1 moves B's entries to slot 2 and gives C offset 0 + 30 + 5 = 35. B then moves by
     * 10 + 4 to 49, and the length grows by 14.
     */
    public void insertToolbarComponent(JComponent comp, int gap, int floatVal, int index) {

        if (index > _count)
            index = _count;
        if (index < 0)
            index = 0;

        // Walks downward so each entry is copied before its own slot is overwritten.
        for (int i = _count; i > index; i--) {
            _componentGaps[i] = _componentGaps[i-1];
            _componentMargins[i] = _componentMargins[i-1];
            _componentOffsets[i] = _componentOffsets[i-1];
        }

        _componentGaps[index] = gap;
        _componentMargins[index] = floatVal;

        // At index 0 the slot keeps the offset already there, normally 0 for a first component.
        if (index > 0) {
            int priorCompSize = 0;
            if (_alignment == Alignment.VERTICAL)
                priorCompSize = _toolbarComponents.elementAt(index-1).getHeight();
            else
                priorCompSize = _toolbarComponents.elementAt(index-1).getWidth();
            _componentOffsets[index] = _componentOffsets[index-1] + priorCompSize + _componentGaps[index-1];
        }

        _count++;

        int priorOffset = 0;
        if (_alignment == Alignment.VERTICAL)
            priorOffset += comp.getHeight() + gap;
        else
            priorOffset += comp.getWidth() + gap;

        for (int i = index+1; i < _count; i++)
            _componentOffsets[i] = _componentOffsets[i] + priorOffset;

        _toolbarLength = _toolbarLength + priorOffset;
        _priorOffset = _priorOffset + priorOffset;

        _toolbarComponents.add(index, comp);
        // Unlike the append path, insertion also puts the component into the layer pane at this
        // toolbar's layer.
        getLayerPane().add(comp, getSceneLayer());
        updateToolbarComponentLocations();
    }

    /**
     * Components not held by this toolbar are ignored.
     */
    public void removeToolbarComponent(JComponent comp) {
        int index = this.getToolbarComponents().indexOf(comp);
        if (index >= 0 && index < this.getToolbarComponents().size()) {
            removeToolbarComponent(index);
        }
    }

    /**
     * The index is clamped into the existing slots, so the toolbar must hold at least one
     * component. The removed size plus its gap is subtracted from every later offset, the length
     * and the end offset; removing a 30-high component with gap 5 moves each later one up by 35.
     */
    public void removeToolbarComponent(int index) {

        if (index > _count-1)
            index = _count-1;
        else if (index < 0)
            index = 0;

        int compSize = 0;
        if (_alignment == Alignment.VERTICAL)
            compSize = _toolbarComponents.elementAt(index).getHeight();
        else
            compSize = _toolbarComponents.elementAt(index).getWidth();

        compSize += _componentGaps[index];

        if (index < _count-1) {
            for (int i = index; i < _count-1; i++) {
                _componentGaps[i] = _componentGaps[i+1];
                _componentMargins[i] = _componentMargins[i+1];
                _componentOffsets[i] = _componentOffsets[i+1] - compSize;
            }
        }

        _count--;

        _componentGaps[_count] = 0;
        _componentMargins[_count] = 0;
        _componentOffsets[_count] = 0;

        _toolbarLength = _toolbarLength - compSize;
        _priorOffset = _priorOffset - compSize;

        // The component is taken from the layer pane while it is still in the vector, because it
        // is looked up there by index.
        getLayerPane().remove((Component) this.getToolbarComponents().elementAt(index));
        this.getToolbarComponents().remove(index);
        updateToolbarComponentLocations();
    }

    /**
     * Clears the components and slot data but leaves the slide-out insets as they are; no relayout
     * follows, since no components remain.
     */
    public void resetAllToolbarComponents() {
        for (JComponent comp : this.getToolbarComponents()) {
            getLayerPane().remove(comp);
        }
        this.getToolbarComponents().clear();

        for (int i = 0; i < NO_OF_COMPS; i++) {
            _componentOffsets[i] = 0;
            _componentGaps[i] = 0;
            _componentMargins[i] = 0;
        }

        _count = 0;
        _toolbarLength = 0;
        _priorOffset = 0;
    }

    /**
     * The offset's width is read for WEST and EAST and its height for NORTH and SOUTH.
     */
    public void setSlideOutOffset(Dimension offset, SceneOrientation side) {
        _slideoutOffsets[side.ordinal()] = offset;
        updateToolbarComponentLocations();
    }

    /**
     * With add true the gap grows by the given amount; otherwise the gap is replaced and only the
     * difference applies. Changing gap 5 to 8 with add false shifts the length and every later
     * slot offset, unused ones included, by 3.
     */
    public void updateGapSize(int comp, int gap, boolean add) {
        _toolbarLength += (add) ? gap : (gap - _componentGaps[comp]);
        for (int i = comp+1; i < _componentOffsets.length; i++)
            _componentOffsets[i] += (add) ? gap : (gap - _componentGaps[comp]);
        _componentGaps[comp] = (add) ? (_componentGaps[comp] + gap) : gap;
        updateToolbarComponentLocations();
    }

    public void updateMarginSize(int comp, int floatVal, boolean add) {
    }

    private void updateToolbarLength(int offset) {
        _toolbarLength = offset;
    }

    /**
     * Top of the toolbar area. For LEFT_MIDDLE and RIGHT_MIDDLE it is the midpoint between the
     * north and south insets. For LEFT_BOTTOM and RIGHT_BOTTOM it is the height left after the
     * length and the south inset: a 600-high view with no insets and length 100 gives 500.
     * Otherwise it is the north inset.
     */
    private int getHeightOffset() {

        int height = 0;

        if (_location == SceneLocation.LEFT_MIDDLE || _location == SceneLocation.RIGHT_MIDDLE)
            height = ((getSceneViewHeight() +
                (int)_slideoutOffsets[SceneOrientation.NORTH.ordinal()].getHeight()) -
                (int)_slideoutOffsets[SceneOrientation.SOUTH.ordinal()].getHeight()) / 2;
        else if (_location == SceneLocation.LEFT_BOTTOM || _location == SceneLocation.RIGHT_BOTTOM) {
            int slideOutHeight = (int)_slideoutOffsets[SceneOrientation.SOUTH.ordinal()].getHeight();
            height = getSceneViewHeight() - _toolbarLength - slideOutHeight;
        }
        else
            height = (int)_slideoutOffsets[SceneOrientation.NORTH.ordinal()].getHeight();

        return height;
    }

    /**
     * Horizontal counterpart, using the WEST and EAST insets with TOP_MIDDLE/BOTTOM_MIDDLE and
     * TOP_RIGHT/BOTTOM_RIGHT.
     */
    private int getWidthOffset() {
        int width = 0;

        if (_location == SceneLocation.TOP_MIDDLE || _location == SceneLocation.BOTTOM_MIDDLE)
            width = ((getSceneViewWidth() +
                    (int)_slideoutOffsets[SceneOrientation.WEST.ordinal()].getWidth()) -
                    (int)_slideoutOffsets[SceneOrientation.EAST.ordinal()].getWidth()) / 2;
        else if (_location == SceneLocation.TOP_RIGHT || _location == SceneLocation.BOTTOM_RIGHT) {
            int slideOutWidth = (int)_slideoutOffsets[SceneOrientation.EAST.ordinal()].getWidth();
            width = getSceneViewWidth() - _toolbarLength - slideOutWidth;
        }
        else
            width = (int)_slideoutOffsets[SceneOrientation.WEST.ordinal()].getWidth();

        return width;
    }

    /**
     * Half the length for middle locations, so subtracting it from the midpoint centres the
     * toolbar; midpoint 300 and length 100 put the first slot at 250.
     */
    private int getToolbarOffset() {
        if (_location == SceneLocation.LEFT_MIDDLE || _location == SceneLocation.RIGHT_MIDDLE ||
                _location == SceneLocation.TOP_MIDDLE || _location == SceneLocation.BOTTOM_MIDDLE)
            return (_toolbarLength / 2);
        else
            return 0;
    }

    /**
     * Along a vertical toolbar, y is the start minus centring plus the slot offset and gap. Across
     * a horizontal one, y is the margin below the top area, or for bottom locations the margin
     * above the south inset, measured to the component's bottom edge.
     */
    private int getHeightLocationValue(JComponent comp, int i) {
        int height = _componentMargins[i];

        if (_alignment == Alignment.VERTICAL)
            height = getHeightOffset() - getToolbarOffset() + _componentOffsets[i] + _componentGaps[i];
        else if (_location == SceneLocation.BOTTOM_LEFT || _location == SceneLocation.BOTTOM_MIDDLE ||
                _location == SceneLocation.BOTTOM_RIGHT) {

            int slideOutHeight = (int)_slideoutOffsets[SceneOrientation.SOUTH.ordinal()].getHeight();
            height = getSceneViewHeight() - comp.getHeight() - _componentMargins[i] - slideOutHeight;
        }
        else
            height = getHeightOffset() + _componentMargins[i];

        return height;
    }

    /**
     * Mirrors the y calculation: right locations measure the margin from the east inset to the
     * component's right edge, other vertical ones measure it from the west inset, and horizontal
     * toolbars place the component along the axis.
     */
    private int getWidthLocationValue(JComponent comp, int i) {
        int width = _componentMargins[i];

        if (_alignment == Alignment.VERTICAL) {
            if (_location == SceneLocation.RIGHT_TOP || _location == SceneLocation.RIGHT_MIDDLE ||
                    _location == SceneLocation.RIGHT_BOTTOM) {

                int slideOutWidth = (int)_slideoutOffsets[SceneOrientation.EAST.ordinal()].getWidth();
                width = getSceneViewWidth() - comp.getWidth() - _componentMargins[i] - slideOutWidth;
            }
            else
                width = getWidthOffset() + _componentMargins[i];
        }
        else
            width = getWidthOffset() - getToolbarOffset() + _componentOffsets[i] + _componentGaps[i];

        return width;
    }

    /**
     * The counter pairs each component with its slot entries, which holds only while the vector
     * and arrays stay in the same order.
     */
    private void updateToolbarComponentLocations() {

        int i = 0;

        for (JComponent comp : _toolbarComponents) {
            int height = getHeightLocationValue(comp, i);
            int width = getWidthLocationValue(comp, i);

            comp.setLocation(width, height);
            comp.revalidate();

            i++;
        }

    }
}
