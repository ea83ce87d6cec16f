/*
 * Builds the combo-box choices for a property on two kinds of imported derived-data nodes. For a
 * spectra node or a filtered time history node, it walks every derived data object in the
 * simulation's derived data manager. It keeps only the mapped time history entries whose surface
 * or line kind matches the node's own data. Any other node gets no matches. A null entry is
 * appended last in every case, so "none" is offered even when nothing matches.
 */
package star.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.openide.nodes.Node;

import star.base.report.DerivedData;
import star.base.report.FDSpectraImportedModelDerivedData2;
import star.base.report.FilteredTimeHistoryImportedModelDerivedData;
import star.base.report.MappedTimeHistoryImportedModelDerivedData;
import star.base.report.ui.FDSpectraImportedModelDerivedData2Node;
import star.base.report.ui.FilteredTimeHistoryImportedModelDerivedDataNode;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * Offers the mapped time history derived data whose surface or line type
 * matches the edited node's derived data.
 */
public class TimeHistoryDerivedDataEditor extends NodeComboPropertyEditor
{

    public TimeHistoryDerivedDataEditor()
    {
    }

    public Collection getOptions(Node node)
    {
        Vector options = new Vector();
        if (node instanceof FDSpectraImportedModelDerivedData2Node)
        {
            FDSpectraImportedModelDerivedData2Node fdimdd2n =
                (FDSpectraImportedModelDerivedData2Node)node;
            FDSpectraImportedModelDerivedData2 fdimdd2 = 
                fdimdd2n.getFDSpectraImportedModelDerivedData2();
            // Each pass re-reads the manager's current objects, so the list reflects derived data
            // created since the last call; entries that are not mapped time histories are passed
            // over.
            Collection derivedDatas = getSimulation().getDerivedDataManager().getObjects();
            Iterator it = derivedDatas.iterator();
            while (it.hasNext())
            {
                DerivedData dd = (DerivedData)it.next();
                if (dd instanceof MappedTimeHistoryImportedModelDerivedData)
                {
                    MappedTimeHistoryImportedModelDerivedData mthimdd = 
                        (MappedTimeHistoryImportedModelDerivedData)dd;
                    // Surface data pairs only with surface histories, and the following check
                    // pairs line data only with line histories.
                    if (fdimdd2.isSurface() && mthimdd.isSurface())
                    {
                        options.add(dd);
                    }
                    if (fdimdd2.isLine() && mthimdd.isLine())
                    {
                        options.add(dd);
                    }
                }
            }
        }
        else if (node instanceof FilteredTimeHistoryImportedModelDerivedDataNode)
        {
            FilteredTimeHistoryImportedModelDerivedData fdimdd2 =
                ((FilteredTimeHistoryImportedModelDerivedDataNode)node).getFilteredTimeHistoryImportedModelDerivedData();
            Collection derivedDatas = getSimulation().getDerivedDataManager().getObjects();
            Iterator it = derivedDatas.iterator();
            while (it.hasNext())
            {
                DerivedData dd = (DerivedData)it.next();
                if (dd instanceof MappedTimeHistoryImportedModelDerivedData)
                {
                    MappedTimeHistoryImportedModelDerivedData mthimdd = 
                        (MappedTimeHistoryImportedModelDerivedData)dd;
                    // The filtered data being edited is itself a mapped time history, so it would
                    // otherwise appear among its own choices; the test compares identity, not
                    // equality.
                    if((mthimdd instanceof FilteredTimeHistoryImportedModelDerivedData) && 
                          ((FilteredTimeHistoryImportedModelDerivedData)mthimdd == fdimdd2))
                    {
                        continue;
                    }
                    if (fdimdd2.isSurface() && mthimdd.isSurface())
                    {
                        options.add(dd);
                    }
                    if (fdimdd2.isLine() && mthimdd.isLine())
                    {
                        options.add(dd);
                    }
                }
            }
        }

        // Null goes after all matches, so it is always the last choice and the returned list is
        // never empty.
        options.add(null);
        return options;
    }
}
