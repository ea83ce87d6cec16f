package star.meshing.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

import org.openide.util.ImageUtilities;

import star.base.neo.SplitButton;
import star.base.neo.SplitButtonActionListener;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetBase;

/**
 * Generic split button for the surface mesh widget.
 * Supports showing the execution status (out of date, executing, up to date, error) of results
 */

public abstract class SurfaceMeshWidgetButton extends SplitButton
{
  static public final @StarField(" (results up to date)") String UP_TO_DATE = Localizer.getField("UP_TO_DATE");
  static public final @StarField(" (results out of date)") String OUT_OF_DATE = Localizer.getField("OUT_OF_DATE");
  static public final @StarField(" (executing)") String EXECUTING = Localizer.getField("EXECUTING");
  static public final @StarField(" (error during execution)") String ERROR_MSG = Localizer.getField("ERROR_MSG");
  /**
   * Execution status of a button's results; it selects both the icon and the hint text.
   */
  public static enum RunStatus
  { OutOfDate, //yellow warning
    Executing, //Hour glass
    UpToDate, //Tick mark
    HasError //Error
  }

  private SurfaceMeshWidgetPanel _panel = null;
   // True when this button is enabled based on the current selection
  private boolean _enabledBySelection = false;
   // True when this button is enabled based on what is currently displayed
  private boolean _enabledByDisplay = false;
  /**
   * Only recorded by setVisible; the component's own visibility is left as it is.
   */
  private boolean _visible = true;

  /**
   * Loaded once per class and shared by all buttons.
   */
  protected final static ImageIcon YELLOW_WARNING_ICON = ImageUtilities.loadImageIcon("star/coremodule/icons/yellowWarningIcon.png", false);
  protected final static ImageIcon RED_ERROR_ICON = ImageUtilities.loadImageIcon("star/coremodule/icons/redWarningIcon.png", false);
  protected final static ImageIcon TICK_MARK_ICON = ImageUtilities.loadImageIcon("star/coremodule/icons/greenTickMarkIcon.png", false);
  protected final static ImageIcon HOUR_GLASS_ICON = ImageUtilities.loadImageIcon("star/coremodule/icons/hourGlassIcon.png", false);

  /**
   * 
   * @return the ImageIcon to be used with the button based on the current execution status 
   */
  public final ImageIcon getIcon(RunStatus status){
    // A null status throws NullPointerException here. The default branch is never reached by the
    // four current constants.
    switch (status) {
      case OutOfDate:
        return YELLOW_WARNING_ICON; 
      case Executing:
        return HOUR_GLASS_ICON; 
      case UpToDate:
        return TICK_MARK_ICON;
      case HasError:
        return RED_ERROR_ICON;
      default:
        return YELLOW_WARNING_ICON;
    }
  }
  
  /**
   * 
   * @return the hint to be used with the button based on the current execution status 
   */
  public final String getHint(RunStatus status){
    // Each hint begins with a space so it can be appended directly to other text. The default
    // branch returns an empty hint.
    switch (status) {
      case OutOfDate:
        return OUT_OF_DATE; 
      case Executing:
        return EXECUTING; 
      case UpToDate:
        return UP_TO_DATE;
      case HasError:
        return ERROR_MSG;
      default:
        return new String("");
    }
  }

  public SurfaceMeshWidgetButton(SurfaceMeshWidgetPanel panel)
  {
    _panel = panel;
    // Overrides of hasOptionsMenu run here, before subclass fields are initialised, so they must
    // not depend on those fields. A split size of 0 removes the options part.
    if(!hasOptionsMenu()){
      setSplitSize(0);
    }
    if(hasOptionsMenu()){
      // With an options menu the button is 42 long plus 12 for the split, so 54 x 42 when vertical
      // and 42 x 54 otherwise. Without a menu it is 42 x 42.
      if(isVertical())
        setSize(new Dimension(54, 42));
      else
        setSize(new Dimension(42, 54));
    }else{
      setSize(new Dimension(42, 42));
    }
    // Clicking the split part opens the options; clicking the main part runs execute.
    addSplitButtonActionListener(new SplitButtonActionListener() {
      @Override
      public void splitButtonClicked(ActionEvent e) {
        showOptions();
      }

      @Override
      public void buttonClicked(ActionEvent e) {
        execute();
      }
    });
    // Clicking the button does not take keyboard focus.
    setFocusable(false);                          
  }


  @Override
  public void setVisible(boolean visible) {
    _visible = visible;
  }
  public abstract void execute();
  public void showOptionsDialog(){
  }
  public void showOptions(){
  }
        
  public SurfaceMeshWidgetPanel getPanel() {
    return _panel;
  }

  public SurfaceMeshRepairPanel getRepairPanel() {
    // Throws ClassCastException when the panel is not a SurfaceMeshRepairPanel.
    return (SurfaceMeshRepairPanel)_panel;
  }

  public SurfaceMeshWidgetBase getWidget() { return _panel.getWidget(); }
  public SurfaceMeshWidget getRegionWidget() { return _panel.getRegionWidget(); }
  public PartSurfaceMeshWidget getPartWidget() { return _panel.getPartWidget(); }

  public boolean hasOptionsMenu() { return false; }
  public JPopupMenu createOptionsMenu(){
    return null;
  }

  /**
   * Stores the subclass verdict, then enables the button only when both verdicts allow it.
   */
  public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
    _enabledBySelection = isEnabledBySelection(numSelectedFaces, numSelectedEdges, numSelectedVertices);
    setEnabled(_enabledBySelection && _enabledByDisplay);
  }
  public void updateAfterDisplayChange(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
    _enabledByDisplay = isEnabledByDisplayed(numDisplayedFaces, numDisplayedEdges, numDisplayedVertices);
    setEnabled(_enabledBySelection && _enabledByDisplay);
  }
  /**
   * Default hooks return true; subclasses override them to limit when the button is enabled.
   */
  protected boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) { return true; }
  protected boolean isEnabledByDisplayed(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) { return true; }
}
