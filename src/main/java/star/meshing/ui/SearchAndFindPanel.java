/*
 * Builds the search-and-find side panel of the surface mesh repair slide-out and rebuilds its
 * contents on every display-mode change through updatePanel. SUMMARY and FULL modes list one
 * summary row per enabled repair query filter; FULL adds the browse panel and the Manage and
 * Execute All buttons. MANAGE shows a filter manage panel with a left-edge drag handle for
 * resizing and a Close button. The buttons never switch modes themselves: they notify the
 * slide-out's manage or summary observables. Status observers registered on the filters present at
 * construction re-check whether Execute All should be enabled and refresh the manage panel.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.openide.util.ImageUtilities;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.meshing.RepairQueryFilter;
import star.meshing.RepairQueryFilterManager;
import star.vis.EdtUtils;
import star.vis.ui.ButtonAction;
import star.vis.ui.SceneLayerBase;

public class SearchAndFindPanel extends JPanel 
{
  /**
   * Localized labels and tooltips: each annotation carries the default text, and the value is
   * looked up through Localizer under the constant's own name.
   */
  @StarField("Manage...")
  public static final String MANAGE_SEARCH_FILTERS = Localizer.getField("MANAGE_SEARCH_FILTERS");
  
  @StarField("Modify, create or delete the search and find filters")
  public static final String MANAGE_SEARCH_FILTERS_TIP = Localizer.getField("MANAGE_SEARCH_FILTERS_TIP");
  
  @StarField("Close")
  public static final String CLOSE = Localizer.getField("CLOSE");

  @StarField("Close the filter manage panel")
  public static final String CLOSE_TIP = Localizer.getField("CLOSE_TIP");
  
  @StarField("Toggle display of filter ")
  public static final String TOGGLE_DISPLAY = Localizer.getField("TOGGLE_DISPLAY");
  
  @StarField("Execute All")
  public static final String EXECUTE_ALL = Localizer.getField("EXECUTE_ALL");
  
  @StarField("Execute all currently enabled filters")
  public static final String EXECUTE_ALL_TIP = Localizer.getField("EXECUTE_ALL_TIP");

  private SearchAndFindScrollPane _scrollPane = null;
  private FilterSummaryPanel _filterSummaryPanel = null;
  /**
   * Rebuilt from scratch each time FilterSummaryPanel collects its rows, so it holds the enabled
   * filters as of the last summary rebuild.
   */
  private Vector<RepairQueryFilter> _enabledFilters = null;
  private ManageFiltersButton _createModifyFiltersButton = null; 
  private ExecuteAllButton _executeAllButton  = null;                   
  private CloseButton _closeButton = null;
  /**
   * Stays null until MANAGE mode is first shown, and a new one is made on every entry; the close
   * action and status observer check for null.
   */
  private RepairFilterManagePanel _filterManagePanel = null;
  private ResizeButton _resizeButton = null;
  private SurfaceMeshRepairPanel _repairPanel = null;
  private RepairQueryFilterManager _filterManager = null;
  /**
   * Only stored and returned here; callers decide what the index refers to.
   */
  private int _lastSelectedFilter = 0;
  /**
   * Lower bound applied when a drag narrows the panel, and also the starting width of MANAGE mode.
   */
  private final int MIN_WIDTH = 380;
  /**
   * Gap kept between the panel and the scene view's width when a drag widens the panel; also the
   * scroll pane's minimum height.
   */
  private final int SCENE_BUFFER = 50;
  /**
   * Width last set by a drag; updatePanel reapplies it when MANAGE mode is rebuilt.
   */
  private int _userSpecifiedWidth = MIN_WIDTH;
  private SurfaceMeshWidgetFilterBrowsePanel _browseFilterPanel = null;

  private static final ImageIcon VERTICAL_ELLIPSIS_ICON = 
  new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/VerticalSplittericon.png"));
  
  public SearchAndFindPanel(SurfaceMeshRepairPanel panel)
  {
    _repairPanel = panel;
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(NeoGui.createSpacedBorder());
    setFocusable(false);
    // The repair panel must be stored before makeWidgets runs, because the buttons and browse
    // panel are built with getPanel().
    _filterManager = panel.getWidget().getSearchAndFindController().getOptions().getFilterManager();
    makeWidgets();
    addFilterStatusObservers();
  }
  
  public final void makeWidgets()
  {
    _filterSummaryPanel = new FilterSummaryPanel();
    _createModifyFiltersButton = new ManageFiltersButton();
    _executeAllButton = new ExecuteAllButton();
    // The browse panel has to exist before installResetViewObserver, which silently does nothing
    // while it is null.
    _browseFilterPanel = new SurfaceMeshWidgetFilterBrowsePanel(getPanel(), true);
    installResetViewObserver();
    _closeButton = new CloseButton();
    _resizeButton = new ResizeButton();
  }

  /**
   * Returns the same object as getRepairPanel, typed as the general widget panel that the actions
   * and the browse panel take.
   */
  public SurfaceMeshWidgetPanel getPanel()
  {
    return _repairPanel;
  }

  public SurfaceMeshRepairPanel getRepairPanel()
  {
    return _repairPanel;
  }

  /**
   * The display mode of the parent slide out.
   * 
   * @return The display mode.
   */
  public SceneLayerBase.DispMode getDisplayMode()
  {
    // Without a diagnostics slide-out, the panel is treated as being in FULL mode.
    if (_repairPanel.getDiagnosticsSlideOutPanel() != null) {
      return _repairPanel.getDiagnosticsSlideOutPanel().getDisplayMode();
    }
    else { 
      return SceneLayerBase.DispMode.FULL; 
    }
  }
                        
  public void enableManageButton(boolean state)
  {
    _createModifyFiltersButton.enableManageButton(state);
  }

  public void setLastSelectedFilter(int val)
  {
    _lastSelectedFilter = val;
  }

  public int getLastSelectedFilter()
  {
    return _lastSelectedFilter;
  }
  
  /**
   * True when the manager has no filters or none of them is enabled; one enabled filter is enough
   * to return false.
   */
  protected boolean areFiltersDisabled()
  {
    if (_filterManager.getChildrenCount() < 1) {
      return true;
    }
    Vector<RepairQueryFilter> allFilters = (Vector) _filterManager.getChildren();
    for (Object f : allFilters) {
      if (((RepairQueryFilter) f).getIsEnabled()) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Works on a copy of the children; with no enabled filters it returns true, so Execute All stays
   * disabled when there is nothing to run.
   */
  protected boolean areEnabledFiltersUpToDate()
  {
    Vector<RepairQueryFilter> allFilters = new Vector<RepairQueryFilter>((Vector) _filterManager.getChildren());
    Vector<RepairQueryFilter> enabledFilters = new Vector<RepairQueryFilter>();
    for (RepairQueryFilter filter : allFilters) {
      if (filter.getIsEnabled()) {
        enabledFilters.add(filter);
      }
    }
    if (enabledFilters.size() < 1) {
      return true;
    }
    for (RepairQueryFilter filter : enabledFilters) {
      if (!filter.getIsUpToDate()) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Execute All is enabled exactly when some enabled filter is out of date: with two enabled
   * filters and one stale, this returns true.
   */
  public boolean shouldExecuteAllBeEnabled()
  {
    if (areEnabledFiltersUpToDate()) {
      return false;
    }
    else {
      return true;
    }             
  }  
  
  /**
   * Registers a new observer on each filter present now; filters added later get none unless a
   * caller attaches one from getFilterStatusChangeObserver.
   */
  private final void addFilterStatusObservers()
  {
    Vector<RepairQueryFilter> allFilters = new Vector<RepairQueryFilter>((Vector) _filterManager.getChildren());
    for (RepairQueryFilter filter : allFilters) {
      RepairQueryFilter rqf = filter;
      FilterStatusChangeObserver filterStatusChangeObserver = new FilterStatusChangeObserver();
      rqf.getStatusChangedObservable().addObserver(filterStatusChangeObserver);
    }
  }

  /**
   * Each call returns a fresh observer that the caller must register itself.
   */
  public FilterStatusChangeObserver getFilterStatusChangeObserver()
  {
    return new FilterStatusChangeObserver();
  }
 
  public JPanel updatePanel(SceneLayerBase.DispMode dispMode)
  {
    // The size is read before removeAll so MANAGE mode can keep the current height.
    Dimension dims = getSize();
    removeAll();
    // Clearing the preferred size lets every mode except MANAGE size itself from its contents.
    setPreferredSize(null);
    switch (dispMode) 
    {
      case CLOSED:
      {
        // CLOSED leaves the panel empty and detaches the browse panel's reset-view observer.
        uninstallResetViewObserver();
        break;
      }
      case SUMMARY:
      {
        add(_filterSummaryPanel.getContent());
        break;
      }
      case FULL:                             
      { 
        add(NeoGui.unrelatedVerticalStrut());
        // define scrollPane
        _scrollPane = new SearchAndFindScrollPane(_filterSummaryPanel.getContent());
        add(_scrollPane);
        add(NeoGui.unrelatedVerticalStrut());
        add(_browseFilterPanel);
        _browseFilterPanel.addBrowseButtonKeyBindings();
        add(NeoGui.unrelatedVerticalStrut());
        _createModifyFiltersButton.enableManageButton(true);
        // Enabled only when some enabled filter is stale, matching what the status observer sets
        // later.
        _executeAllButton.enableExecuteAllButton(shouldExecuteAllBeEnabled());
        _executeAllButton.addExecuteButtonKeyBinding();
        
        // aligns the buttons
        JPanel buttonPanel = NeoGui.createVerticalPanel(12);
        buttonPanel.add(_createModifyFiltersButton);
        buttonPanel.add(_executeAllButton);
        add(NeoGui.createCenteredHorizontalBoxPanel(buttonPanel));
        add(Box.createVerticalGlue());
        break;
      }
      case MANAGE:                                
      {
        // A new manage panel replaces any earlier one, so the close action and status observer
        // always act on the latest.
        _filterManagePanel = new RepairFilterManagePanel(getPanel(), this);
        _filterManagePanel.setInitialState();
        _filterManagePanel.setFocusable(false);
        JPanel subPanel = new JPanel();
        subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.Y_AXIS));
        subPanel.add(_filterManagePanel);
        subPanel.add(NeoGui.unrelatedVerticalStrut());
        subPanel.add(NeoGui.createCenteredHorizontalBoxPanel(_closeButton));
        subPanel.add(NeoGui.unrelatedVerticalStrut());
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(_resizeButton, BorderLayout.WEST);
        mainPanel.add(subPanel, BorderLayout.CENTER);
        add(mainPanel);
        // Starts at MIN_WIDTH (380) and then follows the last drag. It also applies while a drag is
        // being applied, so the size just set by the drag stands.
        if (_userSpecifiedWidth > 0) {
          setPreferredSize(new Dimension(_userSpecifiedWidth, dims.height));
        }
        break;
      }
      default:
        break;
    }
    return this;
  }
  
  public void reset()
  {
  }
  
  /**
   * Detaches the browse observer and, whatever caused the close, turns display back on for every
   * filter the repair panel reports as displayed.
   */
  public void onClose()
  {
    _browseFilterPanel.removeBrowseChangeObserver();
    // when the panel is closed for any reason, make sure all filters
    // are set to be displayed again.
    for (RepairQueryFilter filter : _repairPanel.getDisplayedFilters()) {
        filter.setIsDisplayed(true);
    }   
  }
  
  public void uninstallResetViewObserver() 
  {
    if (_browseFilterPanel != null) {
      _browseFilterPanel.uninstallResetViewObserver();
    }
  }

  public void installResetViewObserver() 
  {
    if (_browseFilterPanel != null) {
      _browseFilterPanel.installResetViewObserver();
    }
  }
  
  public void restoreActiveFilters()
  {
    _repairPanel.restoreActiveFilters();
  }

  public void disableActiveFilters()
  {
    _repairPanel.disableActiveFilters();
  }
  
  /**
   * The class to show the list of enabled filters.
   */
  private class FilterSummaryPanel extends JPanel
  {
    public FilterSummaryPanel()
    {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      setFocusable(false);
    }
    
    /**
     * Every call rebuilds the rows before returning this same panel.
     */
    public JPanel getContent()
    {
      makePanel();
      return this;
    }
    
    public void update()
    {
      makePanel();
    }

    public final void makePanel()
    {
      // The new rows are collected before removeAll, then swapped in, with repaint and revalidate
      // making the change visible.
      Vector<JPanel> filterSummaryComponents = new Vector<JPanel>();
      getFilterSummaryComponents(filterSummaryComponents);
      removeAll();
      NeoGui.setVerticalLayout(this, 6);
      if (filterSummaryComponents.size() > 0) {
        for (JPanel p : filterSummaryComponents) {
          add(p);
        }
      }
      repaint();
      revalidate();
    }

    /**
     * Besides filling the given vector, this replaces the outer panel's _enabledFilters with the
     * currently enabled filters.
     */
    public void getFilterSummaryComponents(Vector<JPanel> filterSummaryComponents)
    {
      Vector<RepairQueryFilter> allFilters = (Vector) _filterManager.getChildren();

      _enabledFilters = new Vector<RepairQueryFilter>();

      //Load enabled filters into For loop  to create a list of summary components.
      for (RepairQueryFilter f : allFilters) {
        if (f.getIsEnabled()) {
          _enabledFilters.add(f);
        }
      }
      RepairQueryFilter filter = null;

      for (int i = 0; i < _enabledFilters.size(); i++) {
        filter = _enabledFilters.elementAt(i);
        filterSummaryComponents.add(new FilterSummaryComponentPanel(filter, getRepairPanel()));
      }
    }
  }   

  /**
   * A class to add a scrolling pane.
   */
  private class SearchAndFindScrollPane extends JScrollPane
  {
    public SearchAndFindScrollPane(JPanel panel)
    {
      super(panel);
      setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      // The maximum height is the summary's preferred height, so the pane never grows past its
      // rows; below that it scrolls, down to a 50-pixel minimum.
      setMaximumSize(new Dimension(Short.MAX_VALUE, panel.getPreferredSize().height));
      setMinimumSize(new Dimension(Short.MAX_VALUE, SCENE_BUFFER));
      getVerticalScrollBar().setUnitIncrement(10); 
      setBorder(null);
    }
  }

  /**
   * Class for the button to resize the panel
   */
  private class ResizeButton extends JPanel
  {
    private JButton _resizeButton = null;
    
    public ResizeButton()
    {
      setLayout(new BorderLayout());
      makeButton();
    }

    public final void makeButton()
    {
      // The button is only a drag handle: it has no action, and resizing comes from the motion
      // listener.
      _resizeButton = new JButton(VERTICAL_ELLIPSIS_ICON);
      _resizeButton.setBorder(null);
      _resizeButton.setFocusable(false);
      _resizeButton.setContentAreaFilled(false);
      _resizeButton.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
      ResizeMotionListener motionListener = new ResizeMotionListener();
      _resizeButton.addMouseMotionListener(motionListener);
      // Pinned to 6 pixels wide so the handle stays a thin strip on the panel's west side.
      _resizeButton.setMaximumSize(new Dimension(6, _resizeButton.getPreferredSize().height));
      _resizeButton.setMinimumSize(new Dimension(6, _resizeButton.getPreferredSize().height));
      add(_resizeButton);
    }
  }

  /**
   * Class for mouse listener to resize the panel
   */
  private class ResizeMotionListener implements MouseMotionListener
  {
    @Override
    public void mouseMoved(MouseEvent e)
    {
      // do nothing
    }

      @Override
    public void mouseDragged(MouseEvent e)
    {
      // Reads the outer panel's size. The handle sits on the left edge, so a negative x widens the
      // panel and a positive x narrows it: at width 400, x = -30 gives 430, and x = +40 gives 360,
      // raised to 380.
      Dimension dims = getSize();
      dims.width -= e.getX();
      if (e.getX() > 0 && dims.width < MIN_WIDTH) {
        dims.width = MIN_WIDTH;
      }
      // Each bound is enforced only in the direction of the drag: with a 1000-pixel scene view,
      // widening stops at 950.
      if (e.getX() < 0 && dims.width > (_repairPanel.getDiagnosticsSlideOut().getSceneViewWidth()-SCENE_BUFFER)) {
        dims.width = _repairPanel.getDiagnosticsSlideOut().getSceneViewWidth()-SCENE_BUFFER;
      }
      // Stored so later MANAGE rebuilds keep this width rather than returning to MIN_WIDTH.
      _userSpecifiedWidth = dims.width;
      setPreferredSize(dims);
      repaint();
      revalidate();
      // Lets the slide-out lay itself out again around the new width.
      _repairPanel.getDiagnosticsSlideOut().updateDueToManualResizing();
    }
  }

  /**
   * Class for the button to execute filters
   */
  private class ExecuteAllButton extends JPanel
  {
    private JButton _executeAllButton = null;
    
    public ExecuteAllButton()
    {
      NeoGui.setVerticalLayout(this);
      makeButton();
    }

    public final void makeButton()
    {
      _executeAllButton = new JButton();
      ExecuteAllAction executeAllAction = new ExecuteAllAction(getPanel());
      _executeAllButton.setAction(executeAllAction);
      _executeAllButton.setText(EXECUTE_ALL);
      _executeAllButton.setFocusable(false);
      add(_executeAllButton);
      setMaximumSize(new Dimension(Short.MAX_VALUE, _executeAllButton.getPreferredSize().height));
    }

    public void enableExecuteAllButton(boolean state)
    {
      // Enabling goes through the action, so the button and its key binding change together.
      _executeAllButton.getAction().setEnabled(state);
    }

    /**
     * Binds Ctrl+X to the action; it is called on every FULL rebuild.
     */
    public void addExecuteButtonKeyBinding()
    {
        ((ButtonAction) _executeAllButton.getAction()).addKeyBinding(KeyEvent.VK_X, KeyEvent.CTRL_MASK, true);
    }

    private class ExecuteAllAction extends ButtonAction
    {
      public ExecuteAllAction(SurfaceMeshWidgetPanel panel)
      {
        super(EXECUTE_ALL_TIP, panel);
        setEnabled(true);
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e)
      {
        // Queues the operation to run later on the event thread instead of inside the action
        // handler.
        EdtUtils.invokeLater(new Runnable() 
        {
          @Override
          public void run()
          {
            new ExecuteAllFiltersOperation(getPanel()).execute();
          }
        });
      }
    }
  }

  /**
   * Runs every repair query filter under the manual repair lock operation built from the panel's
   * simulation process object.
   */
  @StarOperation(title="Executing All Repair Filters")
  private class ExecuteAllFiltersOperation extends ManualRepairLockOperation
  {
    public ExecuteAllFiltersOperation(SurfaceMeshWidgetPanel panel)
    {
      super(panel.getSimulationProcessObject(), panel);
    }

    @Override
    protected void performAction()
    {
      _filterManager.executeAllRepairQueryFilters();
    }

    @Override
    protected void finish()
    {
      // Notifies the summary observable after the base finish, so the slide-out refreshes once
      // execution completes.
      super.finish();
      getRepairPanel().getDiagnosticsSlideOutPanel().getSummaryButtonObservable().notifyObservers();
    }

    @Override
    protected void onError(Exception e)
    {
      // Notifies before the base error handling, so the slide-out refreshes even when execution
      // fails.
      getRepairPanel().getDiagnosticsSlideOutPanel().getSummaryButtonObservable().notifyObservers();
      super.onError(e);
    }
  }

  /**
   * Class for the button to create/modify filters
   */
  private class ManageFiltersButton extends JPanel
  {
    private JButton _createModifyButton = null;
    
    public ManageFiltersButton()
    {
      NeoGui.setVerticalLayout(this);
      makeButton();
    }

    public final void makeButton()
    {
      _createModifyButton = new JButton();
      CreateModifyAction createModifyAction = new CreateModifyAction(getPanel());
      _createModifyButton.setAction(createModifyAction);
      _createModifyButton.setText(MANAGE_SEARCH_FILTERS);
      _createModifyButton.setFocusable(false);
      add(_createModifyButton);
      setMaximumSize(new Dimension(Short.MAX_VALUE, _createModifyButton.getPreferredSize().height));
    }

    public void enableManageButton(boolean state)
    {
      _createModifyButton.getAction().setEnabled(state);
    }

    private class CreateModifyAction extends ButtonAction
    {
      public CreateModifyAction(SurfaceMeshWidgetPanel panel)
      {
        super(MANAGE_SEARCH_FILTERS_TIP, panel);
        // Shift+W is bound once, when the action is built.
        addKeyBinding(KeyEvent.VK_W, KeyEvent.SHIFT_MASK, true);
        setEnabled(true);
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e)
      {
        // Only notifies the slide-out's manage observable; the mode change and rebuild come from
        // whoever observes it.
        getRepairPanel().getDiagnosticsSlideOutPanel().getManageButtonObservable().notifyObservers();
      }
    }
  }

  /**
   * Class for the button to close the filter manage panel.
   */
  private class CloseButton extends JPanel
  {
    private JButton _closeButton = null;

    public CloseButton()
    {
      NeoGui.setVerticalLayout(this);
      makeButton();
    }

    public final void makeButton()
    {
      _closeButton = new JButton();
      ClosePanelAction closePanelAction = new ClosePanelAction(getPanel());
      _closeButton.setAction(closePanelAction);
      _closeButton.setText(CLOSE);
      _closeButton.setAlignmentX(JButton.CENTER_ALIGNMENT);
      _closeButton.setFocusable(false);
      _closeButton.setEnabled(true);
      add(_closeButton);
      setMaximumSize(new Dimension(100, _closeButton.getPreferredSize().height));
      setPreferredSize(new Dimension(100, _closeButton.getPreferredSize().height));
    }

    private class ClosePanelAction extends ButtonAction 
    {
      public ClosePanelAction(SurfaceMeshWidgetPanel panel)
      {
        super(CLOSE_TIP, panel);
        addKeyBinding(KeyEvent.VK_SPACE, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK, true);
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e)
      {
        // Focus is cleared first so no field inside the manage panel keeps it after the panel goes
        // away.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
        // Acts only in MANAGE mode; it notifies the same observable as the Manage button and then
        // lets the manage panel clean up.
        if (getDisplayMode() == SceneLayerBase.DispMode.MANAGE) {
          getRepairPanel().getDiagnosticsSlideOutPanel().getManageButtonObservable().notifyObservers();
          if (_filterManagePanel != null) {
            _filterManagePanel.onClose();
          }
        }
      }
    }
  }

  /**
   * Observer for filter status changes, informs other components in the panel to update
   * themselves because the filter status has changed.
   */
  private class FilterStatusChangeObserver extends NeoObserver
  {
    @Override
    public void update(NeoSubject subject, Object arg)
    {
      // Execute All is re-evaluated on every status change of any observed filter.
      _executeAllButton.enableExecuteAllButton(shouldExecuteAllBeEnabled());
      if (_filterManagePanel != null) {
        // The argument must be a NeoProperty carrying the filter name; if no filter has that name,
        // only the filter buttons are refreshed.
        String filterName = ((NeoProperty) arg).getString("FilterName");
        RepairQueryFilter filter = _filterManager.hasObject(filterName);
        if (filter != null) {
          _filterManagePanel.updateStatus(filter);
        }
        _filterManagePanel.enableFilterButtons();
      }
    }  
  }
}
