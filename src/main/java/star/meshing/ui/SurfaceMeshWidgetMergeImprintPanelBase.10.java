package star.meshing.ui;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import star.base.neo.IntVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetBase;
import star.meshing.SurfaceMeshWidgetMergeImprintControllerBase;

public abstract class SurfaceMeshWidgetMergeImprintPanelBase
                                                extends RepairOptionsPanelBase {
    
    @StarField(value="Specify %1$s")
    static public final String ADD_TO_EXISTING_BNDRY = 
            Localizer.getField("ADD_TO_EXISTING_BNDRY");
    
    @StarField(value="Interactive  ")
    static public final String INTERACTIVE_MERGE =
            Localizer.getField("INTERACTIVE_MERGE");
    
    @StarField(value="Automated")
    static public final String BROWSE_MERGE = 
            Localizer.getField("BROWSE_MERGE");
    
    @StarField(value="Review")
    static public final String REVIEW_IMPRINTS =
            Localizer.getField("REVIEW_IMPRINTS");
    
    @StarField(value="Are you sure?")
    static public final String ARE_YOU_SURE =
            Localizer.getField("ARE_YOU_SURE");
    
    @StarField(value="Close %1$s browser will be stopped. Continue?")
    static public final String CHANGE_MODE_WARN1 = 
            Localizer.getField("CHANGE_MODE_WARN1");
    
    @StarField(value="Source and Destination input subsets will be cleared. Continue?")
    static public final String CHANGE_MODE_WARN2 =
            Localizer.getField("CHANGE_MODE_WARN2");
    
    /**
     * Picks the case and number of the type name passed to getTypeName; PRIMARY_LOWERCASE fills
     * the %1$s in CHANGE_MODE_WARN1.
     */
    protected enum TypeNameString {
        PRIMARY_TITLECASE,
        SECONDARY_TITLECASE,
        PRIMARY_LOWERCASE,
        SECONDARY_LOWERCASE,
        PRIMARY_LOWERCASE_PLURAL,
        PRIMARY_TITLECASE_PLURAL;
    }
    
    SrcMergeSubsetPanel _srcMergeSetPanel = null;
    DestMergeSubsetPanel _destMergeSetPanel = null;
    JCheckBox _useAdvancedOptions = null;
    private CardLayout _cardAdvancedLO;
    private JPanel _optionCards;
    private JPanel _emptyPanel;
    private JPanel _basicOptionsPanel;
    private JPanel _advancedOptionsPanel;
    private JPanel _partModeSelectPanel = null;
    JPanel _mergeAngle = null;
    
    JRadioButton _singleMerge;
    JRadioButton _browseMerge;
    JRadioButton _reviewImprints;
    JRadioButton _interactiveSinglePart = null;
    JRadioButton _interactiveMultiPart = null;
    
    boolean _revertChange = false;
    
    MergeModePanel _mergeModePanel;
    JPanel _mergeModeButtonPanel = null;
    JPanel _srcDestPanel = null;
    ClosePartBrowserPanel _closePartBrowserPanel = null;
    SurfaceMeshWidgetMergeImprintControllerBase _mCont = null;
    private MultiPartImprintReviewPanel _reviewModePanel = null;
    
    private class ClosePartBrowserPanel extends JPanel {
        JCheckBox _resetView = null;
        boolean _needsResetView = false;
        JCheckBox _resetDisplayed = null;
        
        @StarOperation(title = "Start Close Parts Browser")
        private class StartClosePartsOperation extends ManualRepairLockOperation {

            public StartClosePartsOperation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel) {
                super(spo,panel);
            }

            /**
             * Stops the browser before the base error handling, so a failed start leaves no
             * browser half running.
             */
            @Override
            protected void onError(Exception excep) {
                _mCont.stopClosePartBrowser();
                super.onError(excep);
            }
            
            /**
             * Starts the browser only if close parts are not generated yet, so a repeated run does
             * not restart it. The view is marked for reset whenever a new browse starts.
             */
            @Override
            protected void performAction() {
                if (!getMergeController().hasClosePartsGenerated()) {
                    _needsResetView = true;
                    _mCont.startClosePartBrowser(_resetDisplayed.isSelected());
                }
            }
        }
        
        /**
         * Actions start disabled. Their enabled state does not depend on how much is displayed,
         * and they ignore display and selection changes.
         */
        private abstract class BrowseAction extends RepairDisplayAction {
            public BrowseAction(String name, SurfaceMeshWidgetPanel panel) {
                super(name,panel);
                setEnabled(false);
            }

            public abstract void browse();

            public boolean isEnabledByDisplayed(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
                return true;
            }
            
            public void updateAfterDisplayChange(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
                // No need 
            }

            public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
                // No need
            }
        }
        
        @StarOperation(title = "Browse Part Pair Action")
        private class BrowsePartPairActionOperation extends SimulationLockOperation {
            BrowseAction _action;
            
            public BrowsePartPairActionOperation(SimulationProcessObject spo, BrowseAction action) {
                super(spo);
                _action = action;
            }
            
            @Override
            protected void onError(Exception excep) {
                _mCont.stopClosePartBrowser();
                super.onError(excep);
            }
            
            /**
             * Browse buttons are refreshed after every run, including one that returned early.
             */
            @Override
            protected void finish() {
                updateBrowseButtons();
                super.finish();
            }
            
            /**
             * Does nothing unless the close-parts browser has been started. The reset-view
             * checkbox is read before each step.
             */
            @Override
            protected void performAction() {
                SurfaceMeshWidgetMergeImprintControllerBase mCont = getMergeController();
                if (!mCont.hasClosePartsGenerated()) {
                    return;
                }
                _needsResetView = _resetView.isSelected();
                _action.browse();
            }
        }
        
        
    }
    
    private class MergeModePanel extends JPanel {
        Vector<Mode> _modes = new Vector<>();
        Mode _current;
        
        MergeModePanel() {
            NeoGui.setVerticalLayout(this);
        }
        
        /**
         * The first mode added becomes the shown panel; later modes are only stored until setMode
         * picks them. addMode must run at least once before setMode, since setMode reads _current.
         */
        public void addMode(JPanel panel, String modeName) {
            Mode mode = new Mode(panel,modeName);
            if (_modes.size()==0) {
                this.add(panel);
                this.revalidate();
                _current = mode;
            }
            _modes.add(mode);
        }
        
        /**
         * A null name, the current name, or a name never added leaves the panel unchanged.
         */
        public void setMode(String modeName) {
            if (modeName==null)
                return;
            
            if (_current.getMode().equals(modeName))
                return;
            
            for (int i=0;i<_modes.size();++i) {
                Mode candidate = _modes.elementAt(i);
                if (candidate.getMode().equals(modeName)) {
                    this.remove(_current.getPanel());
                    this.add(candidate.getPanel());
                    _current = candidate;
                    // Entering the "Specify ..." mode, formatted with the secondary title-case
                    // type name, refreshes the region list; the name must be formatted the same
                    // way as when the mode was added.
                    if (candidate.getMode().equals(String.format(ADD_TO_EXISTING_BNDRY, getTypeName(TypeNameString.SECONDARY_TITLECASE)))) {
                        setUpdatedRegionList();
                    }
                    this.revalidate();
                    return;
                }
            }
        }
        
        private class Mode {
            private JPanel _panel;
            private String _mode;
            public Mode(JPanel panel, String modeName) {
                _panel = panel;
                _mode = modeName;
            }
            public String getMode() {
                return _mode;
            }
            public JPanel getPanel() {
                return _panel;
            }
            public void setMode(String mode) {
                _mode = mode;
            }
            public void setMode(JPanel panel) {
                _panel = panel;
            }
            
        }
    }

    public void showAdvancedOptions() {
        // Does nothing until the card layout exists. Only one of the advanced panel and the empty
        // panel is in _optionCards at a time, so each branch adds one and removes the other before
        // showing it.
        if (_cardAdvancedLO != null) {
            // Advanced options show only when the box is checked, the mode is automated or
            // interactive multi-part, and review is not selected.
            if (_useAdvancedOptions.isSelected()
                    && (_browseMerge.isSelected() || _interactiveMultiPart.isSelected())
                    && !_reviewImprints.isSelected()) {
                _optionCards.add(_advancedOptionsPanel, "AdvancedOptions");
                _optionCards.remove(_emptyPanel);
                _cardAdvancedLO.show(_optionCards, "AdvancedOptions");
            } else {
                _optionCards.remove(_advancedOptionsPanel);
                _optionCards.add(_emptyPanel, "EmptyPanel");
                _cardAdvancedLO.show(_optionCards, "EmptyPanel");
            }
            revalidate();
        }
    }
    
    private class ShowOptionsItemListener implements java.awt.event.ItemListener {
        public void itemStateChanged(java.awt.event.ItemEvent evt) {
            showAdvancedOptions();
        }
    }
    
    private class PartModeItemListener implements java.awt.event.ItemListener {
        public void itemStateChanged(java.awt.event.ItemEvent evt) {
            // A change in a radio group gives a DESELECTED and a SELECTED event; only the SELECTED
            // one does the work, so the layout is rebuilt once.
            if (evt.getStateChange()==java.awt.event.ItemEvent.DESELECTED) {
                return;
            }
            CardLayout cardLayout = (CardLayout)_mergeModeButtonPanel.getLayout();
            _partModeSelectPanel.show();
            if (_interactiveSinglePart.isSelected()) {
                _mergeModePanel.setMode("single_mode");
                cardLayout.show(_mergeModeButtonPanel, "single_mode");
                switchToNormalMergeSettings(false);
                if (getWidget() instanceof PartSurfaceMeshWidget) {
                    _basicOptionsPanel.remove(_useAdvancedOptions);
                    _mergeAngle.show();
                }
            } else {
                _mergeModePanel.setMode("multipart_mode");
                cardLayout.show(_mergeModeButtonPanel, "multipart_mode");
                switchToNormalMergeSettings(false);
                if (getWidget() instanceof PartSurfaceMeshWidget) {
                    _mergeAngle.hide();
                    _basicOptionsPanel.add(_useAdvancedOptions);
                }
            }
            
            showAdvancedOptions();
        }
    }
    
    private class MergeModeItemListener implements java.awt.event.ItemListener {
        
        private String _previousMode = null;
        private String _priorPreviousMode = null;
        
        public void itemStateChanged(java.awt.event.ItemEvent evt) {
            // Set just before a programmatic setSelected that undoes a declined switch. The next
            // event returns at once and clears the flag, so the restore does not open the dialog
            // again.
            if (_revertChange) {
                _revertChange = false;
                return;
            }
            // Only the deselected button's text is kept, for the last two switches. These texts
            // are compared exactly with INTERACTIVE_MERGE, BROWSE_MERGE and REVIEW_IMPRINTS, so
            // button labels must equal those strings, including the trailing spaces in
            // "Interactive  ".
            if (evt.getStateChange()==java.awt.event.ItemEvent.DESELECTED) {
                // Remember the modes left, so a cancelled switch can go back
                JRadioButton rb = (JRadioButton)evt.getItem();
                _priorPreviousMode = _previousMode;
                _previousMode = rb.getText();
                return;
            }
            // Both reset-view observers are removed on each mode change; only the branch for the
            // new mode installs its own again.
            _reviewModePanel.uninstallResetViewObserver();
            _closePartBrowserPanel.uninstallResetViewObserver();
            CardLayout cardLayout = (CardLayout)_mergeModeButtonPanel.getLayout();
            if (_singleMerge.isSelected()) {
                // The browser state is read before any dialog, so the stop below runs only when
                // close parts existed when the switch began.
                boolean hasCloseParts = getMergeController().hasClosePartsGenerated();
                if (hasCloseParts) {
                    String warning = String.format(CHANGE_MODE_WARN1, getTypeName(TypeNameString.PRIMARY_LOWERCASE));
                    int ok = JOptionPane.showConfirmDialog(null,warning,ARE_YOU_SURE,JOptionPane.YES_NO_OPTION);
                    if (ok!= JOptionPane.YES_OPTION) {
                        _revertChange = true;
                        // Declining restores the button that was left, browse or review; with
                        // _revertChange set, the event that restore triggers is skipped.
                        if (_previousMode.compareTo(BROWSE_MERGE)==0) {
                            _browseMerge.setSelected(true);
                        } else {
                            _reviewImprints.setSelected(true);
                        }
                        return;
                    }
                }
                _srcDestPanel.show();
                _partModeSelectPanel.show();
                if (hasCloseParts) {
                    getMergeController().stopClosePartBrowser();
                }
                _basicOptionsPanel.show();
                _mergeModePanel.show();
                _mergeModeButtonPanel.show();
                if (_interactiveSinglePart.isSelected()) {
                    // The mode names "single_mode", "multipart_mode", "browse_mode" and
                    // "review_mode" must match both the names given to _mergeModePanel.addMode and
                    // the card names in _mergeModeButtonPanel.
                    _mergeModePanel.setMode("single_mode");
                    cardLayout.show(_mergeModeButtonPanel, "single_mode");
                    switchToNormalMergeSettings(false);
                    // For part widgets, single-part mode swaps the advanced-options checkbox for
                    // the merge-angle panel; multi-part mode does the reverse.
                    if (getWidget() instanceof PartSurfaceMeshWidget) {
                        _basicOptionsPanel.remove(_useAdvancedOptions);
                        _mergeAngle.show();
                    }
                } else {
                    _mergeModePanel.setMode("multipart_mode");
                    cardLayout.show(_mergeModeButtonPanel, "multipart_mode");
                    switchToNormalMergeSettings(false);
                    if (getWidget() instanceof PartSurfaceMeshWidget) {
                        _basicOptionsPanel.add(_useAdvancedOptions);
                        _mergeAngle.hide();
                    }
                }
            } else if (_browseMerge.isSelected()) {
                // Starts at 0, which equals JOptionPane.YES_OPTION. When no dialog is shown (for
                // example, both subsets have 0 faces), the switch goes ahead.
                int ok = 0;
                // Review counts as still coming from interactive when interactive came just before
                // it. Interactive, then Review, then Automated warns and clears the face sets just
                // like Interactive, then Automated.
                if (_previousMode.compareTo(INTERACTIVE_MERGE)==0 ||
                        (_previousMode.compareTo(REVIEW_IMPRINTS)==0 && _priorPreviousMode.compareTo(INTERACTIVE_MERGE)==0)) {
                    if ((_srcMergeSetPanel.getFaceCount() > 0) || _destMergeSetPanel.getFaceCount() > 0) {
                        ok = JOptionPane.showConfirmDialog(null,CHANGE_MODE_WARN2,ARE_YOU_SURE,JOptionPane.YES_NO_OPTION);
                    }
                }
                if (ok!=JOptionPane.YES_OPTION) {
                    _revertChange = true;
                    if (_previousMode.compareTo(INTERACTIVE_MERGE)==0) {
                        _singleMerge.setSelected(true);
                    } else {
                        _reviewImprints.setSelected(true);                
                    }
                    return;
                }
                _srcDestPanel.show();
                _partModeSelectPanel.hide();
                _mergeModePanel.show();
                _mergeModePanel.setMode("browse_mode");
                _mergeModeButtonPanel.show();
                cardLayout.show(_mergeModeButtonPanel, "browse_mode");
                // The same test as above; the subsets are cleared only after the user has
                // confirmed.
                if (_previousMode.compareTo(INTERACTIVE_MERGE)==0 ||
                        (_previousMode.compareTo(REVIEW_IMPRINTS)==0 && _priorPreviousMode.compareTo(INTERACTIVE_MERGE)==0)) {
                    SurfaceMeshWidgetMergeImprintControllerBase mCont = getMergeController();
                    mCont.clearSecondFaceSet();
                    mCont.clearFirstFaceSet();
                }
                switchToEmptyBrowseMergeSettings();
                _basicOptionsPanel.show();
                if (getWidget() instanceof PartSurfaceMeshWidget) {
                    _mergeAngle.hide();
                    _basicOptionsPanel.add(_useAdvancedOptions);
                }
                _closePartBrowserPanel.installResetViewObserver();
            } else if (_reviewImprints.isSelected()) {
                _partModeSelectPanel.hide();
                _srcDestPanel.hide();
                _basicOptionsPanel.hide();
                _mergeModeButtonPanel.hide();
                _mergeModePanel.show();
                _mergeModePanel.setMode("review_mode");
                _reviewModePanel.installResetViewObserver();
            }
            
            showAdvancedOptions();
        }                
    }

    @StarDialog(title="Merge/Imprint Priority Indexing")
    public class PriorityIndexingPanel extends OkCancelDialog {

        private PriorityIndexingTable _priorityTable;
        
        /**
         * Cleanup runs before massagePriorityData, and both run before the table is saved to
         * metadata.
         */
        @Override
        protected void onOk() {
            IntVector priorityVec = new IntVector();
            Vector<NamedObject> partsList = new Vector<>();
            _priorityTable.cleanupPriorityData();
            _priorityTable.massagePriorityData(priorityVec,partsList);
            _priorityTable.saveToMetaData();
        }

        /**
         * The table is created once and reused on later calls, so reopened content keeps the same
         * table.
         */
        @Override
        protected Component getContent(SimulationProcessObject simDataObj) {
            if (_priorityTable == null) {
                _priorityTable = new PriorityIndexingTable(this);
            }
            return _priorityTable;
        }

        public SurfaceMeshWidgetMergeImprintControllerBase getController() {
            return _mCont;
        }
        
        public SurfaceMeshWidgetBase getWidget() {
            return _mCont.getWidget();
        }
        
        public SurfaceMeshWidgetPanel SurfaceMeshWidgetPanel() {
            return getPanel();
        }
        
    }
}
