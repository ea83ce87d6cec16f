/*
 * Tree node for a monitor manager that builds its context menu and turns clipboard contents into
 * paste options that create monitors in this manager. createPasteTypes checks the transferable for
 * three flavors and wraps each usable source object in a paste type. Each paste type's createNew
 * builds the new object through this manager, or notifies the user and returns null. When source
 * and destination share a simulation, the source's field function or report is reused directly.
 * Across simulations, an object with the same presentation name is looked up in the destination
 * simulation instead.
 */
package star.base.report.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoErrorManager;
import star.base.neo.UserException;
import star.base.report.AnalysisMonitor;
import star.base.report.FieldHistory;
import star.base.report.Monitor;
import star.base.report.MonitorManager;
import star.base.report.Report;
import star.base.report.ReportMonitor;
import star.common.FieldFunction;
import star.common.Simulation;
import star.common.ui.CopyPropertiesPasteType;
import star.common.ui.CreatorManagerNode;
import star.common.ui.RenameableTypePasteType;
import star.coremodule.actions.CreateFieldHistoryAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class MonitorManagerNode extends CreatorManagerNode
{
   /**
    * Set once in the constructor to the same manager given to the superclass; every paste type
    * reaches the manager and its simulation through getMonitorManager.
    */
   MonitorManager _monitorManager;

   public MonitorManagerNode(MonitorManager monitorManager) throws IntrospectionException
   {
       super(monitorManager);
       _monitorManager = monitorManager;
       initializePendingCreateSupport();
   }

    protected SystemAction[] createActions()
    {
        // Arrays.asList returns a fixed-size list, so the superclass actions are copied into an
        // ArrayList; calling add on the asList view directly would throw
        // UnsupportedOperationException.
        List<SystemAction> superActions = new ArrayList<SystemAction>(Arrays.asList(super.createActions()));
        // Indexes 0 and 1 put the two create actions at the head of the menu, ahead of every
        // inherited action.
        superActions.add(0, SystemAction.get(CreateMonitorAction.class));
        superActions.add(1, SystemAction.get(CreateFieldHistoryAction.class));

        // Paste goes just after the last null separator. For example, super [A, null, B] becomes
        // [Create, CreateFH, A, null, B], lastIndexOf(null) is 3, and Paste lands at 4. With no
        // separator, -1 + 1 puts Paste at index 0, ahead of the create actions.
        superActions.add(superActions.lastIndexOf(null) +1, SystemAction.get(PasteAction.class));
        return superActions.toArray(new SystemAction[superActions.size()]);
    }


    public MonitorManager getMonitorManager()
    {
        return _monitorManager;
    }

    /**
     * Shared display label for all three paste types in this class.
     */
    @StarField("Copy monitor")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

    @StarField("Unable to create monitor of type %1$s")
    private static final String CREATE_ERROR = Localizer.getField("CREATE_ERROR");

    /**
     * The single argument is the missing report name or, in the field-history case, the missing
     * field function name.
     */
    @StarField("Unable to paste report monitor: report '%1$s' does not exist.")
    private static final String PASTE_ERROR = Localizer.getField("PASTE_ERROR");

    private class AnalysisMonitorPasteType extends RenameableTypePasteType<AnalysisMonitor>
    {
        public AnalysisMonitorPasteType(AnalysisMonitor monitor)
        {
            super(MonitorManagerNode.this, monitor, MonitorManagerNode.COPY_LABEL);
        }

        /**
         * Asks the manager for a monitor of the source's exact runtime class. A null result means
         * the manager could not create that type; the user is notified and null is passed back to
         * the caller.
         */
        protected AnalysisMonitor createNew()
        {
            AnalysisMonitor newMonitor   = getMonitorManager().createMonitor(getCopySource().getClass());
            if (newMonitor == null)
                NeoErrorManager.getSingleton().notify(new UserException(String.format(MonitorManagerNode.CREATE_ERROR, getCopySource().getClass().toString())));

            return newMonitor;
        }
    }

    private class FieldHistoryPasteType extends CopyPropertiesPasteType<FieldHistory>
    {
        public FieldHistoryPasteType(FieldHistory fh)
        {
            super(MonitorManagerNode.this, fh, MonitorManagerNode.COPY_LABEL);
        }

        protected FieldHistory createNew()
        {
            FieldHistory copySource = getCopySource();
            Simulation destSim = getMonitorManager().getSimulation();
            // Same simulation: the source's own field function object can be used as is.
            if (copySource.getSimulation() == destSim)
                return getMonitorManager().createFieldHistory(copySource.getFieldFunction());

            // Across simulations, the source's field function belongs to the other simulation, so
            // the destination is searched by presentation name; hasObject yields null when there
            // is no match.
            String inputFFName = copySource.getFieldFunction().getPresentationName();
            FieldFunction inputFF = destSim.getFieldFunctionManager().hasObject(inputFFName);
            if (inputFF != null)
                return getMonitorManager().createFieldHistory(inputFF);

            // copy failure
            NeoErrorManager.getSingleton().notify(new UserException(String.format(MonitorManagerNode.PASTE_ERROR, inputFFName)));
            return null;
        }

        protected FieldHistory createCopy()
        {
            // The copy name is formatted from the source before super.createCopy runs; it is
            // applied only when a copy was actually produced.
            String displayName = getMonitorManager().formatDisplayNameForCopy(getCopySource());
             FieldHistory copiedFH = super.createCopy();
             if (copiedFH != null)
                copiedFH.setPresentationName(displayName);

            return copiedFH;
        }
    }

     private class ReportMonitorPasteType extends CopyPropertiesPasteType<ReportMonitor>
    {
        public ReportMonitorPasteType(ReportMonitor monitor)
        {
            super(MonitorManagerNode.this, monitor, MonitorManagerNode.COPY_LABEL);
        }

        protected ReportMonitor createNew()
        {
            ReportMonitor copySource = getCopySource();
            if (copySource.getSimulation() == getMonitorManager().getSimulation())
                return copySource.getReport().createMonitor();
            else
            {
                // cross-sim paste
                String sourceReportName = copySource.getReport().getPresentationName();
                // Across simulations, a report with the same presentation name is looked up in the
                // destination; if none exists, the user is notified and null is returned.
                Report report = getMonitorManager().getSimulation().getReportManager().hasObject(sourceReportName);
                if (report != null)
                    return report.createMonitor();

                NeoErrorManager.getSingleton().notify(new UserException(String.format(MonitorManagerNode.PASTE_ERROR, sourceReportName)));
                return null;
            }

        }

        protected ReportMonitor createCopy()
        {
            String displayName = getMonitorManager().formatDisplayNameForCopy(getCopySource());
            ReportMonitor copiedMonitor = super.createCopy();
            if (copiedMonitor != null)
                copiedMonitor.setPresentationName(displayName);

            return copiedMonitor;
        }
    }


   protected void createPasteTypes(Transferable t, List<PasteType> l)
   {
       // Inherited paste types are added first. Each flavor below is then tested on its own, so
       // one transferable can yield several entries.
       super.createPasteTypes(t, l);
       try
       {
           if (t.isDataFlavorSupported(AnalysisMonitorNode.ANALYSIS_MONITOR_FLAVOR))
           {
               AnalysisMonitor monitor = (AnalysisMonitor)t.getTransferData(AnalysisMonitorNode.ANALYSIS_MONITOR_FLAVOR);
               try { // Skip copies that will crash!
                   // Called only as a probe. If it throws, the inner catch drops this one source
                   // silently and the remaining flavors are still checked.
                   monitor.getSimulation();
                   l.add(new AnalysisMonitorPasteType(monitor));
               } catch (Exception e) { }
           }
           
           if (t.isDataFlavorSupported(FieldHistoryNode.FIELD_HISTORY_FLAVOR))
           {
               FieldHistory monitor = (FieldHistory)t.getTransferData(FieldHistoryNode.FIELD_HISTORY_FLAVOR);
               try {
                    monitor.getSimulation();
                    l.add(new FieldHistoryPasteType(monitor));

               } catch (Exception e) { }
           }
           
           if (t.isDataFlavorSupported(PlotableMonitorNode.PLOTABLE_MONITOR_FLAVOR))
           {
               Monitor monitor = (Monitor)t.getTransferData(PlotableMonitorNode.PLOTABLE_MONITOR_FLAVOR);

               try {
                   monitor.getSimulation();
               
                   // This flavor can carry any Monitor, but only ReportMonitor sources get a paste
                   // entry; other monitor types add nothing.
                   if (monitor instanceof ReportMonitor)
                       l.add(new ReportMonitorPasteType((ReportMonitor)monitor));
               } catch (Exception e) { }
           }

       } catch (Exception e) {
           // Failures from isDataFlavorSupported, getTransferData or a cast end all flavor checks;
           // entries already added stay in the list.
           e.printStackTrace();
           // nothing paste-able
       }

   }
}
