/*
 * Client-side handle for a server-held cell set. Every editing method except destroy first records
 * its own call with methodToJournal and then runs a named server command through execute. Five
 * private or shared helpers each build one command: cellSetCommon, cellListCommon,
 * thresholdCommon, zoneCommon and geometricRangeCommon. Their public wrappers differ only in the
 * journal name and the BooleanOp code they pass. Read-only state such as the cell count, index and
 * function name comes from server properties. The owning Simulation is reached by walking up
 * through the parent manager and its representation.
 */
package star.common;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.IntVectorArg;
import star.base.neo.NamedObject;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVarArgsArg;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A set of cells for special marking, filtering, and grouping purposes.
 */
@StarBean(display = "Cell Set", hint = "A Volume Mesh Cell Set")
public class CellSet extends NamedObject implements Selectable, SimulationProvider {
    /**
     * Codes sent as the "BooleanOp" parameter. The public wrappers use 0 to 3 for subset, add,
     * remove and replace; cellSetAdd, for example, sends 1.
     */
    public static final int BOOL_SUBSET = 0;
    public static final int BOOL_ADD = 1;
    public static final int BOOL_REMOVE = 2;
    public static final int BOOL_REPLACE = 3;
    public static final int BOOL_NEW = 4;

    public CellSet(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * The parent is cast directly, so this throws ClassCastException if the set is held by
     * anything other than a CellSetManager.
     */
    public CellSetManager getCellSetManager() {
        return (CellSetManager) getParent();
    }

    public Representation getRepresentation() {
        return getCellSetManager().getFvRepresentation();
    }

    /**
     * Climbs three levels: the parent manager, its FvRepresentation, then that representation's
     * manager, which supplies the Simulation.
     */
    public Simulation getSimulation() {
        return getRepresentation().getManager().getSimulation();
    }

    @StarBeanProperty(readOnly = true, display = "Cells", hint = "Number of cells in Cell Set")
    public int getNumCells() {
        return getInt("NumCells");
    }

    @StarBeanProperty(display = "Index", hint = "Cell set index")
    public int getIndex() {
        return getInt("Index");
    }

    /**
     * Removal is delegated to the parent manager, and this method does not journal anything
     * itself.
     */
    public void destroy() {
        getCellSetManager().remove(this);
    }

    public void fill() {
        // The journal entry is written before execute, so it is already recorded if the server
        // command throws. The other no-argument operations below follow the same pattern.
        methodToJournal("fill");
        execute("CellSetFill");
    }

    public void clear() {
        methodToJournal("clear");
        execute("CellSetClear");
    }

    public void invert() {
        methodToJournal("invert");
        execute("CellSetInvert");
    }

    public void grow() {
        methodToJournal("grow");
        execute("CellSetGrow");
    }

    public void growInterfaces() {
        methodToJournal("growInterfaces");
        execute("CellSetGrowInterfaces");
    }

    public void addBoundaries(Vector<Boundary> boundaries) {
        // The boundaries are journaled as varargs, while StarCommandHelper packs the same
        // collection into the command parameters.
        NeoJournableArgument[] argsArray = {new NeoJournalObjectVarArgsArg(boundaries)};
        methodToJournal("addBoundaries", argsArray);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addBoundariesTo(args, boundaries);

        execute("CellSetAddBoundaries", args);
    }

    public void shrink() {
        methodToJournal("shrink");
        execute("CellSetShrink");
    }

    public void shrinkAll() {
        methodToJournal("shrinkAll");
        execute("CellSetShrinkAll");
    }

    /**
     * The method string is only the journal name; the server command is always CellSetCellSet. The
     * source set is journaled as an object argument and also sent under "SourceCellSet".
     */
    public void cellSetCommon(CellSet source, String method, int booleanOp) {
        NeoJournableArgument[] args_array = {source};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();
        args.put("SourceCellSet", source);
        args.put("BooleanOp", booleanOp);

        execute("CellSetCellSet", args);
    }

    public void cellSetReplace(CellSet source) {
        // Each of the four wrappers differs only in its journal name and code; for example,
        // cellSetRemove journals as "cellSetRemove" with BooleanOp 2.
        cellSetCommon(source, "cellSetReplace", BOOL_REPLACE);
    }

    public void cellSetSubset(CellSet source) {
        cellSetCommon(source, "cellSetSubset", BOOL_SUBSET);
    }

    public void cellSetAdd(CellSet source) {
        cellSetCommon(source, "cellSetAdd", BOOL_ADD);
    }

    public void cellSetRemove(CellSet source) {
        cellSetCommon(source, "cellSetRemove", BOOL_REMOVE);
    }


    private void cellListCommon(Region region, Vector cells, String method, int booleanOp, String idType) {
        // An empty list returns before journaling or executing. So replaceCellList with no cells
        // leaves the set unchanged and records nothing. A null list throws here on size().
        if (cells.size() == 0)
            return;

        // The cell list is journaled as an IntVectorArg but sent in its raw form, together with
        // the region and the idType string.
        NeoJournableArgument[] args_array = {region, new IntVectorArg(cells), new NeoStringArg(idType)};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();
        args.put("Region", region);
        args.put("Cells", cells);
        args.put("BooleanOp", booleanOp);
        args.put("IdType", idType);

        execute("CellSetCellList", args);
    }

    public void subsetCellList(Region region, Vector cells, String idType) {
        cellListCommon(region, cells, "subsetCellList", BOOL_SUBSET, idType);
    }

    public void addCellList(Region region, Vector cells, String idType) {
        cellListCommon(region, cells, "addCellList", BOOL_ADD, idType);
    }

    public void removeCellList(Region region, Vector cells, String idType) {
        cellListCommon(region, cells, "removeCellList", BOOL_REMOVE, idType);
    }

    public void replaceCellList(Region region, Vector cells, String idType) {
        cellListCommon(region, cells, "replaceCellList", BOOL_REPLACE, idType);
    }


    /**
     * Scalar, mode, min and max are forwarded as given; nothing here checks that min does not
     * exceed max.
     */
    private void thresholdCommon(String method, int booleanOp, FieldFunction scalar, int mode, double min, double max) {
        NeoJournableArgument[] args_array = {scalar, new NeoIntArg(mode), new NeoDoubleArg(min), new NeoDoubleArg(max)};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();
        args.put("BooleanOp", booleanOp);
        args.put("Scalar", scalar);
        args.put("Mode", mode);
        args.put("Min", min);
        args.put("Max", max);

        execute("CellSetThreshold", args);
    }

    public void subsetThreshold(FieldFunction scalar, int mode, double min, double max) {
        thresholdCommon("subsetThreshold", BOOL_SUBSET, scalar, mode, min, max);
    }

    public void addThreshold(FieldFunction scalar, int mode, double min, double max) {
        thresholdCommon("addThreshold", BOOL_ADD, scalar, mode, min, max);
    }

    public void removeThreshold(FieldFunction scalar, int mode, double min, double max) {
        thresholdCommon("removeThreshold", BOOL_REMOVE, scalar, mode, min, max);
    }

    public void replaceThreshold(FieldFunction scalar, int mode, double min, double max) {
        thresholdCommon("replaceThreshold", BOOL_REPLACE, scalar, mode, min, max);
    }


    private void zoneCommon(String method, int booleanOp, DoubleVector points, DoubleVector matrix) {
        // For the journal, points and matrix are wrapped as DoubleVectorArg; the command receives
        // the raw vectors.
        NeoJournableArgument[] args_array = {new DoubleVectorArg(points), new DoubleVectorArg(matrix)};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();
        args.put("Points", points);
        args.put("Matrix", matrix);
        args.put("BooleanOp", booleanOp);

        execute("CellSetZone", args);
    }

    private void geometricRangeCommon(String method, int booleanOp, Vector minCoord, Vector maxCoord,
                                      Vector units1, Vector units2, CoordinateSystem csys) {
        NeoJournableArgument[] args_array = {new DoubleVectorArg(minCoord), new DoubleVectorArg(maxCoord),
                new NeoJournalObjectVectorArg(units1), new NeoJournalObjectVectorArg(units2), csys};
        methodToJournal(method, args_array);

        NeoProperty args = new NeoProperty();

        // Each corner is paired with its own units list, units1 with min and units2 with max, and
        // both share csys.
        DoubleVectorWith3Units min = new DoubleVectorWith3Units(new DoubleVector(minCoord), units1, csys);
        DoubleVectorWith3Units max = new DoubleVectorWith3Units(new DoubleVector(maxCoord), units2, csys);
        // get writes each corner into args under the given key, so the server reads "MinCoord" and
        // "MaxCoord" in that wrapped form.
        min.get("MinCoord", args);
        max.get("MaxCoord", args);
        args.put("BooleanOp", booleanOp);

        execute("CellSetGeometricRange", args);
    }

    public void subsetZone(DoubleVector points, DoubleVector matrix) {
        zoneCommon("subsetZone", BOOL_SUBSET, points, matrix);
    }

    public void addZone(DoubleVector points, DoubleVector matrix) {
        zoneCommon("addZone", BOOL_ADD, points, matrix);
    }

    public void removeZone(DoubleVector points, DoubleVector matrix) {
        zoneCommon("removeZone", BOOL_REMOVE, points, matrix);
    }

    public void replaceZone(DoubleVector points, DoubleVector matrix) {
        zoneCommon("replaceZone", BOOL_REPLACE, points, matrix);
    }

    public void subsetRange(Vector min, Vector max, Vector units1, Vector units2, CoordinateSystem csys) {
        geometricRangeCommon("subsetRange", BOOL_SUBSET, min, max, units1, units2, csys);
    }

    public void addRange(Vector min, Vector max, Vector units1, Vector units2, CoordinateSystem csys) {
        geometricRangeCommon("addRange", BOOL_ADD, min, max, units1, units2, csys);
    }

    public void removeRange(Vector min, Vector max, Vector units1, Vector units2, CoordinateSystem csys) {
        geometricRangeCommon("removeRange", BOOL_REMOVE, min, max, units1, units2, csys);
    }

    public void replaceRange(Vector min, Vector max, Vector units1, Vector units2, CoordinateSystem csys) {
        geometricRangeCommon("replaceRange", BOOL_REPLACE, min, max, units1, units2, csys);
    }

    /**
     * Returns the function name, read from the property 'FunctionName'.
     */
    public String getFunctionName() {
        return getString("FunctionName");
    }
}
