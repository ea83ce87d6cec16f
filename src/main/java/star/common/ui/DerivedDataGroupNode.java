/*
 * Tree node for a DerivedDataGroup whose parent is a MonitorPlot. Its children are style nodes for
 * the plot's data sets, one per derived data item in the group, optionally sorted by the group's
 * comparator. Pasting derived data of the monitor, table or imported-model flavor from the same
 * simulation adds that data to the group as a link. Cut and copy add a flavor that carries the
 * group, and the customizer is a derived-data editor built for the group.
 */
package star.common.ui;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;

import org.openide.actions.CustomizeAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoException;
import star.base.neo.ui.ClientServerObjectNode;
import star.base.report.DerivedData;
import star.base.report.DerivedDataGroup;
import star.base.report.DerivedDataGroupProvider;
import star.base.report.ui.ImportedModelDerivedDataNode;
import star.base.report.ui.MonitorDerivedDataNode;
import star.base.report.ui.TableDerivedDataNode;
import star.common.MonitorPlot;
import star.common.graph.DataSet;
import star.common.graph.ui.DataSetStyleNode;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.SimulationCustomizeAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class DerivedDataGroupNode extends ClientServerObjectNode implements DerivedDataGroupProvider {

    /**
     * Group shown by this node; its parent must be a MonitorPlot, because child lookup casts it.
     */
    private DerivedDataGroup _collector;

    public DerivedDataGroupNode(DerivedDataGroup collector) throws IntrospectionException {
        super(collector, collector);
        _collector = collector;

    }

    @Override
    protected StarBeanNode createNode(Object obj) throws IntrospectionException {
        // The keys from getChildrenKeys are DataSet objects, so each child is a data set style
        // node.
        return new DataSetStyleNode((DataSet) obj);
    }

    @Override
    protected Collection<? extends Object> getChildrenKeys() {
        // The keys from the base class are derived data items, and each is replaced by its data
        // set in the parent plot.
        MonitorPlot mp = (MonitorPlot) _collector.getParent();
        Collection<Object> ret = new Vector<Object>();

        Collection<? extends Object> objs = super.getChildrenKeys();
        Iterator<? extends Object> it = objs.iterator();
        while (it.hasNext()) {
            DataSet ds = mp.getDataSet((DerivedData) it.next());
            // Derived data with no data set in the plot gets no child. Example: keys d1, d2 and
            // d3, where d2 has none, yield two children, for d1 and d3.
            if (ds != null) {
                ret.add(ds);
            }
        }
        Comparator<Object> sorter = _collector.getChildrenComparator();
        // Without a comparator the lookup order is kept; with one, the result becomes the
        // fixed-size list from Arrays.asList.
        if (sorter != null) {
            Object[] oa = ret.toArray();
            Arrays.sort(oa, sorter);
            ret = Arrays.asList(oa);
        }
        return ret;
    }

    @Override
    public Action getPreferredAction() {
        // A double-click opens the customizer, while the context menu offers only the simulation
        // customize action.
        return SystemAction.get(CustomizeAction.class);
    }

    @Override
    public DerivedDataGroup getDerivedDataGroup() {
        return _collector;
    }

    @Override
    protected SystemAction[] createActions() {
        return new SystemAction[]{SystemAction.get(SimulationCustomizeAction.class)};
    }

    @StarField("Link Monitor")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

    /**
     * Paste option that adds one derived data item to this group as a link. It checks again at
     * paste time that both belong to the same simulation.
     */
    private class DerivedDataPasteType extends PasteType {

        private DerivedData _pasteNode;

        public DerivedDataPasteType(DerivedData pasteNode) {
            _pasteNode = pasteNode;
        }

        @Override
        public String getName() {
            return COPY_LABEL;
        }

        @Override
        public Transferable paste() throws IOException {
            if (DerivedDataGroupNode.this.getSimulation() != _pasteNode.getSimulation()) {
                throw new NeoException("Simulations must match");
            }

            _collector.addDerivedData(_pasteNode);
            // Returning null leaves the clipboard contents unchanged.
            return null;
        }
    }
    public static final DataFlavor COLLECTOR_FLAVOR = new DataFlavor(DerivedDataGroup.class, "Collector");

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l) {
        // Each of the three flavors is checked on its own, so a transferable carrying several
        // flavors adds more than one paste option; data from another simulation adds none.
        super.createPasteTypes(t, l);

        try {
            if (t.isDataFlavorSupported(MonitorDerivedDataNode.MONITOR_DERIVEDDATA_FLAVOR)) {
                DerivedData dd = (DerivedData) t.getTransferData(MonitorDerivedDataNode.MONITOR_DERIVEDDATA_FLAVOR);
                if (dd.getSimulation() == getSimulation()) {
                    l.add(new DerivedDataPasteType(dd));
                }
            }
            if (t.isDataFlavorSupported(TableDerivedDataNode.TABLE_DERIVEDDATA_FLAVOR)) {
                DerivedData dd = (DerivedData) t.getTransferData(TableDerivedDataNode.TABLE_DERIVEDDATA_FLAVOR);
                if (dd.getSimulation() == getSimulation()) {
                    l.add(new DerivedDataPasteType(dd));
                }
            }
            if (t.isDataFlavorSupported(ImportedModelDerivedDataNode.IMPORTEDMODEL_DERIVEDDATA_FLAVOR)) {
                DerivedData dd = (DerivedData) t.getTransferData(ImportedModelDerivedDataNode.IMPORTEDMODEL_DERIVEDDATA_FLAVOR);
                if (dd.getSimulation() == getSimulation()) {
                    l.add(new DerivedDataPasteType(dd));
                }
            }
        } catch (Exception e) {
            // A failure while reading one flavor skips any flavors not yet checked, but options
            // already added stay in the list.
            e.printStackTrace();
        }
    }

    @Override
    public Transferable clipboardCut() throws IOException {
        // Cut and copy both wrap the base transferable and add COLLECTOR_FLAVOR, which supplies
        // this node's group only when a paste target asks for it.
        ExTransferable et = ExTransferable.create(super.clipboardCut());
        et.put(new ExTransferable.Single(COLLECTOR_FLAVOR) {
            @Override
            protected Object getData() {
                return getDerivedDataGroup();
            }
        });
        return et;
    }

    @Override
    public Transferable clipboardCopy() throws IOException {
        Transferable deflt = super.clipboardCopy();

        ExTransferable et = ExTransferable.create(deflt);

        et.put(new ExTransferable.Single(COLLECTOR_FLAVOR) {
            @Override
            protected Object getData() {
                return getDerivedDataGroup();
            }
        });

        return et;
    }
    private Component customizer = null;

    @Override
    public Component getCustomizer() {
        // A new editor is built on every call and kept in the field; it uses this group, the
        // node's simulation and the ANY filter type.
        customizer = new DerivedDatasCustomEditor(_collector, getSimulation(), false, DerivedDatasCustomEditor.FilterType.ANY).getContent();
        return customizer;
    }

    @Override
    public boolean hasCustomizer() {
        return true;
    }
}
