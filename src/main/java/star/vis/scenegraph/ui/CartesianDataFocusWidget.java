/*
 * Turns rectangular brush selections on an XY plot into data focus changes. setBrushRanges reads a
 * tree of brush entries, resolves each predicate and its per-dataset axis ranges, and merges each
 * entry's component ranges into one range with units using getRangeWithUnits and
 * getMinMaxAndUnits. It then hands every predicate range to RangeDataFocusPredicate.setRanges in
 * one call. createBrush takes a vector of eight axis extents and asks the user for a Y axis type,
 * giving that type a data focus if it has none. It then builds x and y BrushRanges with
 * getBrushRange, adds them as one brush and resets the interaction style to Default.
 */
package star.vis.scenegraph.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import org.openide.util.actions.SystemAction;

import star.base.neo.DoubleVector;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoProperty;
import star.common.Axis;
import star.common.AxisType;
import star.common.AxisTypeManager;
import star.common.Cartesian2DAxis;
import star.common.InternalDataSet;
import star.common.RootObject;
import star.common.Units;
import star.common.UnitsManager;
import star.common.XYPlot;
import star.common.YAxisType;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.ApplicationManager;
import star.coremodule.actions.PlotNewDataFocusAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.DataSetManager;
import star.vis.datafocus.DataFocus;
import star.vis.datafocus.DataFocus.BrushMode;
import star.vis.datafocus.DataFocus.BrushRange;
import star.vis.datafocus.DataFocusManager;
import star.vis.datafocus.RangeDataFocusPredicate;

/**
 * Support utilities for managing mutation of data focuses through rectangular widgets
 * used in cartesian coordinate systems, such as XY-Plots.
 *
 */
public class CartesianDataFocusWidget {

    /**
     * Key of the eight-value min/max vector read by createBrush; see getBrushRange for which pair
     * belongs to which axis side.
     */
    private static final String AXES_PROPERTIES_TAG = "AxesProperties";

    /**
     * Keys of the tree read by setBrushRanges: BrushInteraction holds a list of entries, each with
     * PredicateName and a RangeProperties list, and each range entry names a DataSetName and
     * AxisName with Minimum and Maximum bounds.
     */
    private static final String AXIS_NAME_TAG = "AxisName";
    private static final String MAXIMUM_TAG = "Maximum";
    private static final String MINIMUM_TAG = "Minimum";
    private static final String BRUSH_INTERACTION_TAG = "BrushInteraction";
    private static final String DATASET_NAME_TAG = "DataSetName";
    private static final String PREDICATE_NAME_TAG = "PredicateName";
    private static final String RANGE_PROPERTIES_TAG = "RangeProperties";
    
    /**
     * Logged when a component range's units cannot be converted to the accumulated range's units;
     * that component is then dropped.
     */
    @StarField("Mixed units being applied to brush ranges. Ignoring interaction.")
    private static final String MIXED_UNITS_WARNING = Localizer.getField("MIXED_UNITS_WARNING");

    private static final Logger logger = Logger.getLogger(CartesianDataFocusWidget.class.getName());

    /**
     * Only the two sentinels plus and minus Double.MAX_VALUE count as unbounded; they mark open
     * ends of a range and are left unconverted so they keep their meaning.
     */
    private static boolean isFinite(double value) {
        return (value != Double.MAX_VALUE && value != -Double.MAX_VALUE);
    }

    //Helper method to generate units for axes within the XY Plot
    private static Units getUnits(AxisType axisType) {
        // Units come from the direction vector or the scalar function, depending on the axis mode;
        // any other mode yields null, and a null-unit range is later ignored.
        switch(axisType.getModeEnum()) {
        case DIRECTION:
            return axisType.getDirectionVector().getUnits();
        case SCALAR:
            return axisType.getScalarFunction().getUnits();
        default:
            return null;
        }
    }

    //Helper method to generate units for data being plotted within the XY Plot
    private static Units getUnits(InternalDataSet theSet, Axis theAxis) {
        // Walks the parent chain from data set to DataSetManager, YAxisType, AxisTypeManager and
        // XYPlot, returning null as soon as any link is missing or either argument is null.
        if (theSet != null && theAxis != null) {
            DataSetManager setManager = (DataSetManager)theSet.getParent();
            if (setManager == null) 
                return null;
            YAxisType yAxisType = (YAxisType)setManager.getParent();
            if (yAxisType == null) 
                return null;

            // An axis that is the set's X axis takes its units from the plot's X axis type; any
            // other axis takes them from the Y axis type that owns the set.
            if (theSet.getXAxis() == theAxis) {
                AxisTypeManager typeManager = (AxisTypeManager)yAxisType.getParent();
                if (typeManager == null) 
                    return null;
                XYPlot xyPlot = (XYPlot)typeManager.getParent();
                if (xyPlot == null) 
                    return null;
                return getUnits(xyPlot.getXAxisType());

            } else {
                return getUnits(yAxisType);
            }
        }
        return null;
    }

    //Takes in a range and tries to generate a subset from the original range
    //or the input range. On success, results are written to theRange
    private static void getMinMaxAndUnits(RootObject root, 
            RangeDataFocusPredicate.RangeWithUnits theRange, 
            RangeDataFocusPredicate.RangeWithUnits otherRange) {

        // A component with no units contributes nothing to the accumulated range.
        if (otherRange._units == null) 
            return;

        // The first component with units replaces the open initial range outright, bounds and
        // units together.
        if (theRange._units == null) {
            theRange._minimum = otherRange._minimum;
            theRange._maximum = otherRange._maximum;
            theRange._units = otherRange._units;
            return;
        }

        //Don't throw a fit if units mis-match.
        if (!otherRange._units.compatible(theRange._units)) {
            logger.log(NeoErrorManager.WARNING, MIXED_UNITS_WARNING);
            return;
        }

        // Different Units objects are compared by reference; both ranges go through base units
        // (convertInput) into the preferred units for the dimensions (convertOutput), so the max
        // and min below compare like with like.
        if (otherRange._units != theRange._units) {
            Units newUnits = root.get(UnitsManager.class). 
                    getPreferredUnits(theRange._units.getDimensions());

            if (isFinite(theRange._minimum))
                theRange._minimum = newUnits.convertOutput(theRange._units.convertInput(theRange._minimum));
            if (isFinite(theRange._maximum))
                theRange._maximum = newUnits.convertOutput(theRange._units.convertInput(theRange._maximum));
            if (isFinite(otherRange._minimum))
                otherRange._minimum = newUnits.convertOutput(otherRange._units.convertInput(otherRange._minimum));
            if (isFinite(otherRange._maximum))
                otherRange._maximum = newUnits.convertOutput(otherRange._units.convertInput(otherRange._maximum));

            // Later components are checked and converted against these preferred units.
            theRange._units = newUnits;
        }

        // Intersection of the two ranges, for example [0, 10] merged with [5, 20] gives [5, 10]; a
        // sentinel bound loses to any real bound.
        theRange._minimum = Math.max(theRange._minimum, otherRange._minimum);
        theRange._maximum = Math.min(theRange._maximum, otherRange._maximum);
    }

    //Takes all of the component ranges defining a predicate and converts them to
    //a single range that can be applied to an RangeDataFocusPredicate object.
    private static RangeDataFocusPredicate.RangeWithUnits getRangeWithUnits(
            Vector<NeoProperty> allRangeProps, RootObject root) {

        // Starts fully open with null units so the first unit-bearing component sets it; if no
        // component has units, this open range is returned unchanged.
        RangeDataFocusPredicate.RangeWithUnits theRange = 
                new RangeDataFocusPredicate.RangeWithUnits(-Double.MAX_VALUE,  Double.MAX_VALUE, null);

        for (NeoProperty rangeProps : allRangeProps) {
            InternalDataSet theSet = (InternalDataSet) 
                    ClientServerObjectWidgetUtils.getCSO(root, rangeProps.getString(DATASET_NAME_TAG));
            Axis theAxis = (Axis) 
                    ClientServerObjectWidgetUtils.getCSO(root, rangeProps.getString(AXIS_NAME_TAG));

            // Components whose data set or axis name does not resolve are skipped.
            if (theSet == null || theAxis == null)
                continue;


            // May be null, in which case getMinMaxAndUnits ignores this component.
            Units tmpUnits = getUnits(theSet, theAxis);
            getMinMaxAndUnits(root, theRange, new RangeDataFocusPredicate.RangeWithUnits(
                    rangeProps.getDouble(MINIMUM_TAG),
                    rangeProps.getDouble(MAXIMUM_TAG),
                    tmpUnits));
        }

        return theRange;
    }

    //Applies the brush ranges described by the interaction properties to their predicates.
    public static void setBrushRanges(NeoProperty theProperties, RootObject root) {
        // Does nothing if there is no root, no BrushInteraction key or no list under it.
        if (root == null) return;
        if (!theProperties.containsKey(BRUSH_INTERACTION_TAG)) return;
        Vector<NeoProperty> allBrushProps = theProperties.getPropertiesVector(BRUSH_INTERACTION_TAG);
        if (allBrushProps == null) return;

        Vector<RangeDataFocusPredicate.PredicateRange> predicateRanges = 
                new Vector<>();

        for (NeoProperty brushProps : allBrushProps){
            // Resolved by name; getCSO returns null when the registry lookup or class load fails,
            // and that null is passed on in the PredicateRange.
            RangeDataFocusPredicate thePredicate =  (RangeDataFocusPredicate) 
                    ClientServerObjectWidgetUtils.getCSO(root, brushProps.getString(PREDICATE_NAME_TAG));
            Vector<NeoProperty> allRangeProps = brushProps.getPropertiesVector(RANGE_PROPERTIES_TAG);

            RangeDataFocusPredicate.PredicateRange predicateRange = 
                    new RangeDataFocusPredicate.PredicateRange(
                            thePredicate, getRangeWithUnits(allRangeProps, root));
            predicateRanges.add(predicateRange);
        }
        // All predicate ranges are applied together after every entry has been merged.
        RangeDataFocusPredicate.setRanges(predicateRanges);
    }

    // Brief: Prompts the end user to choose a YAxisType object
    public static YAxisType getYAxisType(final XYPlot theChart) {
        // Returns null for a null chart; otherwise it offers only the YAxisType entries among the
        // chart's Y axes and returns the dialog's choice.
        if (theChart == null) return null;
        Collection<AxisType> axisTypes = theChart.getYAxes().getObjects();
        List<YAxisType> yAxisTypes = new ArrayList<YAxisType>();
        for (AxisType currentType : axisTypes) {
            if (currentType instanceof YAxisType) yAxisTypes.add((YAxisType)currentType);
        }
        RootObject root = ApplicationManager.getSingleton().getRootObject(theChart);
        RootProcessNode node = RootProcessNodeManager.getSingleton().getRootProcessNode(root); 

        return SelectYTypeDialog.showDialog(node.getRootProcessObject(), yAxisTypes);
    } 

    // Brief: helper function to set the function and units for a BrushRange given an
    // AxisType. 
    public static boolean getFunctionAndUnits(AxisType aType, BrushRange theRange) { 
        // Only scalar axes are supported; their field function and units are copied, while any
        // other mode clears both and returns false.
        switch (aType.getModeEnum()) {
        case SCALAR:
            theRange._fieldFunction = aType.getScalarFunction().getFieldFunction();
            theRange._units = aType.getScalarFunction().getUnits();
            return true;
        default:
            //The selected axis is not a supported type
            theRange._fieldFunction = null;
            theRange._units = null;
            return false;
        }
    }

    // Brief: Helper function to convert Double Vector to a Brush Range
    public static void getBrushRange(AxisType aType, DoubleVector axesRanges, BrushRange theRange) { 
        //Set the functions while we're here
        getFunctionAndUnits(aType, theRange);

        //check to see if it is a Cartesian2DAxis
        if (aType.getAxis() instanceof Cartesian2DAxis) {
            // The axis side picks a pair from axesRanges: Left uses 0 and 1, Bottom 2 and 3, Right
            // 4 and 5, Top 6 and 7; for example a Bottom axis with values 3 and 7 at indices 2 and
            // 3 gives minimum 3, maximum 7. Axes that are not Cartesian2DAxis, or other sides,
            // leave the bounds untouched.
            Cartesian2DAxis axis = ((Cartesian2DAxis) aType.getAxis());
            Cartesian2DAxis.Position axisPos = axis.getPosition();
            
            if (axisPos == Cartesian2DAxis.Position.Left) {
                theRange._minimum = axesRanges.get(0).doubleValue();
                theRange._maximum = axesRanges.get(1).doubleValue();
            } else if (axisPos == Cartesian2DAxis.Position.Bottom) {
                theRange._minimum = axesRanges.get(2).doubleValue();
                theRange._maximum = axesRanges.get(3).doubleValue();
            } else if (axisPos == Cartesian2DAxis.Position.Right) {
                theRange._minimum = axesRanges.get(4).doubleValue();
                theRange._maximum = axesRanges.get(5).doubleValue();
            } else if (axisPos == Cartesian2DAxis.Position.Top) {
                theRange._minimum = axesRanges.get(6).doubleValue();
                theRange._maximum = axesRanges.get(7).doubleValue();
            }
        }
    }

    // Brief: Converts Double Vector to a new brush in some chart
    public static void createBrush(NeoProperty theProperties, XYPlot theChart) {
        // Without the axis extents vector no brush is made.
        if(!theProperties.containsKey(AXES_PROPERTIES_TAG)) return;
                
        //convert theProperties to a double Vector
        DoubleVector axesRanges = theProperties.getDoubleVector(AXES_PROPERTIES_TAG);

        //choose a yType
        YAxisType yType = getYAxisType(theChart);
        // No brush is made if no Y axis type is chosen.
        if (yType == null)  return;

        //Get a data focus
        RootObject root = ApplicationManager.getSingleton().getRootObject(theChart);
        // The brush goes on the data focus of the chosen Y axis type, created and attached first
        // if it has none.
        DataFocus dataFocus = yType.getDataFocus();
        if (dataFocus == null) {
            dataFocus = (root.get(DataFocusManager.class)).createDataFocus();
            yType.setDataFocus(dataFocus);
        }

        //One brush range per axis
        BrushRange xRange = new BrushRange();
        BrushRange yRange = new BrushRange();

        //populate the brush x and y values
        getBrushRange(yType.getPlot().getXAxisType(), axesRanges, xRange);
        // The x range uses the plot's X axis type and the y range the chosen Y axis type; both
        // read from the same eight-value vector.
        getBrushRange(yType, axesRanges, yRange);

        //Insert these two ranges into a Vector
        Vector<BrushRange> theRanges = new Vector<BrushRange>();
        // Ranges without units or a field function (non-scalar axes) are dropped; if both are
        // dropped, no brush is added and the interaction style is not reset.
        if (xRange._units != null && xRange._fieldFunction != null) theRanges.add(xRange);
        if (yRange._units != null && yRange._fieldFunction != null) theRanges.add(yRange);

        //Apply this to the brush
        if (!theRanges.isEmpty()) {
            // The initial value is always overwritten: NewDataFocusAdd gives AddBrush, and every
            // other style gives IntersectBrush.
            BrushMode brushMode = BrushMode.AddBrush;
            ChartInteractionWidget.InteractionStyle style = theChart.getInteractionStyle();
            brushMode = style == ChartInteractionWidget.InteractionStyle.NewDataFocusAdd ? 
                    BrushMode.AddBrush : BrushMode.IntersectBrush;
            dataFocus.addBrush(brushMode, theRanges);

            //Revert the interaction style back to normal
            theChart.setInteractionStyle(ChartInteractionWidget.InteractionStyle.Default);
            // The action's style is reset together with the chart's so the two stay in step.
            SystemAction.get(PlotNewDataFocusAction.class).
            setInteractionStyle(ChartInteractionWidget.InteractionStyle.Default);
        }

    }
}
