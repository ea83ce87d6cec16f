/*
 * Builds a read-only tree-table model that lists built-in expression functions under five
 * localized category nodes, and also exposes the same catalogue as a flat list. Shared static
 * Argument constants describe parameter placeholders, and static SystemFunction arrays spell out
 * each category's call signatures by reusing them. The constructor installs an empty root through
 * the overridden setRoot, so the cached root field is set before createTree hangs category nodes
 * and function leaves beneath it. getSystemFunctions needs no instance and walks the same arrays
 * in the same category order as the tree.
 */
package star.common.expression;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

import star.base.neo.Localizable;
import star.common.expression.SystemFunction.Argument;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Exposes exactly one column, described by the nested Column enum; every cell is reported as a
 * String and none can be edited.
 */
class SystemFunctionTreeTableModel extends DefaultTreeTableModel {
    /**
     * Format text used by Column.getColumn when an index matches no constant; the %1$s slot
     * receives the rejected int.
     */
    @StarField("Column name %1$s is not valid.")
    private static final String ERROR_MSG = Localizer.getField("ERROR_MSG");

    /**
     * Category labels are looked up through Localizer by field name, with the annotation giving
     * the text; each becomes the label of one container node in createTree.
     */
    @StarField("Trigonometric")
    private static final String TRIGONOMETRIC = Localizer.getField("TRIGONOMETRIC");

    @StarField("Vector")
    private static final String VECTOR = Localizer.getField("VECTOR");

    @StarField("Symmetric Tensor")
    private static final String SYMMETRIC_TENSOR = Localizer.getField("SYMMETRIC_TENSOR");

    @StarField("Miscellaneous")
    private static final String MISCELLANEOUS = Localizer.getField("MISCELLANEOUS");

    @StarField("Interpolate")
    private static final String INTERPOLATE = Localizer.getField("INTERPOLATE");

    /**
     * The number of leading dollar signs in each placeholder name matches the rank in the
     * constant's name: one for scalars, two for vectors, three for tensors; the second constructor
     * argument is left empty here.
     */
    private static final Argument SCALAR_X = new Argument("$x", "");

    private static final Argument SCALAR_Y = new Argument("$y", "");

    private static final Argument SCALAR_PHI = new Argument("$phi", "");

    private static final Argument VECTOR_U = new Argument("$$u", "");

    private static final Argument VECTOR_V = new Argument("$$v", "");

    private static final Argument TENSOR_A = new Argument("$$$a", "");

    private static final Argument TENSOR_B = new Argument("$$$b", "");

    private static final Argument REPRESENTATION = new Argument("representation", "@Representation(\"representation\")");

    private static final Argument COORDINATE_SYSTEM = new Argument("coordinateSystem", "@CoordinateSystem(\"Laboratory\")");

    private static final Argument PART = new Argument("part", "@Part(\"part1::part2::...\")");

    private static final Argument GEOMETRY_PART = new Argument("geometryPart", "@GeometryPart(\"Composite|Part\")");

    private static final Argument PART_SURFACE = new Argument("partSurface", "@PartSurface(\"Composite|Part|PartSurface\")");

    private static final Argument FILTER = new Argument("filter", "@Filter(\"Filter\")");

    private static final Argument TABLE = new Argument("table", "@Table(\"table\")");

    private static final Argument PHI_COLUMN = new Argument("<phi-column>", "\"column_phi\"");

    private static final Argument X_COLUMN = new Argument("<x-column>", "\"column_x\"");

    private static final Argument PHI_0_COLUMN = new Argument("<phi_0-column>", "\"column0\"");

    private static final Argument PHI_1_COLUMN = new Argument("<phi_1-column>", "\"column1\"");

    private static final Argument PHI_2_COLUMN = new Argument("<phi_2-column>", "\"column2\"");

    /**
     * Single-argument constructor for placeholders that carry only a display name and no second
     * string.
     */
    private static final Argument VALUE = new Argument("value");

    private static final Argument INDEX = new Argument("index");

    private static final Argument DEFAULT = new Argument("default");

    private static final Argument SCALAR_EXPRESSION = new Argument("scalarExpression");

    private static final Argument AVERAGING_DIRECTION = new Argument("averagingDirection");

    private static final Argument SLICE_DIRECTION = new Argument("sliceDirection");

    private static final Argument NUM_SLICES = new Argument("numSlices");

    private static final Argument INTEGRATIONS_PER_SLICE = new Argument("integrationsPerSlice");

    /**
     * Brace-wrapped names list mutually exclusive options separated by "|".
     */
    private static final Argument OPTION_ORIENTATION = new Argument("{FORWARD | BACKWARD}");

    private static final Argument OPTION_TENSOR = new Argument("{\"infinity\" | 1 | 2 | \"frobenius\"}");

    private static final Argument OPTION_INTERPOLATION_METHODS_TRI = new Argument("{LINEAR | STEP | SPLINE | CUBIC_AKIMA}");

    private static final Argument OPTION_INTERPOLATION_METHODS_TWIN = new Argument("{LINEAR | STEP}");

    private static final Argument OPTION_INTERPOLATION_METHODS_DIFF = new Argument("{LINEAR | SPLINE | CUBIC_AKIMA}");

    private static final Argument OPTION_PART_NAME = new Argument("{LITERAL | PATTERN}");

    private static final Argument OPTION_SEARCH_TOLERANCE = new Argument("{tolerance}");

    private static final Argument OPTION_SEARCH_UPPER_BOUND = new Argument("{maxSearchDistance}");

    private static final Argument REPORT_NAME = new Argument("ReportName");

    private static final Argument PART_NAME = new Argument("partName");

    private static final Argument COLLOCATED_FF = new Argument("Collocated FF");

    /**
     * Each entry is one signature, so a name may repeat with different argument lists, as "unit"
     * and "insidePart" do below.
     */
    private static final SystemFunction[] TRIG_FUNCTIONS = {
            new SystemFunction("acos", SCALAR_X),
            new SystemFunction("asin", SCALAR_X),
            new SystemFunction("atan", SCALAR_X),
            new SystemFunction("atan2", SCALAR_Y, SCALAR_X),
            new SystemFunction("cos", SCALAR_X),
            new SystemFunction("cosh", SCALAR_X),
            new SystemFunction("sin", SCALAR_X),
            new SystemFunction("sinh", SCALAR_X),
            new SystemFunction("tan", SCALAR_X),
            new SystemFunction("tanh", SCALAR_X)
    };

    /**
     * "unit" appears twice, once with only the vector and once with an added scalar, so both
     * overloads show up as separate leaves.
     */
    private static final SystemFunction[] VECTOR_FUNCTIONS = {
            new SystemFunction("mag", VECTOR_U),
            new SystemFunction("mag2", VECTOR_U),
            new SystemFunction("unit", VECTOR_U),
            new SystemFunction("unit", VECTOR_U, SCALAR_X),
            new SystemFunction("dot", VECTOR_U, VECTOR_V),
            new SystemFunction("cross", VECTOR_U, VECTOR_V),
            new SystemFunction("curl", VECTOR_V),
            new SystemFunction("div", VECTOR_V)
    };

    /**
     * "mag", "mag2" and "dot" share names with vector entries; they stay apart in the tree by
     * category, but the flat list from getSystemFunctions holds both.
     */
    private static final SystemFunction[] SYMMETRIC_TENSOR_FUNCTIONS = {
            new SystemFunction("mag", TENSOR_A),
            new SystemFunction("mag2", TENSOR_A),
            new SystemFunction("trace", TENSOR_A),
            new SystemFunction("norm", TENSOR_A, OPTION_TENSOR),
            new SystemFunction("invariant", TENSOR_A, INDEX),
            new SystemFunction("eigValue", TENSOR_A, INDEX),
            new SystemFunction("eigVector", TENSOR_A, INDEX),
            new SystemFunction("dotVector", TENSOR_A, VECTOR_V),
            new SystemFunction("dot", TENSOR_A, TENSOR_B)
    };

    /**
     * The largest group (28 signatures), mixing scalar math with geometry and report lookups that
     * accept either a part, a surface or a filter selector.
     */
    private static final SystemFunction[] MISC_FUNCTIONS = {
            new SystemFunction("ceil", SCALAR_X),
            new SystemFunction("exp", SCALAR_X),
            new SystemFunction("abs", SCALAR_X),
            new SystemFunction("floor", SCALAR_X),
            new SystemFunction("log", SCALAR_X),
            new SystemFunction("log10", SCALAR_X),
            new SystemFunction("sqrt", SCALAR_X),
            new SystemFunction("cbrt", SCALAR_X),
            new SystemFunction("pow", SCALAR_X, SCALAR_Y),
            new SystemFunction("fmod", SCALAR_X, SCALAR_Y),
            new SystemFunction("mod", SCALAR_X, SCALAR_Y),
            new SystemFunction("min", SCALAR_X, SCALAR_Y),
            new SystemFunction("max", SCALAR_X, SCALAR_Y),
            new SystemFunction("grad", SCALAR_PHI),
            new SystemFunction("csavg", VALUE, COORDINATE_SYSTEM,
                    AVERAGING_DIRECTION, SLICE_DIRECTION,
                    NUM_SLICES, INTEGRATIONS_PER_SLICE),
            new SystemFunction("alternateValue", VALUE, DEFAULT),
            new SystemFunction("insidePart", GEOMETRY_PART, OPTION_SEARCH_TOLERANCE),
            new SystemFunction("insidePart", FILTER, OPTION_SEARCH_TOLERANCE),
            new SystemFunction("distanceToPart", GEOMETRY_PART, OPTION_SEARCH_UPPER_BOUND),
            new SystemFunction("distanceToPart", FILTER, OPTION_SEARCH_UPPER_BOUND),
            new SystemFunction("distanceToSurface", PART_SURFACE, OPTION_SEARCH_UPPER_BOUND),
            new SystemFunction("distanceToSurface", GEOMETRY_PART, OPTION_SEARCH_UPPER_BOUND),
            new SystemFunction("distanceToSurface", FILTER, OPTION_SEARCH_UPPER_BOUND),
            new SystemFunction("getReportValue", REPORT_NAME, PART_NAME),
            new SystemFunction("getReportValue", REPORT_NAME, PART_NAME, OPTION_PART_NAME),
            new SystemFunction("getCollocatedValue", REPORT_NAME, COLLOCATED_FF),
            new SystemFunction("getCollocatedValue", REPORT_NAME, COLLOCATED_FF, PART_NAME),
            new SystemFunction("getCollocatedValue", REPORT_NAME, COLLOCATED_FF, PART_NAME, OPTION_PART_NAME)
    };

    /**
     * Periodic variants add one or two extra scalar expressions to their base form; the
     * three-column forms take the LINEAR or STEP option set, and three-column differentiateTable
     * takes no method option at all.
     */
    private static final SystemFunction[] INTERPOLATE_FUNCTIONS = {
            new SystemFunction("interpolateTable", TABLE, X_COLUMN,
                    OPTION_INTERPOLATION_METHODS_TRI, PHI_COLUMN, SCALAR_EXPRESSION),
            new SystemFunction("interpolateTablePeriodic", TABLE, X_COLUMN,
                    OPTION_INTERPOLATION_METHODS_TRI, PHI_COLUMN, SCALAR_EXPRESSION,
                    SCALAR_EXPRESSION),
            new SystemFunction("interpolateTablePeriodic", TABLE, X_COLUMN,
                    OPTION_INTERPOLATION_METHODS_TRI, PHI_COLUMN, SCALAR_EXPRESSION,
                    SCALAR_EXPRESSION, SCALAR_EXPRESSION),
            new SystemFunction("interpolateTable", TABLE, X_COLUMN,
                    OPTION_INTERPOLATION_METHODS_TWIN, PHI_0_COLUMN, PHI_1_COLUMN,
                    PHI_2_COLUMN, SCALAR_EXPRESSION),
            new SystemFunction("interpolateTablePeriodic", TABLE, X_COLUMN,
                    OPTION_INTERPOLATION_METHODS_TWIN, PHI_0_COLUMN, PHI_1_COLUMN,
                    PHI_2_COLUMN, SCALAR_EXPRESSION, SCALAR_EXPRESSION),
            new SystemFunction("interpolateTablePeriodic", TABLE, X_COLUMN,
                    OPTION_INTERPOLATION_METHODS_TWIN, PHI_0_COLUMN, PHI_1_COLUMN,
                    PHI_2_COLUMN, SCALAR_EXPRESSION, SCALAR_EXPRESSION, SCALAR_EXPRESSION),
            new SystemFunction("differentiateTable", TABLE, X_COLUMN,
                    OPTION_INTERPOLATION_METHODS_DIFF, PHI_COLUMN, SCALAR_EXPRESSION),
            new SystemFunction("differentiateTablePeriodic", TABLE, X_COLUMN,
                    OPTION_INTERPOLATION_METHODS_DIFF, PHI_COLUMN, SCALAR_EXPRESSION,
                    SCALAR_EXPRESSION),
            new SystemFunction("differentiateTablePeriodic", TABLE, X_COLUMN,
                    OPTION_INTERPOLATION_METHODS_DIFF, PHI_COLUMN, SCALAR_EXPRESSION,
                    SCALAR_EXPRESSION, SCALAR_EXPRESSION),
            new SystemFunction("differentiateTable", TABLE, X_COLUMN, PHI_0_COLUMN,
                    PHI_1_COLUMN, PHI_2_COLUMN, SCALAR_EXPRESSION),
            new SystemFunction("differentiateTablePeriodic", TABLE, X_COLUMN,
                    PHI_0_COLUMN, PHI_1_COLUMN, PHI_2_COLUMN, SCALAR_EXPRESSION,
                    SCALAR_EXPRESSION),
            new SystemFunction("differentiateTablePeriodic", TABLE, X_COLUMN,
                    PHI_0_COLUMN, PHI_1_COLUMN, PHI_2_COLUMN, SCALAR_EXPRESSION,
                    SCALAR_EXPRESSION, SCALAR_EXPRESSION),
            new SystemFunction("interpolatePositionTable", TABLE,
                    PHI_COLUMN),
            new SystemFunction("interpolatePositionTable", TABLE, COORDINATE_SYSTEM,
                    PHI_COLUMN),
            new SystemFunction("interpolatePositionTable", TABLE, PHI_0_COLUMN,
                    PHI_1_COLUMN, PHI_2_COLUMN),
            new SystemFunction("interpolatePositionTable", TABLE, COORDINATE_SYSTEM,
                    PHI_0_COLUMN, PHI_1_COLUMN, PHI_2_COLUMN),
            new SystemFunction("interpolateDirection", PART,
                    REPRESENTATION, OPTION_ORIENTATION),
            new SystemFunction("interpolateDirection", PART,
                    REPRESENTATION, COORDINATE_SYSTEM, OPTION_ORIENTATION)
    };

    /**
     * Maps column indices to localized header text; the model's column count and names come
     * straight from this enum.
     */
    public enum Column implements Localizable {
        @StarField("System Function")
        SystemFunctionName(0);

        /**
         * Column index this constant answers to; getColumn searches on it.
         */
        private final int value;

        private final String presentationName;

        Column(int value) {
            this.value = value;
            // Looks up the header text by the constant's own name, so renaming the constant
            // changes the lookup key.
            this.presentationName = Localizer.getField(name());
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over all constants: getColumn(0) returns SystemFunctionName, while
         * getColumn(1) finds nothing and throws with ERROR_MSG formatted with 1.
         */
        public static Column getColumn(int value) {
            for (Column column : Column.values()) {
                if (column.value == value) return column;
            }
            throw new IllegalArgumentException(
                    String.format(ERROR_MSG, value));
        }

        @Override
        public String getPresentationName() {
            return presentationName;
        }
    }

    /**
     * Typed cache of the root, kept so getRoot can return the mutable node type without a cast.
     */
    private DefaultMutableTreeTableNode root;

    public SystemFunctionTreeTableModel() {
        // Must run before createTree, because createFunctionNodes attaches containers to the
        // cached root field, which is still null until setRoot assigns it.
        setRoot(new DefaultMutableTreeTableNode("", true));
        createTree();
    }

    /**
     * The call order fixes the order of the category nodes under the root, matching the
     * concatenation order in getSystemFunctions.
     */
    private void createTree() {
        // Trig
        createFunctionNodes(new SystemFunctionContainer(TRIGONOMETRIC), TRIG_FUNCTIONS);

        // Vector
        createFunctionNodes(new SystemFunctionContainer(VECTOR), VECTOR_FUNCTIONS);

        // Symmetric Tensor
        createFunctionNodes(new SystemFunctionContainer(SYMMETRIC_TENSOR), SYMMETRIC_TENSOR_FUNCTIONS);

        // Miscellaneous
        createFunctionNodes(new SystemFunctionContainer(MISCELLANEOUS), MISC_FUNCTIONS);

        // Interpolate
        createFunctionNodes(new SystemFunctionContainer(INTERPOLATE), INTERPOLATE_FUNCTIONS);
    }

    /**
     * Creates a container node that allows children and parents it to root, then gives every
     * function in the array its own leaf under that container, with the SystemFunction as the
     * leaf's user object.
     */
    private void createFunctionNodes(SystemFunctionContainer containerName, SystemFunction[] functions) {
        DefaultMutableTreeTableNode containerNode = new DefaultMutableTreeTableNode(containerName, true);
        // Nodes are linked directly rather than through insertNodeInto, so no tree-model events
        // fire; this is only sound while nothing is listening yet, as during construction.
        containerNode.setParent(root);
        for (SystemFunction function : functions) {
            new DefaultMutableTreeTableNode(function)
                    .setParent(containerNode);
        }
    }

    @Override
    public DefaultMutableTreeTableNode getRoot() {
        // Returns the cached field instead of the superclass root; both stay in step only because
        // every root change goes through setRoot.
        return root;
    }

    @Override
    public void setRoot(TreeTableNode root) {
        // The cast runs first, so a root that is not a DefaultMutableTreeTableNode throws
        // ClassCastException before the superclass is touched; assigning the cache before
        // super.setRoot also means listeners notified by the superclass see the new root through
        // getRoot.
        this.root = (DefaultMutableTreeTableNode) root;
        super.setRoot(root);
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        // Every cell is read-only, whatever the node or column.
        return false;
    }

    @Override
    public int getColumnCount() {
        // Follows the enum's size, currently 1, so adding a Column constant adds a column without
        // touching this method.
        return Column.values().length;
    }

    @Override
    public String getColumnName(int column) {
        // An index with no matching Column throws IllegalArgumentException rather than returning a
        // blank header.
        return Column.getColumn(column).getPresentationName();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Reports String for every column index, including indices that getColumnName would
        // reject.
        return String.class;
    }

    /**
     * Builds a fresh list on each call, so callers may change it without affecting the shared
     * arrays; it holds 10 + 8 + 9 + 28 + 18 = 73 entries, repeated names included.
     */
    public static List<SystemFunction> getSystemFunctions() {
        List<SystemFunction> systemFunctions = new ArrayList<>();
        for (SystemFunction func : TRIG_FUNCTIONS) systemFunctions.add(func);
        for (SystemFunction func : VECTOR_FUNCTIONS) systemFunctions.add(func);
        for (SystemFunction func : SYMMETRIC_TENSOR_FUNCTIONS) systemFunctions.add(func);
        for (SystemFunction func : MISC_FUNCTIONS) systemFunctions.add(func);
        for (SystemFunction func : INTERPOLATE_FUNCTIONS) systemFunctions.add(func);
        return systemFunctions;
    }

}
