/*
 * Gives client access to a server-side manager of per-cycle line draw data, with shared line and
 * symbol style children stored under the LineStyle and SymbolStyle keys. Per-cycle entries are
 * found or created by a server command keyed by cycle, and each call is journaled so it replays as
 * hasOrCreateCyclicDrawData(cycle); journalChild builds matching accessor text for every child
 * kind. Color editing runs through the color-table pair: getTableData lists entries sorted by
 * cycle, and sendTableData applies edited colors back by object id.
 */
package star.common.graph;

import java.util.Collection;
import java.util.Comparator;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoLongArg;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.common.LineStyle;
import star.common.NoColorStyleInterface;
import star.common.ObjectColorTableData;
import star.common.ObjectColorTableDataProvider;
import star.common.SymbolStyleWithSpacing;
import star.locale.annotation.StarBean;

/**
 * Manages the draw data of cyclic lines and notifies observers when its
 * children change.
 */
@StarBean(display = "Cyclic Style",
          hint = "Style Control for cyclic data")
public class CyclicDrawDataManager
    extends DrawDataManager
    implements NoColorStyleInterface, ObjectColorTableDataProvider {

    /**
     * Keys of the style CSOs and of the active flag
     */
    private static final String LINE_STYLE = "LineStyle";
    private static final String SYMBOL_STYLE = "SymbolStyle";
    private static final String ACTIVE = "Active";

    /**
     * Constructor
     *
     * @param key the client side key
     */
    public CyclicDrawDataManager(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Indicates if cyclic lines are active or not.
     * @return true or false
     */
    public boolean getActive() {
        return getBoolean(ACTIVE);
    }

    /**
     * Returns the collection of drawdata objects
     *
     * @return collection of cyclic draw data objects
     */
    public Collection<CyclicLineDrawData> getDrawData() {
        // Each managed object is cast to CyclicLineDrawData, and null entries are then dropped
        // from the returned list.
        return getObjects().stream()
            .map(CyclicLineDrawData.class::cast)
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    }

    /**
     * if no draw data exists, creates and assign one for the given cycle.
     * @param cycle value
     * @return created cyclic line draw data with the appropriate cycle value
     */
    public CyclicLineDrawData hasOrCreateCyclicDrawData(final long cycle) {
        final NeoProperty args = new NeoProperty();
        args.put("CyclicDrawDataManager", this);
        args.put("Cycle", cycle);
        // executeAndWait blocks until the server replies, so the DrawData key in the results can
        // be resolved through the object registry immediately afterwards.
        final NeoProperty results = executeAndWait("CyclicDrawDataManager.HasOrCreateCyclicDrawData", args);

        final CyclicLineDrawData drawData = (CyclicLineDrawData)results.getObjectKey("DrawData", getObjectRegistry()).getObject();
        final NeoJournableArgument[] argsArray = { new NeoLongArg(cycle) };
        // The journal entry is made after the call and records the returned draw data as its
        // result, so a replay binds to the same object.
        methodToJournal("hasOrCreateCyclicDrawData", argsArray, drawData, CyclicLineDrawData.class);
        return drawData;
    }

    @Internal
    public DataSet getDataSet() {
        ClientServerObject cso = this;
        // Climbs parents only while each one is connected; the self-parent check stops the loop at
        // a root that is its own parent.
        while (cso != null && cso.isConnected() &&
               !(cso instanceof DataSet) &&
               (cso != cso.getParent())) {
            cso = cso.getParent();
        }
        // Returns null when the climb ended on a disconnected object or on a root that is not a
        // DataSet.
        return ((cso instanceof DataSet) && cso.isConnected()) ? (DataSet)cso : null;
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return CyclicLineDrawData.class;
    }

    public void notifyChildrenChanged(final NeoProperty args) {
        // The args are not read; any children change only notifies the observers of this manager.
        getChangedObservable().notifyObservers();
    }

    @Override
    public Collection<Object> getChildren() {
        // do not return the manager CSOs if not visible
        final Collection<Object> keys = new Vector<>();
        // Draw data entries are never listed as children here, only the two style objects, and
        // each one only while it is visible.
        if (getLineStyle().getVisible()) {
            keys.add(getLineStyle());
        }
        if (getSymbolStyle().getVisible()) {
            keys.add(getSymbolStyle());
        }
        return keys;
    }

    @Override
    public String journalChild(final ClientServerObject child) {
        // The line style yields "<symbol>.getLineStyle()", and a draw data with cycle 3 yields
        // "<symbol>.hasOrCreateCyclicDrawData(3)", matching the journaled call; any other child
        // falls back to the superclass text.
        String j = asJournalSymbol() + ".";
        if (child == getLineStyle()) {
            j += "getLineStyle()";
        } else if (child == getSymbolStyle()) {
            j += "getSymbolStyle()";
        } else if (child instanceof CyclicLineDrawData) {
            j += "hasOrCreateCyclicDrawData(" + ((CyclicLineDrawData)child).getCycle() + ")";
        } else {
            j = super.journalChild(child);
        }
        return j;
    }

    /**
     * Retrieve LineStyle
     *
     * @return LineStyle CSO
     */
    public LineStyle getLineStyle() {
        return (LineStyle)getClientServerObject(LINE_STYLE);
    }

    /**
     * Retrieve SymbolStyle
     *
     * @return SymbolStyle CSO
     */
    public SymbolStyleWithSpacing getSymbolStyle() {
        return (SymbolStyleWithSpacing)getClientServerObject(SYMBOL_STYLE);
    }

    @Override
    public ObjectColorTableData getTableData() {
        final ObjectColorTableData tableData = new ObjectColorTableData();
        // Sorting by cycle fixes the row order, so cycles 5, 1 and 3 give rows 1, 3 and 5; the id,
        // name and color lists stay aligned by index.
        Collection<CyclicLineDrawData> sortedDrawData = getDrawData().stream()
            .sorted(Comparator.comparingLong(CyclicLineDrawData::getCycle))
            .collect(Collectors.toList());

        for (CyclicLineDrawData dd : sortedDrawData) {
            tableData.objectIds.add(dd.getObjectId());
            tableData.objectNames.add(dd.getPresentationName());
            tableData.colors.add(dd.getLineStyle().getColor());
        }
        return tableData;
    }

    @Override
    public void sendTableData(final ObjectColorTableData data) {
        ObjectRegistry rootRegistry = getObjectRegistry();
        data.modifiedColors.forEach((id, color) -> {
            // Ids are looked up in the root registry, ids that do not name a CyclicLineDrawData
            // are skipped, and each match sends its color through setColor, which executes and
            // journals it.
            ClientServerObject cso = rootRegistry.getObjectById(id);
            if (cso instanceof CyclicLineDrawData) {
                CyclicLineDrawData dd = (CyclicLineDrawData)cso;
                dd.setColor(color);
            }
        });
    }
}
