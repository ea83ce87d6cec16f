package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

import org.openide.util.ImageUtilities;
import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.common.FilterModel;
import star.common.Simulation;
import star.coremodule.objectselector.ObjectSelectorField;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetMergeImprintControllerBase;

/**
 * Abstract base for the merge/imprint repair options panel. It holds the source and destination
 * combo boxes, the parts/regions mode flag and the controller that the close-part browser panel
 * drives.
 */
public abstract class SurfaceMeshWidgetMergeImprintPanelBase extends RepairOptionsPanelBase
{
  @StarField("Reset View") public static final String RESET_VIEW_MO = Localizer.getField("RESET_VIEW_MO");
  @StarField("Reset view to current part pair") public static final String RESET_VIEW_TO_PART_PAIR_MO = Localizer.getField("RESET_VIEW_TO_PROB_MO");
  @StarField("Reset Displayed") public static final String RESET_DISPLAYED_MO = Localizer.getField("RESET_DISPLAYED_MO");
  @StarField("Reset display to show sets to merge") public static final String RESET_DISPLAYED_TIP_MO = Localizer.getField("RESET_DISPLAYED_TIP_MO");
  @StarField("Show Neighborhood") public static final String SHOW_NEIGHBORHOOD_MO = Localizer.getField("SHOW_NEIGHBORHOOD_MO");
  @StarField("Show only neighborhood of current part pair?") public static final String SHOW_NEIGHBORHOOD_TIP_MO = Localizer.getField("SHOW_NEIGHBORHOOD_MO_TIP");
  @StarField("%1$s Browser") public static final String CLOSE_PART_BROWSER_MO = Localizer.getField("CLOSE_PART_BROWSER_MO");
  @StarField("Select All Nearby Parts") public static final String SELECT_ALL_NEARBY_PARTS = Localizer.getField("SELECT_ALL_NEARBY_PARTS");
  @StarField("Select All Nearby Regions") public static final String SELECT_ALL_NEARBY_REGIONS = Localizer.getField("SELECT_ALL_NEARBY_REGIONS");
  @StarField("Remove this source and destination pair from browser") public static final String REMOVE_PAIR_TIP = Localizer.getField("REMOVE_PAIR_TIP");
  @StarField("Use all parts") public static final String USE_ALL_PARTS = Localizer.getField("USE_ALL_PARTS");
  @StarField("Use all repair parts for the browser tool Find Pairs operation") public static final String USE_ALL_PARTS_TIP = Localizer.getField("USE_ALL_PARTS_TIP");
  @StarField("Specify input parts") public static final String USE_SPECIFIED_PARTS = Localizer.getField("USE_SPECIFIED_PARTS");
  @StarField("Specify the repair parts for the browser tool Find Pairs operation") public static final String USE_SPECIFIED_PARTS_TIP = Localizer.getField("USE_SPECIFIED_PARTS_TIP");
  @StarField("Find Pairs") public static final String START_BROWSER = Localizer.getField("START_BROWSER");
  @StarField("Find all items within the specified tolerance for imprinting (Alt-B)") public static final String START_BROWSER_TIP = Localizer.getField("START_BROWSER_TIP");
  @StarField("Stop") public static final String STOP_BROWSER = Localizer.getField("STOP_BROWSER");
  @StarField("Stop the browser and clear the imprint pair information (Alt-Z)") public static final String STOP_BROWSER_TIP = Localizer.getField("STOP_BROWSER_TIP");
  @StarField("Show Neighbor Parts") public static final String SHOW_NEIGHBOR_PARTS = Localizer.getField("SHOW_NEIGHBOR_PARTS");
  @StarField("Show Neighbor Regions") public static final String SHOW_NEIGHBOR_REGIONS = Localizer.getField("SHOW_NEIGHBOR_REGIONS");
  @StarField("Show part pair common neighbors in proximity to both source and destination") public static final String SHOW_NEIGHBOR_PARTS_TIP = Localizer.getField("SHOW_NEIGHBOR_PARTS_TIP");
  @StarField("Show region pair common neighbors when browsing") public static final String SHOW_NEIGHBOR_REGIONS_TIP = Localizer.getField("SHOW_NEIGHBOR_REGIONS_TIP");
  @StarField("Priority Indexing") public static final String EDIT_PRIORITY = Localizer.getField("EDIT_PRIORITY");
  @StarField("Specify priority sets for destination part assignment") public static final String EDIT_PRIORITY_TIP = Localizer.getField("EDIT_PRIORITY_TIP");
  @StarField("ShowNeighborAction") public static final String SHOW_ACTION = Localizer.getField("SHOW_ACTION");
 
  JPanel _dcPanel = null;
  JPanel _scPanel = null;
  NeoComboBox _srcComboBox = null;
  NeoComboBox _destComboBox = null;
  
  /**
   * Decides between part wording and region wording, and whether the input-part and priority
   * controls are built. It is read inside the ClosePartBrowserPanel constructor, so it must be set
   * before that panel is created.
   */
  Boolean _partsMode = true;
  /**
   * Dereferenced while ClosePartBrowserPanel is being built (color indices, observables), so it
   * must be non-null by then.
   */
  SurfaceMeshWidgetMergeImprintControllerBase _mCont = null;
  
  /**
   * Builds the close-part browser controls and subscribes to browser and source/destination change
   * notifications from the controller.
   */
  private class ClosePartBrowserPanel extends JPanel
  {
    JCheckBox _resetView = null;
    JCheckBox _resetDisplayed = null;
    JCheckBox _showNeighborhood = null;
    JButton _startClosePartBrowser = null, _stopClosePartBrowser = null;
    JCheckBox _showNeighborParts = null;
    JCheckBox _selectAllSrcCloseToDest = null;
    JButton _removePairButton = null;
    JButton _priorityButton = null;
  
    JRadioButton _useAllParts = null;
    JRadioButton _useSpecifiedParts = null;
    
    public ClosePartBrowserPanel()
    {
      // The localized title is a format pattern; a primary type name of "Part" gives "Part
      // Browser".
      setBorder(NeoGui.createTitledNoSpacedBorder(String.format(CLOSE_PART_BROWSER_MO, getTypeName(TypeNameString.PRIMARY_TITLECASE))));
      NeoGui.setVerticalLayout(this);
      JPanel vPanel = NeoGui.createVerticalPanel();
      
      // In region mode this block is skipped, so _useAllParts, _useSpecifiedParts and
      // _surfaceSelector are never assigned here.
      if (_partsMode)
      {
        _useAllParts = new JRadioButton(USE_ALL_PARTS);
        _useAllParts.setToolTipText(USE_ALL_PARTS_TIP);
        _useSpecifiedParts = new JRadioButton(USE_SPECIFIED_PARTS);
        _useSpecifiedParts.setToolTipText(USE_SPECIFIED_PARTS_TIP);
        // "Use all parts" starts selected, which matches the disabled selector set further down.
        _useAllParts.setSelected(true);
        // One listener is enough because the button group fires DESELECTED on this button whenever
        // "Use all parts" is picked.
        _useSpecifiedParts.addItemListener(new ItemListener()
        {
          public void itemStateChanged(ItemEvent itemEvent)
          {
            boolean state = itemEvent.getStateChange() == ItemEvent.SELECTED;
            _surfaceSelector.setEnabled(state);
            // The controller flag always follows the "specified" radio button, in both directions.
            _mCont.setUseBrowserInputParts(state);
            setEnabledFromBrowserState();
          }
        });
        ButtonGroup buttonGroup0 = new ButtonGroup();
        buttonGroup0.add(_useAllParts);
        buttonGroup0.add(_useSpecifiedParts);
        JPanel radioPanel1 = NeoGui.createHorizontalBoxPanel();
        radioPanel1.add(NeoGui.unrelatedHorizontalStrut());
        radioPanel1.add(_useAllParts);
        radioPanel1.add(Box.createHorizontalGlue());
        // Assumes the panel's widget is a PartSurfaceMeshWidget; any other widget type fails here
        // with a ClassCastException.
        PartSurfaceMeshWidget psmw = (PartSurfaceMeshWidget)getPanel().getWidget();
        // Captured by the selection listener below to turn selector entries into objects.
        final Simulation sim = psmw.getSimulation();
        FilterModel filterModel = psmw.getActivePartsFilterModel();
        // Offers only parts accepted by the widget's active-parts filter, and allows several to be
        // picked.
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(sim, filterModel).multiSelect(true)
               .context(psmw).build();
        _surfaceSelector= new ObjectSelectorField(descriptor);
        _surfaceSelector.setCompact(true);
        _surfaceSelector.setEnabled(_useSpecifiedParts.isSelected());
        // Fixes the selector width at 160 px and keeps its natural height.
        _surfaceSelector.setPreferredSize(
                new Dimension(160, _surfaceSelector.getPreferredSize().height));
        _surfaceSelector.addSelectionListener
        (
          new SelectionListener() 
          {
            @Override
            public void selectionChanged(SelectionEvent e) 
            {
              // Each change sends the whole current selection to the controller, replacing any
              // earlier list rather than applying a delta.
              List<NamedObject> parts = SelectorUtils.createObjects(sim, _surfaceSelector.getSelected());
              _mCont.setBrowserInputParts(new Vector(parts));
              setEnabledFromBrowserState();
            }
          }
        );
        JPanel radioPanel2 = NeoGui.createHorizontalBoxPanel();
        radioPanel2.add(NeoGui.unrelatedHorizontalStrut());
        radioPanel2.add(_useSpecifiedParts);
        radioPanel2.add(NeoGui.relatedHorizontalStrut());
        radioPanel2.add(_surfaceSelector);
        radioPanel2.add(Box.createHorizontalGlue());
        radioPanel2.add(NeoGui.unrelatedHorizontalStrut());
        JPanel specifyBrowsePartsPanel = NeoGui.createVerticalBoxPanel();
        specifyBrowsePartsPanel.add(radioPanel1);
        specifyBrowsePartsPanel.add(radioPanel2);
        specifyBrowsePartsPanel.add(NeoGui.relatedVerticalStrut());
        vPanel.add(NeoGui.relatedVerticalStrut());
        vPanel.add(specifyBrowsePartsPanel);        
      }    

      _startClosePartBrowser = new JButton(START_BROWSER);
      // Alt-B, matching the hint in START_BROWSER_TIP.
      _startClosePartBrowser.setMnemonic(KeyEvent.VK_B); 
      _startClosePartBrowser.setToolTipText(START_BROWSER_TIP);
      // Starts the close parts operation unless pairs were already generated
      _startClosePartBrowser.addActionListener
      (
        new ActionListener() 
        {
          @Override
          public void actionPerformed(ActionEvent e) 
          {
            // A second press while pairs exist does not start a new run.
            if(!getMergeController().hasClosePartsGenerated())
            {
              (new StartClosePartsOperation
              (
                getPanel().getSimulationProcessObject(),
                getPanel()
              )).execute();
            }
            // Runs whether or not an operation was started, so the buttons always reflect the
            // controller state.
            setEnabledFromBrowserState();
          }
        }
      );
      
      _stopClosePartBrowser = new JButton(STOP_BROWSER);
      // Alt-Z, matching the hint in STOP_BROWSER_TIP.
      _stopClosePartBrowser.setMnemonic(KeyEvent.VK_Z); 
      _stopClosePartBrowser.setToolTipText(STOP_BROWSER_TIP);
      _stopClosePartBrowser.addActionListener
      (
        new ActionListener() 
        {
          @Override
          public void actionPerformed(ActionEvent e) 
          {
            // With no generated pairs, pressing Stop only refreshes the enabled state.
            if(getMergeController().hasClosePartsGenerated())
              getMergeController().stopClosePartBrowser();
            setEnabledFromBrowserState();
          }
        }
      );

      JPanel browsePanel = createBrowsePanel();
      
      JPanel startStopButtons = NeoGui.createHorizontalBoxPanel();
      
      startStopButtons.add(Box.createHorizontalGlue());
      // Bottom alignment (1.0) keeps both buttons and the neighbor checkbox on one baseline in the
      // box row.
      _startClosePartBrowser.setAlignmentY(1.0f);
      startStopButtons.add(_startClosePartBrowser);
      startStopButtons.add(Box.createHorizontalGlue());
      _stopClosePartBrowser.setAlignmentY(1.0f);
      startStopButtons.add(_stopClosePartBrowser);
      startStopButtons.add(Box.createHorizontalGlue());
      
      // Checked by default; the label names parts or regions according to the mode.
      _showNeighborParts = new JCheckBox(_partsMode ? SHOW_NEIGHBOR_PARTS : SHOW_NEIGHBOR_REGIONS, true);
      _showNeighborParts.setAlignmentY(1.0f);
      _showNeighborParts.setFocusable(false);
      ShowNeighborPartsListener showNeighborPartsListener = new ShowNeighborPartsListener();
      _showNeighborParts.addActionListener(showNeighborPartsListener);
           
      // Action toggling the neighbor display checkbox.
      Action showAction = new AbstractAction()
      {
        // setSelected does not fire the checkbox's ActionListener, so the controller is updated
        // directly at the end of this method.
        public void actionPerformed(ActionEvent actionEvent)
        {
          if (_showNeighborParts.isSelected())
          {
            _showNeighborParts.setSelected(false);
          }
          else
          {
            _showNeighborParts.setSelected(true);
          }
          _mCont.setShowImprintNeighborParts(_showNeighborParts.isSelected());
        }
      };

      // Bind the action to Alt+Shift+W.
      KeyStroke modeKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.SHIFT_MASK | KeyEvent.ALT_MASK);
      showAction.putValue(Action.SHORT_DESCRIPTION, NeoGui.getAcceleratorHint(SHOW_ACTION, modeKeystroke));
      _showNeighborParts.setToolTipText(NeoGui.getAcceleratorHint(_partsMode ? SHOW_NEIGHBOR_PARTS_TIP : SHOW_NEIGHBOR_REGIONS_TIP, modeKeystroke));        
      // WHEN_IN_FOCUSED_WINDOW lets the shortcut work from any focused component in the window.
      // The input map and the action map must use the same key, SHOW_ACTION.
      getPanel().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(modeKeystroke, SHOW_ACTION);
      getPanel().getActionMap().put(SHOW_ACTION, showAction);
      
      startStopButtons.add(_showNeighborParts);
      startStopButtons.add(Box.createHorizontalGlue());

      JPanel priorityPanel = NeoGui.createHorizontalBoxPanel();
      // The priority button exists only in parts mode; in region mode _priorityButton stays null
      // and the row holds just the browse panel.
      if (_partsMode)
      {
        _priorityButton = new JButton(EDIT_PRIORITY);
        _priorityButton.setToolTipText(EDIT_PRIORITY_TIP);
        _priorityButton.setEnabled(true);
        _priorityButton.addActionListener(new PriorityIndexingListener());
        priorityPanel.setAlignmentX(0.5f);

        priorityPanel.add(Box.createHorizontalGlue());
        priorityPanel.add(browsePanel);
        priorityPanel.add(Box.createHorizontalGlue());
        priorityPanel.add(_priorityButton);
        priorityPanel.add(Box.createHorizontalGlue());
      }
      else
      {
        priorityPanel.add(Box.createHorizontalGlue());
        priorityPanel.add(browsePanel);
        priorityPanel.add(Box.createHorizontalGlue());
      }
      
      // Vertical order: input-part choice (parts mode only), start/stop row, destination/source
      // pair, then the browse/priority row.
      vPanel.add(NeoGui.relatedVerticalStrut());
      vPanel.add(startStopButtons);

      _destComboBox = new NeoComboBox();
      _destComboBox.setFocusable(false);
      _destComboBoxListener = new DestComboBoxListener();
      _destComboBox.addActionListener(
        _destComboBoxListener
      );
      _dcPanel = NeoGui.createVerticalPanel();
      _dcPanel.setBorder(NeoGui.createTitledBorder(null, 5));
      _dcPanel.add(_destComboBox);
      // The destination background uses the controller's target color index and the source
      // background uses its source color index. updateTipFromPanelColor runs only after both are
      // set.
      _dcPanel.setBackground(getPanel().getColorTableColor(_mCont.getTargetColorIndex()));
      // A preferred width of 0 lets the layout size the panel to its container instead of to the
      // combo contents; the height is kept.
      _dcPanel.setPreferredSize(new Dimension(0, _dcPanel.getPreferredSize().height));

      _srcComboBox = new NeoComboBox();
      _srcComboBox.setFocusable(false);
      _srcComboBoxListener = new SrcComboBoxListener();
      _srcComboBox.addActionListener(
        _srcComboBoxListener
      );
      
      _scPanel = NeoGui.createVerticalPanel();
      _scPanel.setBorder(NeoGui.createTitledBorder(null, 5));
      _scPanel.add(_srcComboBox);
      _scPanel.setBackground(getPanel().getColorTableColor(_mCont.getSourceColorIndex()));
      _scPanel.setPreferredSize(new Dimension(0, _scPanel.getPreferredSize().height));
      
      updateTipFromPanelColor();
      
      JPanel destAndSrcComboPanel = NeoGui.createVerticalPanel();
      destAndSrcComboPanel.add(_dcPanel);
      destAndSrcComboPanel.add(NeoGui.relatedVerticalStrut());
      destAndSrcComboPanel.add(_scPanel);
      
      _removePairButton = new JButton(new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/clearfaces.gif")));
      _removePairButton.setToolTipText(REMOVE_PAIR_TIP);
      _removePairButton.setMargin(new Insets(2, 2, 2, 2));
      _removePairButton.addActionListener(new RemovePairActionListener());
      JPanel repairButtonPanel = NeoGui.createVerticalBoxPanel();
      repairButtonPanel.add(Box.createVerticalGlue());
      repairButtonPanel.add(_removePairButton);
      repairButtonPanel.add(Box.createVerticalGlue());
      
      JPanel destAndSrcPairPanel = new JPanel();
      // 12 px gaps; the empty border leaves no padding at the bottom.
      destAndSrcPairPanel.setLayout(new BorderLayout(12,12));    
      destAndSrcPairPanel.setBorder(BorderFactory.createEmptyBorder(12,12,0,12));
      destAndSrcPairPanel.add(destAndSrcComboPanel, BorderLayout.CENTER);
      destAndSrcPairPanel.add(repairButtonPanel, BorderLayout.EAST);
      vPanel.add(destAndSrcPairPanel);
      vPanel.add(NeoGui.unrelatedVerticalStrut());

      vPanel.add(priorityPanel);
      vPanel.add(NeoGui.unrelatedVerticalStrut());
            
      String selectAllTxt = (_partsMode ? SELECT_ALL_NEARBY_PARTS : SELECT_ALL_NEARBY_REGIONS);
      // Defaults: select-all and neighborhood start unchecked, reset view and reset displayed
      // start checked.
      _selectAllSrcCloseToDest = new JCheckBox(selectAllTxt, false);      
      _resetView = new JCheckBox(RESET_VIEW_MO, true);
      _resetView.setToolTipText(RESET_VIEW_TO_PART_PAIR_MO);
      _resetDisplayed = new JCheckBox(RESET_DISPLAYED_MO, true);
      _resetDisplayed.setToolTipText(RESET_DISPLAYED_TIP_MO);
      
      _resetDisplayed.addActionListener(new ResetDisplayedActionListener());
      _showNeighborhood = new JCheckBox(SHOW_NEIGHBORHOOD_MO, false);
      _showNeighborhood.setToolTipText(SHOW_NEIGHBORHOOD_TIP_MO);
      _showNeighborhood.addActionListener(new ShowNeighborhoodActionListener());
      
      add(vPanel);
      
// _browserChangeObserver to respond to changes in browser start, stop info
// from callbacks by dynamic behaviors of the browser.
      _browserChangeObserver = new ClosePartBrowserChangeObserver();
      getMergeController().getClosePartBrowserChangedObservable().addObserver(_browserChangeObserver);

      // Destination and source change notifications come from _mCont, while browser start/stop
      // notifications come from getMergeController().
      _destPartChangeObserver = new DestPartChangeObserver();
      _srcPartChangeObserver = new SrcPartChangeObserver();
      
      _mCont.getDestPartChangedObservable().addObserver(_destPartChangeObserver);
      _mCont.getSrcPartChangedObservable().addObserver(_srcPartChangeObserver);
      
      // Sets the initial enabled state once every control and observer is in place.
      setEnabledFromBrowserState();
    }
  }
}
