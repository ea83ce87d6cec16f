package star.meshing.ui;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.VerticalLayout;
import org.openide.util.ImageUtilities;

import star.base.neo.NeoGui;

/**
 * UI Base class for the prep tab
 */
public abstract class SurfaceMeshRepairTabPanelBase extends JPanel
{

  /** The possible panes that can be present in the tab */
  public enum TabPanes{ REPAIR, GLOBAL, QUERY, ORGANIZE, DEBUG };
  
  protected SurfaceMeshRepairPanel   _panel = null;
  protected DNDTaskPaneContainer     _taskPaneContainer = null;
  protected JPanel                   _optionsPanel = null;
  protected RepairOptionsPanelBase   _currentPanel = null;
  private SurfaceMeshWidgetIconToggleButton _currentButton = null;
  
  public SurfaceMeshRepairPanel getPanel()
  {
    return _panel;
  }
  
  public SurfaceMeshWidgetIconToggleButton getCurrentToggleButton()
  {
    return _currentButton;
  }

  public void setCurrentToggleButton(SurfaceMeshWidgetIconToggleButton but)
  {
    _currentButton = but;
  }
  
  public SurfaceMeshRepairTabPanelBase(SurfaceMeshRepairPanel panel)
  {
    super();
    _panel = panel;
    setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
  }

  /**
   * Create the UI
   */
  public void buildWidgets()
  {
    _taskPaneContainer = new DNDTaskPaneContainer();
    ((VerticalLayout)_taskPaneContainer.getLayout()).setGap(12);
    _taskPaneContainer.setBorder(new EmptyBorder(12,12,0,12));
    
    _optionsPanel = new JPanel();
    
    JScrollPane paneScroll = new JScrollPane( _taskPaneContainer, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                   ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    paneScroll.setBorder(null);
    add(paneScroll);
  }
  
  public void showOptionsPanel(RepairOptionsPanelBase options)
  {
    // Only one options panel is current at a time. The previous one gets leave and a hidden event
    // before the new one enters.
    if ( _currentPanel != null ){
      _currentPanel.leave();
      _currentPanel.firePropertyChange("visible", true, false);
      _currentPanel = null;
    }
    
    // enter runs before the panel is added. The visible event fires only once the panel is
    // current.
    options.enter();
    _optionsPanel.removeAll();
    _optionsPanel.setBorder(NeoGui.createTitledNoSpacedBorder(options.getName()));
    _optionsPanel.add(options, BorderLayout.CENTER);
    _optionsPanel.revalidate();
    _currentPanel = options;
    _currentPanel.firePropertyChange("visible", false, true);
  }
  
  public void hideOptionsPanel()
  {
    if ( _currentPanel != null ){
      _currentPanel.leave();
      _currentPanel.firePropertyChange("visible", true, false);
     _currentPanel = null;
    }

    _optionsPanel.removeAll();
    _optionsPanel.setBorder(null);
    // removeAll does not repaint, so without repaint the old contents would stay drawn.
    _optionsPanel.repaint();
    _optionsPanel.revalidate();
    
  }
  
  /**
   * Close and drop the current options panel
   */
  public void onClose()
  {
    // Unlike hideOptionsPanel, this sends no leave or visibility event, only onClose.
    if ( _currentPanel != null ){
      _currentPanel.onClose();
      _currentPanel = null;
    }
  }
  
  public boolean inPartRepairMode(){
    return _panel.getMode() == 2;
  }
  
  public void enter()
  {
    // Layouts are saved and restored per concrete tab class and per part repair flag, so each
    // combination keeps its own arrangement. buildWidgets must have run before enter or leave.
    _taskPaneContainer.restoreLayout(getClass().getName(), inPartRepairMode());
    if ( _currentPanel != null )
      _currentPanel.enter();
  }
 
  public void leave(){
    _taskPaneContainer.saveLayout(getClass().getName(),inPartRepairMode());
    if ( _currentPanel != null )
      _currentPanel.leave();
  }
  
  /**
   * Let the current selected panel reset the view.
   */
  public void reset(){
    if ( _currentPanel != null )
      _currentPanel.reset();
  }

  public DNDTaskPaneContainer getDNDTaskPaneContainer()
  {
    return _taskPaneContainer;
  }
  
  public ImageIcon getIcon()
  {
    return new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/tabIcon1x28.gif"));
  }
  
  @Override
  public String toString()
  {
    return getName();
  }
  
  @Override
  public String getToolTipText()
  {
    return getName();
  }
  
  /**
   * Called when selection changes: forward the update to each pane of the tab
   * @param nsf Number of faces selected
   * @param nse Number of edges selected
   * @param nsv Number of vertices selected
   */
  public void updateAfterSelectionChange(int nsf, int nse, int nsv)
  {
    // getTabPanes must not return null; each pane receives the same three selection counts.
    for ( SurfaceMeshWidgetPane pane : getTabPanes() ){
      pane.updateAfterSelectionChange(nsf, nse, nsv);
    }
  }
 
  /**
   * Get the task panes of the tab
   * @return the task panes
   */
  public abstract Vector<SurfaceMeshWidgetPane> getTabPanes();

  /**
   * Return the name for the tab
   */
  @Override
  public abstract String getName();

  /**
   * Get the mnemonic for the menu
   * @return the integer for the mnemonic
   */
  public abstract int getMnemonic();

}
