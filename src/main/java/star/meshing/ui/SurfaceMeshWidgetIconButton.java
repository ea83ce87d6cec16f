/*
 * Base for icon push buttons in the surface-mesh widget that may offer an options popup. It loads
 * the icon from the core module icon folder and supplies a one-item popup menu that opens the
 * options dialog. It tracks the open options panel through a visibility listener that flips the
 * split arrow. showOptions also deselects the selected toggle tool in each pane of the tab panel.
 * Selection and display enablement are delegated to the button's action when there is one.
 */
package star.meshing.ui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.openide.util.Utilities;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public abstract class SurfaceMeshWidgetIconButton extends SurfaceMeshWidgetButton
{
  @StarField("Options...")
  private static final String OPTIONS_LABEL = Localizer.getField("OPTIONS_LABEL");

  private static Icon horizontalEllipsisActiveIcon = new ImageIcon(Utilities.loadImage("star/coremodule/icons/HorizontalEllipsisActive.png"));
  private static Icon verticalEllipsisActiveIcon = new ImageIcon(Utilities.loadImage("star/coremodule/icons/VerticalEllipsisActive.png"));
  private static Icon horizontalEllipsisIcon = new ImageIcon(Utilities.loadImage("star/coremodule/icons/HorizontalEllipsis.png"));
  private static Icon verticalEllipsisIcon = new ImageIcon(Utilities.loadImage("star/coremodule/icons/VerticalEllipsis.png"));

  private RepairOptionsPanelBase _optionsPanel = null;

  protected SurfaceMeshRepairTabPanelBase _tabPanel = null;

  public SurfaceMeshWidgetIconButton(String iconName, String toolTip, SurfaceMeshWidgetPanel panel)
  {
    super(panel);

    // iconName is a file name inside the core module icon folder, not a full path.
    setIcon(new ImageIcon(Utilities.loadImage("star/coremodule/icons/" + iconName)));
    setToolTipText(toolTip);
    setMargin(new Insets(1, 1, 1, 1));
  }

  public boolean hasOptionsMenu()
  {
    return hasOptionsDialog();
  }

  public void useEllipsisSplitIcon()
  {
    // The ellipsis runs across the layout: vertical buttons get the horizontal ellipsis and
    // horizontal ones the vertical ellipsis, and the active variant is set as the split's disabled
    // icon.
    if (isVertical())
    {
      setSplitIcon(horizontalEllipsisIcon);
      setSplitDisabledIcon(horizontalEllipsisActiveIcon);
    }
    else
    {
      setSplitIcon(verticalEllipsisIcon);
      setSplitDisabledIcon(verticalEllipsisActiveIcon);
    }
  }

  @Override
  public boolean isEnabled()
  {
    //By default a button is enabled.
    return true;
  }

  @Override
  public void execute()
  {
    // Do nothing
  }

  /**
   * Built fresh on each call, with one item that opens the options dialog.
   */
  @Override
  public JPopupMenu createOptionsMenu()
  {
    JPopupMenu menu = new JPopupMenu();
    JMenuItem options = new JMenuItem(OPTIONS_LABEL);
    options.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showOptionsDialog();
      }
    });
    menu.add(options);
    return menu;
  }

  protected RepairOptionsPanelBase getOptionsPanel()
  {
    return _optionsPanel;
  }

  /**
   * When the panel's visible property turns false, the arrow points down and the field is cleared,
   * so getOptionsPanel returns null until another panel is set. Any other new value points the
   * arrow up. A null argument clears the field without adding a listener.
   */
  protected void setOptionsPanel(RepairOptionsPanelBase optionsPanel)
  {
    _optionsPanel = optionsPanel;

    if (_optionsPanel != null)
    {
      _optionsPanel.addPropertyChangeListener("visible", new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
          if (Boolean.FALSE.equals(evt.getNewValue()))
          {
            setArrowDown();
            _optionsPanel = null;
          }
          else
          {
            setArrowUp();
          }          
        }
      });          
    }
  }

  @Override
  public void showOptions()
  {
    super.showOptions();
    // In each pane, the first selected toggle button has its options hidden and is deselected. The
    // break only ends that pane's inner loop, so the other panes are still checked. _tabPanel must
    // already be set by a subclass, since it is read here.
    for (SurfaceMeshWidgetPane pane : _tabPanel.getTabPanes())
    {
      for (SurfaceMeshWidgetIconToggleButton tb : pane.getToggleButtons())
      {
        if (tb.isSelected())
        {
          tb.hideOptions();
          tb.setSelected(false);
          break;
        }
      }
    }
    // Runs after the deselection, so the panel updates its actions against the cleared state.
    getPanel().updateActionsAfterOptionsChange();
  }

  public boolean hasOptionsDialog()
  {
    return false;
  }

  public boolean getShowPartPoint()
  {
    return getPanel().getWidget().getShowPartPoints();
  }

  /**
   * The action, when present, must be a RepairSelectionAction or the cast fails; with no action
   * the button counts as enabled.
   */
  public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
  {
    if (getAction() != null)
    {
      return ((RepairSelectionAction)getAction()).isEnabledBySelection(numSelectedFaces, numSelectedEdges, numSelectedVertices);
    }
    return true;
  }

  /**
   * Same delegation and default as isEnabledBySelection, using displayed rather than selected
   * counts.
   */
  public boolean isEnabledByDisplayed(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices)
  {
    if (getAction() != null)
    {
      return ((RepairSelectionAction)getAction()).isEnabledByDisplayed(numDisplayedFaces, numDisplayedEdges, numDisplayedVertices);
    }
    return true;
  }
}
