/*
 * Supplies the toolbar buttons, keyboard actions and option dialogs that change the surface-mesh
 * selection through the widget's select controller. Each plain button wraps one
 * RepairSelectionAction. That action's actionPerformedSpecific forwards to a controller call, and
 * its isEnabledBySelection decides from the selected face, edge and vertex counts whether it may
 * run. Four multi-buttons each group a select, add, deselect and subset action, for zones,
 * thresholds, boundaries and part surfaces. The boundary and part-surface actions open a fresh
 * Apply/Close dialog holding an ObjectSelector, whose onApply sorts the picked objects by type and
 * calls the controller once per non-empty kind. The multi-grow, attached-edge and attached-vertex
 * options dialogs are built on first use and cached on their buttons.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

import star.base.neo.ClientServerObject;
import star.base.neo.NamedObject;
import star.common.Boundary;
import star.common.FeatureCurve;
import star.common.PartCurve;
import star.common.PartPoint;
import star.common.PartSurface;
import star.common.PartSurfaceContact;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.ApplyCloseSimulationDialog;
import star.coremodule.ui.OkCancelDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.SimulationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetSelectController;
import star.meshing.SurfaceMeshWidgetSelectOptions;
import star.vis.EdtUtils;

public class SurfaceMeshWidgetSelectButtons
{
  //----------------------------------------------------------------------------
  // Constants

  @StarField("Select none")
  public static final String SELECT_NONE =
    Localizer.getField("SELECT_NONE");

  @StarField("Grow selected")
  public static final String GROW_SELECTED =
    Localizer.getField("GROW_SELECTED");

  @StarField("Shrink selected")
  public static final String SHRINK_SELECTED =
      Localizer.getField("SHRINK_SELECTED");

  @StarField("Multiple grow selected")
  public static final String MULTIGROW_SELECTED =
      Localizer.getField("MULTIGROW_SELECTED");

  @StarField("Select attached edges")
  public static final String SELECT_ATTACHED_EDGES =
      Localizer.getField("SELECT_ATTACHED_EDGES");

  @StarField("Select attached vertices")
  public static final String SELECT_ATTACHED_VERTICES =
      Localizer.getField("SELECT_ATTACHED_VERTICES");

  @StarField("Invert selection")
  public static final String INVERT_SELECTION =
      Localizer.getField("INVERT_SELECTION");

  @StarField("Select zone")
  public static final String SELECT_ZONE =
      Localizer.getField("SELECT_ZONE");

  @StarField("Add select zone")
  public static final String ADD_SELECT_ZONE =
      Localizer.getField("ADD_SELECT_ZONE");

  @StarField("Deselect zone")
  public static final String DESELECT_ZONE =
      Localizer.getField("DESELECT_ZONE");

  @StarField("Subset select zone")
  public static final String SUBSET_SELECT_ZONE =
      Localizer.getField("SUBSET_SELECT_ZONE");

  /**
   * The four GRANGE labels name the threshold actions further down, which call the panel's
   * selectRange rather than a controller method.
   */
  @StarField("Select specified threshold")
  public static final String SELECT_GRANGE =
      Localizer.getField("SELECT_GRANGE");

  @StarField("Add select specified threshold")
  public static final String ADD_SELECT_GRANGE =
      Localizer.getField("ADD_SELECT_GRANGE");

  @StarField("Deselect specified threshold")
  public static final String DESELECT_GRANGE =
      Localizer.getField("DESELECT_GRANGE");

  @StarField("Subset select specified threshold")
  public static final String SUBSET_SELECT_GRANGE =
      Localizer.getField("SUBSET_SELECT_GRANGE");

  /**
   * These four labels belong to the boundary actions, which open a dialog listing boundaries and
   * feature curves instead of acting on the current selection directly.
   */
  @StarField("Select faces/edges on boundaries/feature curves")
  public static final String SELECT_BOUNDARY_FACES =
      Localizer.getField("SELECT_BOUNDARY_FACES");

  @StarField("Add select faces/edges on boundaries/feature curves)")
  public static final String ADD_SELECT_BOUNDARY_FACES =
      Localizer.getField("ADD_SELECT_BOUNDARY_FACES");

  @StarField("Deselect faces/edges on boundaries/feature curves")
  public static final String DESELECT_BOUNDARY_FACES =
      Localizer.getField("DESELECT_BOUNDARY_FACES");

  @StarField("Subset select faces/edges on boundaries/feature curves")
  public static final String AND_BOUNDARY_FACES =
      Localizer.getField("AND_BOUNDARY_FACES");

  /**
   * These four labels belong to the part-surface actions, which open a dialog listing part
   * surfaces, part curves, part points and surface contacts.
   */
  @StarField("Select faces/edges on part surfaces/part curves")
  public static final String SELECT_PARTSURFACE_FACES =
      Localizer.getField("SELECT_PARTSURFACE_FACES");

  @StarField("Add select faces/edges on part surfaces/part curves")
  public static final String ADD_SELECT_PARTSURFACE_FACES =
      Localizer.getField("ADD_SELECT_PARTSURFACE_FACES");

  @StarField("Deselect faces/edges on part surfaces/part curves")
  public static final String DESELECT_PARTSURFACE_FACES =
      Localizer.getField("DESELECT_PARTSURFACE_FACES");

  @StarField("Subset select faces/edges on part surfaces/part curves")
  public static final String AND_PARTSURFACE_FACES =
      Localizer.getField("AND_PARTSURFACE_FACES");

  /**
   * The four _FEA labels replace the matching part-surface labels in both Action.NAME and
   * Action.SHORT_DESCRIPTION when getShowPartPoint() is true as the action is constructed, so the
   * menu text then also mentions vertices and part points.
   */
  @StarField("Select faces/edges/vertices on part surfaces/part curves/part points")
  public static final String SELECT_PARTSURFACE_FACES_FEA =
                             Localizer.getField("SELECT_PARTSURFACE_FACES_FEA");

  @StarField("Add select faces/edges/vertices on part surfaces/part curves/part points")
  public static final String ADD_SELECT_PARTSURFACE_FACES_FEA =
                             Localizer.getField("ADD_SELECT_PARTSURFACE_FACES_FEA");

  @StarField("Deselect faces/edges/vertices on part surfaces/part curves/part points")
  public static final String DESELECT_PARTSURFACE_FACES_FEA =
                             Localizer.getField("DESELECT_PARTSURFACE_FACES_FEA");

  @StarField("Subset select faces/edges/vertices on part surfaces/part curves/part points")
  public static final String AND_PARTSURFACE_FACES_FEA =
                             Localizer.getField("AND_PARTSURFACE_FACES_FEA");

  //----------------------------------------------------------------------------
  // Public Methods and for Buttons and Actions

  public static class ClearSelectionButton extends SurfaceMeshWidgetIconButton
  {
    /**
     * Passes the icon and label to the superclass, then installs a ClearSelectionAction, so the
     * click handler, key binding and enablement come from the action. setText("") comes after
     * setAction so that any text the action put on the button is cleared again, leaving only the
     * icon.
     */
    public ClearSelectionButton( SurfaceMeshWidgetPanel panel )
    {
      super("clearselection.gif", SELECT_NONE, panel);
      ClearSelectionAction buttonAction = new ClearSelectionAction(panel);
      setAction(buttonAction);
      setText("");
      // This is the only button in this file given an explicit 36 by 36 size; the others keep
      // whatever size their superclass sets.
      setSize(new Dimension(36, 36));
    }
  }

  //----------------------------------------------------------------------------
  // Private Methods and Classes

  private static class ClearSelectionAction extends RepairSelectionAction
  {
    /**
     * Binds Shift+N and the same icon the button uses, so the menu entry and the toolbar button
     * look alike and lead to the same clearSelected call.
     */
    public ClearSelectionAction( SurfaceMeshWidgetPanel panel )
    {
      super(SELECT_NONE, panel);
      addKeyBinding(KeyEvent.VK_N, InputEvent.SHIFT_MASK, true);
      addActionIcon("clearselection.gif");
    }

    /**
     * There is no isEnabledBySelection override here, so clearing follows the enablement rule
     * inherited from RepairSelectionAction.
     */
    public void actionPerformedSpecific( ActionEvent e )
    {
      getWidget().getSelectController().clearSelected();
    }
  }

  //----------------------------------------------------------------------------
  // Public Methods and for Buttons and Actions

  public static class GrowSelectionButton extends SurfaceMeshWidgetIconButton
  {
    public GrowSelectionButton( SurfaceMeshWidgetPanel panel )
    {
      // Follows the same pattern as the clear button (icon, then action, then empty text), without
      // the fixed size.
      super("growselection.gif", GROW_SELECTED, panel);
      GrowSelectionAction buttonAction = new GrowSelectionAction(panel);
      setAction(buttonAction);
      setText("");
    }
  }

  //----------------------------------------------------------------------------

  private static class GrowSelectionAction extends RepairSelectionAction
  {
    /**
     * Gets two bindings: the numeric-keypad plus with no modifier, and Shift plus the equals key,
     * which gives '+' on a US layout. Either key reaches the same growSelected call.
     */
    public GrowSelectionAction( SurfaceMeshWidgetPanel panel )
    {
      super(GROW_SELECTED, panel);
      addKeyBinding(KeyEvent.VK_ADD, 0, true);
      addKeyBinding(KeyEvent.VK_EQUALS, InputEvent.SHIFT_MASK, true);
      addActionIcon("growselection.gif");
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      // Delegates entirely to the controller; growing has no enablement override, so it uses the
      // inherited rule.
      getWidget().getSelectController().growSelected();
    }
  }

  //----------------------------------------------------------------------------
  // Public Methods and for Buttons and Actions

  public static class ShrinkSelectionButton extends SurfaceMeshWidgetIconButton
  {
    public ShrinkSelectionButton( SurfaceMeshWidgetPanel panel )
    {
      super("shrinkselection.gif", SHRINK_SELECTED, panel);
      ShrinkSelectionAction buttonAction = new ShrinkSelectionAction(panel);
      setAction(buttonAction);
      setText("");
    }
  }

  //----------------------------------------------------------------------------

  private static class ShrinkSelectionAction extends RepairSelectionAction
  {
    /**
     * Binds both the keypad minus and the main-keyboard minus, each without a modifier, mirroring
     * the two plus keys of the grow action.
     */
    public ShrinkSelectionAction( SurfaceMeshWidgetPanel panel )
    {
      super(SHRINK_SELECTED, panel);
      addKeyBinding(KeyEvent.VK_SUBTRACT, 0, true);
      addKeyBinding(KeyEvent.VK_MINUS, 0, true);
      addActionIcon("shrinkselection.gif");
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      getWidget().getSelectController().shrinkSelected();
    }

    /**
     * Shrinking is offered only when at least one face is selected, and edges or vertices alone do
     * not enable it. For example, counts (faces 0, edges 4, vertices 2) give false, while (1, 0,
     * 0) gives true.
     */
    public boolean isEnabledBySelection(int numSelectedFaces,
                                       int numSelectedEdges,
                                       int numSelectedVertices)
    {
      return (numSelectedFaces > 0);
    }
  }

  //----------------------------------------------------------------------------
  // Public Methods and for Buttons and Actions

  public static class MultiGrowSelectionButton extends SurfaceMeshWidgetIconButton
  {
    /**
     * Unlike the simpler buttons, this one is laid out vertically, has 1-pixel margins and shows
     * an ellipsis split icon. That icon marks a separate options part, which is served by
     * hasOptionsMenu and showOptions below.
     */
    public MultiGrowSelectionButton(  SurfaceMeshWidgetPanel panel )
    {
      super("growselection_multi.gif", MULTIGROW_SELECTED, panel);
      MultiGrowSelectionAction buttonAction = new MultiGrowSelectionAction(panel);
      setAction(buttonAction);
      setText("");
      setVertical();
      setMargin(new Insets(1, 1, 1, 1));
      useEllipsisSplitIcon();
    }

    @Override
    public boolean hasOptionsMenu()
    {
      return true;
    }

    @Override
    public void showOptions()
    {
      // Builds the dialog once, calling getContent a single time with the panel's simulation
      // process object, and then shows it anchored to this button on every call. Later calls reuse
      // the same dialog, so its settings persist between openings.
      if ( _multiGrowDialog == null )
      {
        _multiGrowDialog = new SurfaceMeshWidgetMultiGrowDialog(getWidget());
        _multiGrowDialog.getContent(getPanel().getSimulationProcessObject());
      }
      _multiGrowDialog.show(getPanel().getSimulationProcessObject(), this);
    }

    //--------------------------------------------------------------------------
    // Private Data

    private SurfaceMeshWidgetMultiGrowDialog _multiGrowDialog = null;

    //--------------------------------------------------------------------------
    // Private Classes

    private class MultiGrowSelectionAction extends RepairSelectionAction
    {
      /**
       * Is an inner, non-static class so that it can read and assign the enclosing button's
       * _multiGrowDialog. Whichever of showOptions or this action runs first creates the dialog,
       * and both then share that one instance.
       */
      public MultiGrowSelectionAction( SurfaceMeshWidgetPanel panel )
      {
        super(MULTIGROW_SELECTED, panel);
        // Binds Shift+M; note that Alt+Shift+M is separately bound by the boundary and
        // part-surface deselect actions.
        addKeyBinding(KeyEvent.VK_M, InputEvent.SHIFT_MASK, true);
        addActionIcon("growselection_multi.gif");
      }

      public void actionPerformedSpecific( ActionEvent e )
      {
        // Running the action never shows the dialog. It builds the dialog in the same way if it is
        // missing and then calls execute, so the grow uses whatever settings the dialog last held,
        // or its initial ones if it was never opened.
        if ( _multiGrowDialog == null )
        {
          _multiGrowDialog = new SurfaceMeshWidgetMultiGrowDialog(getWidget());
          _multiGrowDialog.getContent(_panel.getSimulationProcessObject());
        }
        _multiGrowDialog.execute();
      }
    }
  }

  //----------------------------------------------------------------------------
  // Public Methods and for Buttons and Actions

  public static class SelectAttachedEdgesButton extends SurfaceMeshWidgetIconButton
  {
    /**
     * Uses the same vertical, narrow-margin, split-icon layout as the multi-grow button, because
     * it also offers an options dialog.
     */
    public SelectAttachedEdgesButton(  SurfaceMeshWidgetPanel panel )
    {
      super("selectattachededges.gif", SELECT_ATTACHED_EDGES, panel);
      SelectAttachedEdgesAction buttonAction = new SelectAttachedEdgesAction(panel);
      setAction(buttonAction);
      setText("");
      setVertical();
      setMargin(new Insets(1, 1, 1, 1));
      useEllipsisSplitIcon();
    }

    @Override
    public boolean hasOptionsMenu()
    {
      return true;
    }

    @Override
    public void showOptions()
    {
      // The dialog is created only once, and its constructor copies the controller's four edge
      // options into the panel only at that moment. Later openings therefore show the panel as the
      // user left it rather than rereading the controller.
      if ( _selectEdgesDialog == null )
      {
        _selectEdgesDialog = new SelectEdgesDialog();
      }
      _selectEdgesDialog.show(getPanel().getSimulationProcessObject(), this);
    }

    //--------------------------------------------------------------------------
    // Private Data

    private SelectEdgesDialog _selectEdgesDialog = null;

    //-----------------------------------------------------------------------------
    // Private Classes

    private class SelectAttachedEdgesAction extends RepairSelectionAction
    {
      /**
       * Binds Shift+E. Unlike most actions here, the body reaches the controller through
       * _panel.getWidget() rather than getWidget().
       */
      public SelectAttachedEdgesAction( SurfaceMeshWidgetPanel panel )
      {
        super(SELECT_ATTACHED_EDGES, panel);
        addKeyBinding(KeyEvent.VK_E, InputEvent.SHIFT_MASK, true);
        addActionIcon("selectattachededges.gif");
      }

      public void actionPerformedSpecific( ActionEvent e )
      {
        _panel.getWidget().getSelectController().selectAttachedEdges();
      }

      /**
       * Edges to attach must come from selected faces or vertices, so edges alone do not enable
       * it. For example, (faces 0, edges 5, vertices 0) gives false, and (0, 0, 1) gives true.
       */
      public boolean isEnabledBySelection(int numSelectedFaces,
                                          int numSelectedEdges,
                                          int numSelectedVertices)
      {
        return (numSelectedFaces + numSelectedVertices > 0);
      }
    }

    //-----------------------------------------------------------------------------

    @StarDialog (title= "Select Attached Edges Options")
    private class SelectEdgesDialog extends OkCancelDialog
    {
      // Reads all four edge flags from the controller's options before building the panel, so the
      // dialog opens showing the stored choices. The options panel receives the simulation from
      // the button's panel.
      public SelectEdgesDialog()
      {
        boolean selectAllEdges = getWidget().getSelectController().getOptions().getSelectAllEdges();
        boolean selectPerimeterEdges = getWidget().getSelectController().getOptions().getSelectPerimeterEdges();
        boolean selectFeatureEdges = getWidget().getSelectController().getOptions().getSelectFeatureEdges();
        boolean selectFreeEdges = getWidget().getSelectController().getOptions().getSelectFreeEdges();

        _optionsPanel = new SelectAttachedEdgesOptionsPanel(getPanel().getSimulationProcessObject().getSimulation());
        _optionsPanel.setSelectAllEdges(selectAllEdges);
        _optionsPanel.setSelectPerimeterEdges(selectPerimeterEdges);
        _optionsPanel.setSelectFeatureEdges(selectFeatureEdges);
        _optionsPanel.setSelectFreeEdges(selectFreeEdges);
      }

      // Ignores its argument and returns the panel built in the constructor, so the dialog content
      // is fixed for the dialog's lifetime.
      protected Component getContent(SimulationProcessObject simDataObj)
      {
        return _optionsPanel;
      }

      // Applies the same face-plus-vertex test as the action's enablement rule, but reads live
      // counts from the controller at the moment OK is pressed.
      public boolean areVerticesOrFacesSelected()
      {
        SurfaceMeshWidgetSelectController selectCont = getWidget().getSelectController();
        return ((selectCont.getNumSelectedFaces() + selectCont.getNumSelectedVertices()) > 0);
      }

      // Always writes all four flags back to the controller options, even when no selection runs.
      // The attached-edge selection itself runs only when the panel's execute-on-OK choice is set
      // and at least one face or vertex is selected.
      public void onOk()
      {
        // Declared final so that the anonymous Runnable below can capture it.
        final SurfaceMeshWidgetSelectController selectCont = getWidget().getSelectController();
        boolean selectAllEdges = _optionsPanel.getSelectAllEdges();
        selectCont.getOptions().setSelectAllEdges(selectAllEdges);

        boolean selectPerimeterEdges = _optionsPanel.getSelectPerimeterEdges();
        selectCont.getOptions().setSelectPerimeterEdges(selectPerimeterEdges);

        boolean selectFeatureEdges = _optionsPanel.getSelectFeatureEdges();
        selectCont.getOptions().setSelectFeatureEdges(selectFeatureEdges);

        boolean selectFreeEdges = _optionsPanel.getSelectFreeEdges();
        selectCont.getOptions().setSelectFreeEdges(selectFreeEdges);

        if (_optionsPanel.isExecuteOnOKSelected() && areVerticesOrFacesSelected())
        {
          // Hands the selection to EdtUtils.invokeLater as a Runnable instead of running it
          // inline. The four options above are already stored when it runs, so it uses the new
          // settings.
          EdtUtils.invokeLater(new Runnable() {
            public void run()
            {
              selectCont.selectAttachedEdges();
            }
          });
        }
      }

      //------------------------------------------------------------------------
      // Private Data

      private SelectAttachedEdgesOptionsPanel _optionsPanel = null;
    }
  }

  //----------------------------------------------------------------------------
  // Public Methods and for Buttons and Actions

  public static class SelectAttachedVerticesButton extends SurfaceMeshWidgetIconButton
  {
    /**
     * Uses a vertical layout like the other options buttons, but the split icon is added only when
     * an options menu exists, and the margins are left unchanged.
     */
    public SelectAttachedVerticesButton(  SurfaceMeshWidgetPanel panel )
    {
      super("selectattachedvertices.gif", SELECT_ATTACHED_VERTICES, panel);
      SelectAttachedVerticesAction buttonAction = new SelectAttachedVerticesAction(panel);
      setAction(buttonAction);
      setText("");
      setVertical();
      // hasOptionsMenu is consulted during construction, so the icon reflects getShowPartPoint()
      // as it stood when the button was built.
      if (hasOptionsMenu())
      {
        useEllipsisSplitIcon();
      }
    }

    @Override
    public boolean hasOptionsMenu()
    {
      // Options are offered only when getShowPartPoint() is true; otherwise the button has no
      // options menu, and showOptions is presumably never reached from it.
      return getShowPartPoint();
    }

    @Override
    public void showOptions()
    {
      // The dialog is cached like the edges dialog, so its constructor reads the stored vertex
      // option only on the first opening.
      if ( _selectVerticesDialog == null )
      {
        _selectVerticesDialog = new SelectVerticesDialog();
      }
      _selectVerticesDialog.show(getPanel().getSimulationProcessObject(), this);
    }

    //--------------------------------------------------------------------------
    // Private Data

    private SelectVerticesDialog _selectVerticesDialog = null;

    //-----------------------------------------------------------------------------
    // Private Classes

    private static class SelectAttachedVerticesAction extends RepairSelectionAction
    {
      /**
       * Is a static nested class, so it cannot reach the button's cached dialog; it calls the
       * controller directly, and Shift+V triggers it.
       */
      public SelectAttachedVerticesAction( SurfaceMeshWidgetPanel panel )
      {
        super(SELECT_ATTACHED_VERTICES, panel);
        addKeyBinding(KeyEvent.VK_V, InputEvent.SHIFT_MASK, true);
        addActionIcon("selectattachedvertices.gif");
      }

      public void actionPerformedSpecific( ActionEvent e )
      {
        getWidget().getSelectController().selectAttachedVertices();
      }

      /**
       * Vertices are gathered from selected faces or edges, so vertices alone do not enable it.
       * For example, (faces 0, edges 0, vertices 3) gives false, and (0, 2, 0) gives true.
       */
      public boolean isEnabledBySelection(int numSelectedFaces,
                                          int numSelectedEdges,
                                          int numSelectedVertices)
      {
        return (numSelectedFaces + numSelectedEdges > 0);
      }
    }

    //-----------------------------------------------------------------------------

    @StarDialog (title= "Select Attached Vertices Options")
    private class SelectVerticesDialog extends OkCancelDialog
    {
      public SelectVerticesDialog()
      {
        // Builds the options panel, then seeds it with the integer option currently stored in the
        // controller's options.
        _optionsPanel = new SelectAttachedVerticesOptionsPanel(getPanel().getWidget().getSimulation());
        int val = getWidget().getSelectController().getOptions().getSelectAttachedVertices();
        _optionsPanel.setSelectOption(val);
      }

      protected Component getContent(SimulationProcessObject spo)
      {
        return _optionsPanel;
      }

      // Applies the same face-plus-edge test as the action's enablement rule, evaluated against
      // live controller counts when OK is pressed.
      public boolean areEdgesOrFacesSelected()
      {
        SurfaceMeshWidgetSelectController selectCont = getWidget().getSelectController();
        return ((selectCont.getNumSelectedFaces() + selectCont.getNumSelectedEdges()) > 0);
      }
      public void onOk()
      {
        final SurfaceMeshWidgetSelectController selectCont = getWidget().getSelectController();
        // Stores the enum's ordinal, the position of the chosen constant, not the constant itself,
        // and the constructor feeds that int back to setSelectOption. For example, the second
        // constant is stored as 1, so the stored values depend on the enum's declaration order.
        int opt = _optionsPanel.getSelectOption().ordinal();
        selectCont.getOptions().setSelectAttachedVertices(opt);

        // Runs the vertex selection only when execute-on-OK is chosen and a face or edge is
        // selected; as in the edges dialog, the call is queued through EdtUtils.invokeLater after
        // the option has been saved.
        if (_optionsPanel.isExecuteOnOKSelected() && areEdgesOrFacesSelected())
        {
          EdtUtils.invokeLater(new Runnable() {
            public void run()
            {
              selectCont.selectAttachedVertices();
            }
          });
        }
      }

      //------------------------------------------------------------------------
      // Private Data

      private SelectAttachedVerticesOptionsPanel _optionsPanel = null;
    }
  }

  //----------------------------------------------------------------------------
  // Public Methods and for Buttons and Actions

  public static class InvertSelectionButton extends SurfaceMeshWidgetIconButton
  {
    /**
     * The _selectOptions field initializer runs after the superclass constructor returns and
     * before this body, so getPanel() must already return the panel at that point.
     */
    public InvertSelectionButton(  SurfaceMeshWidgetPanel panel )
    {
      super("invertCurrentSelection.gif", INVERT_SELECTION, panel);
      InvertSelectionAction buttonAction = new InvertSelectionAction(panel);
      setAction(buttonAction);
      setText("");
    }

    //--------------------------------------------------------------------------
    // Private Data

    final SurfaceMeshWidgetSelectOptions _selectOptions =
      getPanel().getWidget().getSelectController().getOptions();
  }

  //----------------------------------------------------------------------------

  private static class InvertSelectionAction extends RepairSelectionAction
  {
    /**
     * Binds Shift+I. It has no options dialog, so the button uses no split icon.
     */
    public InvertSelectionAction( SurfaceMeshWidgetPanel panel )
    {
      super(INVERT_SELECTION, panel);
      addKeyBinding(KeyEvent.VK_I, InputEvent.SHIFT_MASK, true);
      addActionIcon("invertCurrentSelection.gif");
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      getWidget().getSelectController().invertSelection();
    }

    /**
     * Returns true only when some entity kind is both allowed by the options and has a non-zero
     * count, and returns false when the options object is null. For example, with faces not
     * selectable, 5 faces and nothing else selected gives false; with edges selectable and 1 edge
     * selected it gives true.
     */
    public boolean isEnabledBySelection(int numSelectedFaces,
                                        int numSelectedEdges,
                                        int numSelectedVertices)
    {
      // Allow to be active whenever faces/edges or vertices are selected
      if (_selectOptions != null &&
         ((_selectOptions.getCanSelectFaces() && numSelectedFaces > 0) ||
          (_selectOptions.getCanSelectEdges() && numSelectedEdges > 0) ||
          (_selectOptions.getCanSelectVertices() && numSelectedVertices > 0)))
      {
        return true;
      }

      return false;
    }
  }

  //----------------------------------------------------------------------------
  // Private Classes

  private static class SelectZoneAction extends RepairSelectionAction
  {
    /**
     * Binds Shift+Q. The four zone actions each pass a different integer code to the panel's
     * selectZone: 3 here, 1 for add, 2 for deselect and 0 for subset. The matching threshold
     * actions pass the same codes to selectRange.
     */
    public SelectZoneAction( SurfaceMeshWidgetPanel panel )
    {
      super(SELECT_ZONE, panel);
      addKeyBinding(KeyEvent.VK_Q, InputEvent.SHIFT_MASK, true);
      addActionIcon("selectzone.gif");
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      // Passes the triggering event along with the code; the threshold actions pass only the code.
      _panel.selectZone(3, e);
    }

    /**
     * A plain zone selection needs only some select option to be enabled, not an existing
     * selection. The add, deselect and subset variants also require at least one selected entity.
     */
    public boolean isEnabledBySelection(int numSelectedFaces,
                                    int numSelectedEdges,
                                    int numSelectedVertices)
    {
      if(getSelectOptions().areAnySelectOptionsEnabled())
        return true;
      else
        return false;
    }
  }

  private static class AddSelectZoneAction extends RepairSelectionAction
  {
    public AddSelectZoneAction( SurfaceMeshWidgetPanel panel )
    {
      super(ADD_SELECT_ZONE, panel);
      // Binds Alt+Shift+A; the add, deselect and subset variants all use Alt+Shift, while the
      // plain select uses Shift alone.
      addKeyBinding(KeyEvent.VK_A, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
      addActionIcon("addzone.gif");
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      _panel.selectZone(1, e);
    }

    /**
     * Adding to a selection requires enabled options and a total count above zero. For example,
     * counts (0, 0, 0) give false, and (0, 2, 0) give true.
     */
    public boolean isEnabledBySelection(int numSelectedFaces,
                                    int numSelectedEdges,
                                    int numSelectedVertices)
    {
      if(getSelectOptions().areAnySelectOptionsEnabled() && (numSelectedFaces + numSelectedEdges + numSelectedVertices) > 0)
        return true;
      else
        return false;
    }
  }

  private static class DeselectZoneAction extends RepairSelectionAction
  {
    public DeselectZoneAction( SurfaceMeshWidgetPanel panel )
    {
      super(DESELECT_ZONE, panel);
      // Binds Alt+Shift+R, while the plain threshold action uses Shift+R; the Alt modifier keeps
      // the two apart.
      addKeyBinding(KeyEvent.VK_R, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
      addActionIcon("subtractzone.gif");
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      _panel.selectZone(2, e);
    }

    /**
     * Deselecting uses the same test as adding, since removing entities only makes sense when some
     * are already selected.
     */
    public boolean isEnabledBySelection(int numSelectedFaces,
                                    int numSelectedEdges,
                                    int numSelectedVertices)
    {
      if(getSelectOptions().areAnySelectOptionsEnabled() && (numSelectedFaces + numSelectedEdges + numSelectedVertices) > 0)
        return true;
      else
        return false;
    }
  }

  private static class SubsetSelectZoneAction extends RepairSelectionAction
  {
    public SubsetSelectZoneAction( SurfaceMeshWidgetPanel panel )
    {
      super(SUBSET_SELECT_ZONE, panel);
      addKeyBinding(KeyEvent.VK_S, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
      addActionIcon("andzone.gif");
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      _panel.selectZone(0, e);
    }

    /**
     * Subsetting keeps the same rule; any one selected face, edge or vertex is enough.
     */
    public boolean isEnabledBySelection(int numSelectedFaces,
                                    int numSelectedEdges,
                                    int numSelectedVertices)
    {
      if(getSelectOptions().areAnySelectOptionsEnabled() && (numSelectedFaces + numSelectedEdges + numSelectedVertices) > 0)
        return true;
      else
        return false;
    }
  }

  //----------------------------------------------------------------------------
  // Public Methods and for Buttons and Actions

  public static class SelectZoneMultiButton extends SurfaceMeshWidgetMultiButton
  {
    /**
     * Adds the four zone actions in the order select, add, deselect, subset. The plain select
     * action is kept in a local variable so that buildMenu can receive it once the list is
     * complete.
     */
    public SelectZoneMultiButton( SurfaceMeshWidgetPanel panel )
    {
      super(panel);
      SelectZoneAction selectZoneAction = new SelectZoneAction(_panel);
      _actions.add(selectZoneAction);
      _actions.add(new AddSelectZoneAction(_panel));
      _actions.add(new DeselectZoneAction(_panel));
      _actions.add(new SubsetSelectZoneAction(_panel));
      buildMenu(selectZoneAction);
    }
  }

  //----------------------------------------------------------------------------
  // Private Classes

  private static class SelectRangeAction extends RepairSelectionAction
  {
    public SelectRangeAction( SurfaceMeshWidgetPanel panel )
    {
      super(SELECT_GRANGE, panel);
      // Binds Shift+R. The threshold family differs from the zone family by overriding
      // isEnabledByDisplayed as well.
      addKeyBinding(KeyEvent.VK_R, InputEvent.SHIFT_MASK, true);
      addActionIcon("selectcube.gif");
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      // Calls selectRange with code 3 and no event, the same code the plain zone action passes to
      // selectZone.
      _panel.selectRange(3);
    }

    public boolean isEnabledBySelection(int numSelectedFaces,
                                    int numSelectedEdges,
                                    int numSelectedVertices)
    {
      if(getSelectOptions().areAnySelectOptionsEnabled())
        return true;
      else
        return false;
    }

    /**
     * Returns true whatever the counts, so the displayed-entity check never blocks any of the four
     * threshold actions.
     */
    public boolean isEnabledByDisplayed(int numSelectedFaces,
                                        int numSelectedEdges,
                                        int numSelectedVertices)
    {
      return true;
    }
  }

  private static class AddSelectRangeAction extends RepairSelectionAction
  {
    public AddSelectRangeAction( SurfaceMeshWidgetPanel panel )
    {
      super(ADD_SELECT_GRANGE, panel);
      // Binds Alt+Shift+B; Shift+B without Alt belongs to the boundary and part-surface select
      // actions.
      addKeyBinding(KeyEvent.VK_B, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
      addActionIcon("addcube.gif");
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      _panel.selectRange(1);
    }

    /**
     * Adding by threshold needs enabled options and at least one selected entity, like the zone
     * variant.
     */
    public boolean isEnabledBySelection(int numSelectedFaces,
                                    int numSelectedEdges,
                                    int numSelectedVertices)
    {
      if(getSelectOptions().areAnySelectOptionsEnabled() && (numSelectedFaces + numSelectedEdges + numSelectedVertices) > 0)
        return true;
      else
        return false;
    }

    public boolean isEnabledByDisplayed(int numSelectedFaces,
                                        int numSelectedEdges,
                                        int numSelectedVertices)
    {
      return true;
    }
  }

  private static class DeselectRangeAction extends RepairSelectionAction
  {
    public DeselectRangeAction( SurfaceMeshWidgetPanel panel )
    {
      super(DESELECT_GRANGE, panel);
      // Binds Alt+Shift+K and calls selectRange with code 2.
      addKeyBinding(KeyEvent.VK_K, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
      addActionIcon("subtractcube.gif");
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      _panel.selectRange(2);
    }

    public boolean isEnabledBySelection(int numSelectedFaces,
                                    int numSelectedEdges,
                                    int numSelectedVertices)
    {
      if(getSelectOptions().areAnySelectOptionsEnabled() && (numSelectedFaces + numSelectedEdges + numSelectedVertices) > 0)
        return true;
      else
        return false;
    }

    public boolean isEnabledByDisplayed(int numSelectedFaces,
                                        int numSelectedEdges,
                                        int numSelectedVertices)
    {
      return true;
    }
  }

  private static class SubsetSelectRangeAction extends RepairSelectionAction
  {
    public SubsetSelectRangeAction( SurfaceMeshWidgetPanel panel )
    {
      super(SUBSET_SELECT_GRANGE, panel);
      // Binds Alt+Shift+L and calls selectRange with code 0.
      addKeyBinding(KeyEvent.VK_L, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
      addActionIcon("andcube.gif");
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      _panel.selectRange(0);
    }

    public boolean isEnabledBySelection(int numSelectedFaces,
                                    int numSelectedEdges,
                                    int numSelectedVertices)
    {
      if(getSelectOptions().areAnySelectOptionsEnabled() && (numSelectedFaces + numSelectedEdges + numSelectedVertices) > 0)
        return true;
      else
        return false;
    }

    public boolean isEnabledByDisplayed(int numSelectedFaces,
                                        int numSelectedEdges,
                                        int numSelectedVertices)
    {
      return true;
    }
  }

  //----------------------------------------------------------------------------
  // Public Methods and for Buttons and Actions

  public static class SelectRangeMultiButton extends SurfaceMeshWidgetMultiButton
  {
    /**
     * Assembles the four threshold actions in the same order as the zone multi-button, with the
     * plain select action passed to buildMenu.
     */
    public SelectRangeMultiButton( SurfaceMeshWidgetPanel panel )
    {
      super(panel);
      SelectRangeAction selectRangeAction = new SelectRangeAction(_panel);
      _actions.add(selectRangeAction);
      _actions.add(new AddSelectRangeAction(_panel));
      _actions.add(new DeselectRangeAction(_panel));
      _actions.add(new SubsetSelectRangeAction(_panel));
      buildMenu(selectRangeAction);
    }
  }

  //----------------------------------------------------------------------------
  // Private Classes

  private abstract static class SelectDeselectBoundariesFeaturesDialog extends ApplyCloseSimulationDialog
  {
    /**
     * Holds the mesh widget that supplies the simulation, the filter model and the scene.
     * Subclasses add only onApply, which reads the typed getters below.
     */
    public SelectDeselectBoundariesFeaturesDialog( SurfaceMeshWidget widget )
    {
      _widget = widget;
    }

    /**
     * Creates the Panel on the first call and returns that same instance afterwards, so the
     * getters below always read the panel this dialog shows.
     */
    protected SimulationPanel createPanel()
    {
      if ( _panel == null )
      {
        _panel = new Panel();
      }
      return _panel;
    }

    @Override
    public void show(SimulationProcessObject spo)
    {
      // Turns off toolbar mode on the generic interactor of the simulation's selected scene before
      // calling super.show, so the dialog opens with that mode already off.
      _widget.getSimulation().getSceneManager().getSelectedScene().getGenericInteractor().setToolbarMode(false);
      super.show(spo);
    }

    /**
     * Delegates to the panel, which starts null; createPanel must have run before this or the
     * other getters are called.
     */
    public List<Boundary> getSelectedBoundaries()
    {
      return _panel.getSelectedBoundaries();
    }

    public List<FeatureCurve> getSelectedFeatureCurves()
    {
      return _panel.getSelectedFeatureCurves();
    }

    public List<NamedObject> getSelectedObjects()
    {
      return _panel.getSelectedObjects();
    }

    private SurfaceMeshWidget _widget;
    private Panel _panel = null;

    /**
     * Shows an ObjectSelector filled from the widget's boundaries-and-curves filter model. Its
     * Apply button stays enabled only while something is picked.
     */
    private class Panel extends SimpleSimulationPanel
    {
      public void update(SimulationProcessObject simDataObj)
      {
        // Calls super.update first, then builds the selector only on the first call. The null
        // check keeps repeated updates from adding a second selector and listener.
        super.update(simDataObj);
        if ( _selector == null )
        {
          _sim = _widget.getSimulation();
          SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim, _widget.getActiveBoundariesAndCurvesFilterModel())
                                              .context(_widget)
                                              .build();
          _selector = new ObjectSelector(descriptor);
          // The listener re-enables or disables Apply on each selection change. The explicit call
          // after it sets the starting state, which no change event would cover.
          _selector.addSelectionListener(new SelectionListener() {
            public void selectionChanged(SelectionEvent e)
            {
              enableApply(_selector.hasSelection());
            }
          });
          enableApply(_selector.hasSelection());
          // The layout is set and the selector added inside the same one-time block, so the panel
          // contains exactly one selector, placed in the centre.
          setLayout(new BorderLayout());
          add(_selector, BorderLayout.CENTER);
        }
      }

      public List<Boundary> getSelectedBoundaries()
      {
        // Builds a new list on each call, keeping only Boundary instances in the order the
        // selector returns them. When nothing matches, it returns an empty list rather than null,
        // which the onApply size checks rely on.
        List<Boundary> returnBoundaries = new ArrayList<Boundary>();
        List<NamedObject> selected = getSelectedObjects();
        Iterator<NamedObject> it = selected.iterator();
        while ( it.hasNext() )
        {
          NamedObject obj = it.next();
          if ( obj instanceof Boundary )
          {
            returnBoundaries.add((Boundary)obj);
          }
        }
        return returnBoundaries;
      }

      public List<FeatureCurve> getSelectedFeatureCurves()
      {
        // Filters the same converted selection for FeatureCurve instances. Objects that are
        // neither a boundary nor a feature curve appear in neither list, so onApply ignores them.
        List<FeatureCurve> returnFeatureCurves = new ArrayList<FeatureCurve>();
        List<NamedObject> selected = getSelectedObjects();
        Iterator<NamedObject> it = selected.iterator();
        while ( it.hasNext() )
        {
          NamedObject obj = it.next();
          if ( obj instanceof FeatureCurve )
          {
            returnFeatureCurves.add((FeatureCurve)obj);
          }
        }
        return returnFeatureCurves;
      }

      public List<NamedObject> getSelectedObjects()
      {
        // Converts the selector's current picks with SelectorUtils.createObjects on every call, so
        // each getter reflects the selection at the moment it is called. The two typed getters
        // each convert the whole selection again.
        return SelectorUtils.createObjects(_sim, _selector.getSelected());
      }

      /**
       * Both fields stay null until the first update, and _sim is cached there for later
       * conversions.
       */
      private ObjectSelector _selector = null;
      private Simulation _sim = null;
    }
  }

  private static class SelectBoundaryAction extends RepairSelectionAction
  {
    public SelectBoundaryAction( SurfaceMeshWidgetPanel panel )
    {
      super(SELECT_BOUNDARY_FACES, panel);
      // Binds Shift+B, the same binding and icon the part-surface select action uses.
      addKeyBinding(KeyEvent.VK_B, InputEvent.SHIFT_MASK, true);
      addActionIcon("selectboundary.gif");
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      // Opens a new dialog on every trigger, bound to the panel's region widget. Because these
      // dialogs are not cached, the picks in the selector do not carry over between openings.
      SelectBoundariesDialog d = new SelectBoundariesDialog(_panel.getRegionWidget());
      d.show(_panel.getSimulationProcessObject());
    }

    public boolean isEnabledBySelection(int numSelectedFaces,
                                    int numSelectedEdges,
                                    int numSelectedVertices)
    {
      // Needs only enabled select options; an empty selection is fine, because this action
      // replaces the selection instead of changing it.
      if(getSelectOptions().areAnySelectOptionsEnabled())
        return true;
      else
        return false;
    }

    /**
     * Returns true regardless of counts, as in every boundary and part-surface action.
     */
    public boolean isEnabledByDisplayed(int numSelectedFaces,
                                        int numSelectedEdges,
                                        int numSelectedVertices)
    {
      return true;
    }

    @StarDialog(title= "Select Boundaries/Feature Curves")
    private class SelectBoundariesDialog extends SelectDeselectBoundariesFeaturesDialog
    {
      public SelectBoundariesDialog( SurfaceMeshWidget widget )
      {
        super(widget);
      }

      public void onApply()
      {
        List<Boundary> selectedBoundaries = getSelectedBoundaries();
        // Empty lists are skipped, so the controller is called only for kinds actually picked.
        // Boundaries are applied before feature curves, which are added when boundaries were picked.
        if ( selectedBoundaries.size() > 0 )
        {
          getWidget().getSelectController().selectBoundaries(selectedBoundaries);
        }
        List<FeatureCurve> selectedFeatures = getSelectedFeatureCurves();
        if ( selectedFeatures.size() > 0 )
        {
          if (selectedBoundaries.size() > 0)
            getWidget().getSelectController().multiSelectFeatureCurves(selectedFeatures);
          else
            getWidget().getSelectController().selectFeatureCurves(selectedFeatures);
        }
      }
    }
  }

  private static class AddSelectBoundaryAction extends RepairSelectionAction
  {
    public AddSelectBoundaryAction( SurfaceMeshWidgetPanel panel )
    {
      super(ADD_SELECT_BOUNDARY_FACES, panel);
      // Binds Alt+Shift+C; the part-surface add action has the same binding.
      addKeyBinding(KeyEvent.VK_C, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
      addActionIcon("addboundary.gif");
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      AddSelectBoundariesDialog d = new AddSelectBoundariesDialog(_panel.getRegionWidget());
      d.show(_panel.getSimulationProcessObject());
    }

    public boolean isEnabledBySelection(int numSelectedFaces,
                                    int numSelectedEdges,
                                    int numSelectedVertices)
    {
      // Written with separate comparisons, but it is equivalent to the sum test used by the zone
      // and threshold add actions.
      if(getSelectOptions().areAnySelectOptionsEnabled() && (numSelectedFaces > 0 || numSelectedEdges > 0 || numSelectedVertices > 0))
        return true;
      else
        return false;
    }

    public boolean isEnabledByDisplayed(int numSelectedFaces,
                                        int numSelectedEdges,
                                        int numSelectedVertices)
    {
      return true;
    }

    @StarDialog(title= "Select Boundaries/FeatureCurves")
    private class AddSelectBoundariesDialog extends SelectDeselectBoundariesFeaturesDialog
    {
      public AddSelectBoundariesDialog( SurfaceMeshWidget widget )
      {
        super(widget);
      }

      /**
       * Uses multiSelect for both kinds, each independently of whether the other list was empty.
       * Boundaries are passed before feature curves.
       */
      public void onApply()
      {
        List<Boundary> selectedBoundaries = getSelectedBoundaries();
        if ( selectedBoundaries.size() > 0 )
        {
          getWidget().getSelectController().multiSelectBoundaries(selectedBoundaries);
        }
        List<FeatureCurve> selectedFeatures = getSelectedFeatureCurves();
        if ( selectedFeatures.size() > 0 )
        {
          getWidget().getSelectController().multiSelectFeatureCurves(selectedFeatures);
        }
      }
    }
  }

  private static class DeselectBoundaryAction extends RepairSelectionAction
  {
    public DeselectBoundaryAction( SurfaceMeshWidgetPanel panel )
    {
      super(DESELECT_BOUNDARY_FACES, panel);
      // Binds Alt+Shift+M and reuses the subtract icon, which the part-surface deselect action
      // also uses.
      addKeyBinding(KeyEvent.VK_M, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
      addActionIcon("subtractboundary.gif");
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      DeselectBoundariesDialog d = new DeselectBoundariesDialog(_panel.getRegionWidget());
      d.show(_panel.getSimulationProcessObject());
    }

    public boolean isEnabledBySelection(int numSelectedFaces,
                                    int numSelectedEdges,
                                    int numSelectedVertices)
    {
      // Uses the controller's special-edge count instead of the numSelectedEdges argument, so
      // plain selected edges do not enable deselection. For example, edges 4, special edges 0,
      // faces 0 and vertices 0 give false.
      int numSelectedFeatureEdges = getPanel().getWidget().getSelectController().getNumSelectedSpecialEdges();

      if(getSelectOptions().areAnySelectOptionsEnabled() && (numSelectedFaces > 0 || numSelectedFeatureEdges > 0 || numSelectedVertices > 0))
        return true;
      else
        return false;
    }

    public boolean isEnabledByDisplayed(int numSelectedFaces,
                                        int numSelectedEdges,
                                        int numSelectedVertices)
    {
      return true;
    }

    @StarDialog(title= "Select Boundaries/FeatureCurves")
    private class DeselectBoundariesDialog extends SelectDeselectBoundariesFeaturesDialog
    {
      public DeselectBoundariesDialog( SurfaceMeshWidget widget )
      {
        super(widget);
      }

      /**
       * Calls deselect once per non-empty kind, boundaries first and feature curves second.
       */
      public void onApply()
      {
        List<Boundary> selectedBoundaries = getSelectedBoundaries();
        if ( selectedBoundaries.size() > 0 )
        {
          getWidget().getSelectController().deselectBoundaries(selectedBoundaries);
        }
        List<FeatureCurve> selectedFeatures = getSelectedFeatureCurves();
        if ( selectedFeatures.size() > 0 )
        {
          getWidget().getSelectController().deselectFeatureCurves(selectedFeatures);
        }
      }
    }
  }

  private static class SubsetSelectBoundaryAction extends RepairSelectionAction
  {
    public SubsetSelectBoundaryAction( SurfaceMeshWidgetPanel panel )
    {
      super(AND_BOUNDARY_FACES, panel);
      // Binds Alt+Shift+N.
      addKeyBinding(KeyEvent.VK_N, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
      addActionIcon("andboundary.gif");
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      SubsetSelectBoundariesDialog d = new SubsetSelectBoundariesDialog(_panel.getRegionWidget());
      d.show(_panel.getSimulationProcessObject());
    }

    public boolean isEnabledBySelection(int numSelectedFaces,
                                    int numSelectedEdges,
                                    int numSelectedVertices)
    {
      // Has the same special-edge rule as deselect, so the edge count passed in is ignored here as
      // well.
      int numSelectedFeatureEdges = getPanel().getWidget().getSelectController().getNumSelectedSpecialEdges();

      if(getSelectOptions().areAnySelectOptionsEnabled() && (numSelectedFaces > 0 || numSelectedFeatureEdges > 0 || numSelectedVertices > 0))
        return true;
      else
        return false;
    }

    public boolean isEnabledByDisplayed(int numSelectedFaces,
                                        int numSelectedEdges,
                                        int numSelectedVertices)
    {
      return true;
    }

    @StarDialog(title= "Select Boundaries/FeatureCurves")
    private class SubsetSelectBoundariesDialog extends SelectDeselectBoundariesFeaturesDialog
    {
      public SubsetSelectBoundariesDialog( SurfaceMeshWidget widget )
      {
        super(widget);
      }

      /**
       * Calls subsetSelect for boundaries and then for feature curves, skipping whichever list is
       * empty.
       */
      public void onApply()
      {
        List<Boundary> selectedBoundaries = getSelectedBoundaries();
        if ( selectedBoundaries.size() > 0 )
        {
          getWidget().getSelectController().subsetSelectBoundaries(selectedBoundaries);
        }
        List<FeatureCurve> selectedFeatures = getSelectedFeatureCurves();
        if ( selectedFeatures.size() > 0 )
        {
          getWidget().getSelectController().subsetSelectFeatureCurves(selectedFeatures);
        }
      }
    }
  }

  //----------------------------------------------------------------------------
  // Public Methods and for Buttons and Actions

  public static class SelectBoundaryMultiButton extends SurfaceMeshWidgetMultiButton
  {
    /**
     * Groups the four boundary actions in the same order as the other multi-buttons, with the
     * plain select action passed to buildMenu.
     */
    public SelectBoundaryMultiButton( SurfaceMeshWidgetPanel panel )
    {
      super(panel);
      SelectBoundaryAction selectBoundaryAction = new SelectBoundaryAction(_panel);
      _actions.add(selectBoundaryAction);
      _actions.add(new AddSelectBoundaryAction(_panel));
      _actions.add(new DeselectBoundaryAction(_panel));
      _actions.add(new SubsetSelectBoundaryAction(_panel));
      buildMenu(selectBoundaryAction);
    }
  }

  //----------------------------------------------------------------------------
  // Private Classes

  private static class SelectPartSurfaceAction extends RepairSelectionAction
  {
    public SelectPartSurfaceAction( SurfaceMeshWidgetPanel panel )
    {
      super(SELECT_PARTSURFACE_FACES, panel);
      addKeyBinding(KeyEvent.VK_B, InputEvent.SHIFT_MASK, true);
      addActionIcon("selectboundary.gif");

      // Switches the name and tooltip to the longer label that also mentions vertices, but only if
      // getShowPartPoint() is true when the action is built.
      if (getShowPartPoint())
      {
        putValue(Action.NAME, SELECT_PARTSURFACE_FACES_FEA);
        putValue(Action.SHORT_DESCRIPTION, SELECT_PARTSURFACE_FACES_FEA);
      }
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      // Works on the panel's part widget, not the region widget used by the boundary actions, and
      // opens a fresh dialog on each trigger.
      SelectPartSurfacesDialog d = new SelectPartSurfacesDialog(_panel.getPartWidget());
      d.show(_panel.getSimulationProcessObject());
    }

    public boolean isEnabledBySelection(int numSelectedFaces,
                                    int numSelectedEdges,
                                    int numSelectedVertices)
    {
      if(getSelectOptions().areAnySelectOptionsEnabled())
        return true;
      else
        return false;
    }

    public boolean isEnabledByDisplayed(int numSelectedFaces,
                                        int numSelectedEdges,
                                        int numSelectedVertices)
    {
      return true;
    }

    @StarDialog(title= "Select Part Surfaces/Curves")
    private class SelectPartSurfacesDialog extends SelectDeselectPartSurfacesPartCurvesDialog
    {
      public SelectPartSurfacesDialog( PartSurfaceMeshWidget widget )
      {
        super(widget);
        // Enables Apply at construction. Once the panel's update builds the selector, the
        // selection listener takes over and ties Apply to whether anything is picked.
        enableApply(true);
      }

      public void onApply()
      {
        // The first non-empty kind, in the order surfaces, curves, points, contacts, uses its
        // select call to start the selection, and each later kind uses its multiSelect call. For
        // example, with no surfaces, 2 curves and 1 point, this calls selectPartCurves and then
        // multiSelectPartPoints.
        List<PartSurface> selectedPartSurfaces = getSelectedPartSurfaces();
        if ( selectedPartSurfaces.size() > 0 )
        {
          getWidget().getSelectController().selectPartSurfaces(selectedPartSurfaces);
        }

        List<PartCurve> selectedPartCurves = getSelectedPartCurves();
        if ( selectedPartCurves.size() > 0 )
        {
          if (selectedPartSurfaces.size() > 0)
            getWidget().getSelectController().multiSelectPartCurves(selectedPartCurves);
          else
            getWidget().getSelectController().selectPartCurves(selectedPartCurves);
        }

        List<PartPoint> selectedPartPoints = getSelectedPartPoints();
        if ( selectedPartPoints.size() > 0 )
        {
          // Points are added with multiSelect when either surfaces or curves were picked, so a
          // point-only pick starts a new selection.
          if (selectedPartSurfaces.size() > 0 || selectedPartCurves.size() > 0)
            getWidget().getSelectController().multiSelectPartPoints(selectedPartPoints);
          else
            getWidget().getSelectController().selectPartPoints(selectedPartPoints);
        }

        List<PartSurfaceContact> selectedContacts = getSelectedPartSurfaceContacts();
        if ( selectedContacts.size() > 0 )
        {
          // Contacts come last and start a new selection only if none of the three earlier lists
          // had anything.
          if (selectedPartSurfaces.size() > 0 || selectedPartCurves.size() > 0 || selectedPartPoints.size() > 0)
            getWidget().getSelectController().multiSelectPartSurfaceContacts(selectedContacts);
          else
            getWidget().getSelectController().selectPartSurfaceContacts(selectedContacts);
        }
      }
    }
  }

  private static class AddSelectPartSurfaceAction extends RepairSelectionAction
  {
    public AddSelectPartSurfaceAction( SurfaceMeshWidgetPanel panel )
    {
      super(ADD_SELECT_PARTSURFACE_FACES, panel);
      // Binds Alt+Shift+C with the boundary add icon; the label switch follows the same
      // getShowPartPoint() check as the select action.
      addKeyBinding(KeyEvent.VK_C, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
      addActionIcon("addboundary.gif");

      if (getShowPartPoint())
      {
        putValue(Action.NAME, ADD_SELECT_PARTSURFACE_FACES_FEA);
        putValue(Action.SHORT_DESCRIPTION, ADD_SELECT_PARTSURFACE_FACES_FEA);
      }
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      AddSelectPartSurfacesDialog d = new AddSelectPartSurfacesDialog(_panel.getPartWidget());
      d.show(_panel.getSimulationProcessObject());
    }

    public boolean isEnabledBySelection(int numSelectedFaces,
                                    int numSelectedEdges,
                                    int numSelectedVertices)
    {
      // Any selected face, edge or vertex enables adding, provided the select options are enabled.
      if(getSelectOptions().areAnySelectOptionsEnabled() && (numSelectedFaces > 0 || numSelectedEdges > 0 || numSelectedVertices > 0))
        return true;
      else
        return false;
    }

    public boolean isEnabledByDisplayed(int numSelectedFaces,
                                        int numSelectedEdges,
                                        int numSelectedVertices)
    {
      return true;
    }

    @StarDialog(title= "Select Part Surfaces/Curves")
    private class AddSelectPartSurfacesDialog extends SelectDeselectPartSurfacesPartCurvesDialog
    {
      public AddSelectPartSurfacesDialog( PartSurfaceMeshWidget widget )
      {
        super(widget);
        enableApply(true);
      }

      public void onApply()
      {
        // Calls multiSelect for each non-empty kind in the fixed order surfaces, curves, points,
        // contacts; unlike the select dialog, the call chosen never depends on the other lists.
        List<PartSurface> selectedPartSurfaces = getSelectedPartSurfaces();
        if ( selectedPartSurfaces.size() > 0 )
        {
          getWidget().getSelectController().multiSelectPartSurfaces(selectedPartSurfaces);
        }
        List<PartCurve> selectedPartCurves = getSelectedPartCurves();
        if ( selectedPartCurves.size() > 0 )
        {
          getWidget().getSelectController().multiSelectPartCurves(selectedPartCurves);
        }
        List<PartPoint> selectedPartPoints = getSelectedPartPoints();
        if ( selectedPartPoints.size() > 0 )
        {
          getWidget().getSelectController().multiSelectPartPoints(selectedPartPoints);
        }
        List<PartSurfaceContact> selectedContacts = getSelectedPartSurfaceContacts();
        if ( selectedContacts.size() > 0 )
        {
          getWidget().getSelectController().multiSelectPartSurfaceContacts(selectedContacts);
        }
      }
    }
  }

  private static class DeselectPartSurfaceAction extends RepairSelectionAction
  {
    public DeselectPartSurfaceAction( SurfaceMeshWidgetPanel panel )
    {
      super(DESELECT_PARTSURFACE_FACES, panel);
      addKeyBinding(KeyEvent.VK_M, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
      addActionIcon("subtractboundary.gif");

      if (getShowPartPoint())
      {
        putValue(Action.NAME, DESELECT_PARTSURFACE_FACES_FEA);
        putValue(Action.SHORT_DESCRIPTION, DESELECT_PARTSURFACE_FACES_FEA);
      }
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      DeselectPartSurfacesDialog d = new DeselectPartSurfacesDialog(_panel.getPartWidget());
      d.show(_panel.getSimulationProcessObject());
    }

    public boolean isEnabledBySelection(int numSelectedFaces,
                                    int numSelectedEdges,
                                    int numSelectedVertices)
    {
      if ( getSelectOptions().areAnySelectOptionsEnabled() )
      {
        // The edge count passed in is always replaced by the controller's special-edge count. The
        // vertex count is replaced by the special-vertex count only when getShowPartPoint() is
        // true.
        int numSelectedFeatureEdges = getPanel().getWidget().getSelectController().getNumSelectedSpecialEdges();

        if (getShowPartPoint())
        {
          // For example, with part points shown, vertices 3, special vertices 0, faces 0 and
          // special edges 0 give false; the same counts without part points give true.
          int numSelectedFeatureVertices = getPanel().getWidget().getSelectController().getNumSelectedSpecialVertices();

          return (numSelectedFaces > 0 || numSelectedFeatureEdges > 0 ||
                  numSelectedFeatureVertices > 0);
        }
        else
        {
          return (numSelectedFaces > 0 || numSelectedFeatureEdges > 0 ||
                  numSelectedVertices > 0);
        }
      }
      else
        return false;
    }

    public boolean isEnabledByDisplayed(int numSelectedFaces,
                                        int numSelectedEdges,
                                        int numSelectedVertices)
    {
      return true;
    }

    @StarDialog(title= "Deselect PartSurfaces")
    private class DeselectPartSurfacesDialog extends SelectDeselectPartSurfacesPartCurvesDialog
    {
      public DeselectPartSurfacesDialog( PartSurfaceMeshWidget widget )
      {
        super(widget);
        enableApply(true);
      }

      public void onApply()
      {
        // Calls deselect once per non-empty kind, in the same surfaces, curves, points, contacts
        // order as the other dialogs.
        List<PartSurface> selectedPartSurfaces = getSelectedPartSurfaces();
        if ( selectedPartSurfaces.size() > 0 )
        {
          getWidget().getSelectController().deselectPartSurfaces(selectedPartSurfaces);
        }
        List<PartCurve> selectedPartCurves = getSelectedPartCurves();
        if ( selectedPartCurves.size() > 0 )
        {
          getWidget().getSelectController().deselectPartCurves(selectedPartCurves);
        }
        List<PartPoint> selectedPartPoints = getSelectedPartPoints();
        if ( selectedPartPoints.size() > 0 )
        {
          getWidget().getSelectController().deselectPartPoints(selectedPartPoints);
        }
        List<PartSurfaceContact> selectedContacts = getSelectedPartSurfaceContacts();
        if ( selectedContacts.size() > 0 )
        {
          getWidget().getSelectController().deselectPartSurfaceContacts(selectedContacts);
        }
      }
    }
  }

  private static class SubsetSelectPartSurfaceAction extends RepairSelectionAction
  {
    public SubsetSelectPartSurfaceAction( SurfaceMeshWidgetPanel panel )
    {
      super(AND_PARTSURFACE_FACES, panel);
      // Binds Alt+Shift+N, the same binding the boundary subset action uses.
      addKeyBinding(KeyEvent.VK_N, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK, true);
      addActionIcon("andboundary.gif");

      if (getShowPartPoint())
      {
        putValue(Action.NAME, AND_PARTSURFACE_FACES_FEA);
        putValue(Action.SHORT_DESCRIPTION, AND_PARTSURFACE_FACES_FEA);
      }
    }

    public void actionPerformedSpecific( ActionEvent e )
    {
      SubsetSelectPartSurfacesDialog d = new SubsetSelectPartSurfacesDialog(_panel.getPartWidget());
      d.show(_panel.getSimulationProcessObject());
    }

    public boolean isEnabledBySelection(int numSelectedFaces,
                                    int numSelectedEdges,
                                    int numSelectedVertices)
    {
      // Has the same rule as part-surface deselect: special edges always, and special vertices
      // only when part points are shown.
      if(getSelectOptions().areAnySelectOptionsEnabled())
      {
        int numSelectedFeatureEdges = getPanel().getWidget().getSelectController().getNumSelectedSpecialEdges();

        if(getShowPartPoint())
        {
          int numSelectedFeatureVertices = getPanel().getWidget().getSelectController().getNumSelectedSpecialVertices();
          return (numSelectedFaces > 0 || numSelectedFeatureEdges > 0 ||
                  numSelectedFeatureVertices > 0);
        }
        else
          return (numSelectedFaces > 0 || numSelectedFeatureEdges > 0 ||
                  numSelectedVertices > 0);
      }
      else
        return false;
    }

    public boolean isEnabledByDisplayed(int numSelectedFaces,
                                        int numSelectedEdges,
                                        int numSelectedVertices)
    {
      return true;
    }

    @StarDialog(title= "Subset Select Part Surfaces/Curves")
    private class SubsetSelectPartSurfacesDialog extends SelectDeselectPartSurfacesPartCurvesDialog
    {
      public SubsetSelectPartSurfacesDialog( PartSurfaceMeshWidget widget )
      {
        super(widget);
        enableApply(true);
      }

      public void onApply()
      {
        // Calls subsetSelect once per non-empty kind, in the same fixed order as the other
        // part-surface dialogs.
        List<PartSurface> selectedPartSurfaces = getSelectedPartSurfaces();
        if ( selectedPartSurfaces.size() > 0 )
        {
          getWidget().getSelectController().subsetSelectPartSurfaces(selectedPartSurfaces);
        }
        List<PartCurve> selectedPartCurves = getSelectedPartCurves();
        if ( selectedPartCurves.size() > 0 )
        {
          getWidget().getSelectController().subsetSelectPartCurves(selectedPartCurves);
        }
        List<PartPoint> selectedPartPoints = getSelectedPartPoints();
        if ( selectedPartPoints.size() > 0 )
        {
          getWidget().getSelectController().subsetSelectPartPoints(selectedPartPoints);
        }
        List<PartSurfaceContact> selectedContacts = getSelectedPartSurfaceContacts();
        if ( selectedContacts.size() > 0 )
        {
          getWidget().getSelectController().subsetSelectPartSurfaceContacts(selectedContacts);
        }
      }
    }
  }

  //----------------------------------------------------------------------------
  // Public Methods and for Buttons and Actions

  public static class SelectPartSurfaceMultiButton extends SurfaceMeshWidgetMultiButton
  {
    /**
     * Groups the four part-surface actions, with the plain select action passed to buildMenu as in
     * the other multi-buttons.
     */
    public SelectPartSurfaceMultiButton( SurfaceMeshWidgetPanel panel )
    {
      super(panel);
      SelectPartSurfaceAction selectPartSurfaceAction = new SelectPartSurfaceAction(_panel);
      _actions.add(selectPartSurfaceAction);
      _actions.add(new AddSelectPartSurfaceAction(_panel));
      _actions.add(new DeselectPartSurfaceAction(_panel));
      _actions.add(new SubsetSelectPartSurfaceAction(_panel));
      buildMenu(selectPartSurfaceAction);
    }
  }

  //----------------------------------------------------------------------------
  // Private Classes

  private abstract static class SelectDeselectPartSurfacesPartCurvesDialog extends ApplyCloseSimulationDialog
  {
    /**
     * Mirrors the boundary dialog base, but is bound to a PartSurfaceMeshWidget, filters with the
     * surfaces, contacts and curves model, and returns ClientServerObject instances.
     */
    public SelectDeselectPartSurfacesPartCurvesDialog( PartSurfaceMeshWidget widget )
    {
      _widget = widget;
    }

    protected SimulationPanel createPanel()
    {
      // Creates the Panel once and returns that same instance on later calls, so the typed getters
      // always read the displayed selector.
      if ( _panel == null )
      {
        _panel = new Panel();
      }
      return _panel;
    }

    @Override
    public void show(SimulationProcessObject spo)
    {
      // Turns off toolbar mode on the selected scene's generic interactor before the dialog is
      // shown, as the boundary dialog does.
      _widget.getSimulation().getSceneManager().getSelectedScene().getGenericInteractor().setToolbarMode(false);
      super.show(spo);
    }

    /**
     * Each getter delegates to the panel, which is null until createPanel has run.
     */
    public List<PartSurface> getSelectedPartSurfaces()
    {
      return _panel.getSelectedPartSurfaces();
    }

    public List<PartCurve> getSelectedPartCurves()
    {
      return _panel.getSelectedPartCurves();
    }

    public List<PartPoint> getSelectedPartPoints()
    {
      return _panel.getSelectedPartPoints();
    }

    public List<PartSurfaceContact> getSelectedPartSurfaceContacts()
    {
      return _panel.getSelectedPartSurfaceContacts();
    }

    private PartSurfaceMeshWidget _widget;
    private Panel _panel = null;

    private class Panel extends SimpleSimulationPanel
    {
      /**
       * Runs super.update, then builds the selector, listener and layout only on the first call,
       * so later updates leave the existing selector in place.
       */
      public void update(SimulationProcessObject simDataObj)
      {
        super.update(simDataObj);
        if ( _selector == null )
        {
          _sim = _widget.getSimulation();
          SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim, _widget.getActiveSurfacesContactsAndCurvesFilterModel())
                                              .context(_widget)
                                              .build();

          _selector = new ObjectSelector(descriptor);
          _selector.addSelectionListener(new SelectionListener() {
            public void selectionChanged(SelectionEvent e)
            {
              // Keeps Apply enabled only while the selector has a selection. The call after the
              // listener sets the state once at build time, which overrides the enableApply(true)
              // in the subclass constructors.
              enableApply(_selector.hasSelection());
            }
          });
          enableApply(_selector.hasSelection());
          setLayout(new BorderLayout());
          add(_selector, BorderLayout.CENTER);
        }
      }

      public List<PartSurface> getSelectedPartSurfaces()
      {
        // Returns a new list holding only PartSurface instances, in selector order, and an empty
        // list when none are picked.
        List<PartSurface> returnPartSurfaces = new ArrayList<PartSurface>();
        List<ClientServerObject> selected = getSelectedCSOObjects();
        Iterator<ClientServerObject> it = selected.iterator();
        while (it.hasNext())
        {
          ClientServerObject obj = it.next();
          if (obj instanceof PartSurface)
            returnPartSurfaces.add((PartSurface)obj);
        }

        return returnPartSurfaces;
      }

      public List<PartCurve> getSelectedPartCurves()
      {
        List<PartCurve> returnPartCurves = new ArrayList<PartCurve>();
        List<ClientServerObject> selected = getSelectedCSOObjects();
        Iterator<ClientServerObject> it = selected.iterator();
        while (it.hasNext())
        {
          ClientServerObject obj = it.next();
          if (obj instanceof PartCurve)
            returnPartCurves.add((PartCurve)obj);
        }

        return returnPartCurves;
      }

      /**
       * Collects PartPoint instances. These are picked only if the filter model lists them, which
       * the shown code does not decide.
       */
      public List<PartPoint> getSelectedPartPoints()
      {
        List<PartPoint> returnPartPoints = new ArrayList<PartPoint>();
        List<ClientServerObject> selected = getSelectedCSOObjects();
        Iterator<ClientServerObject> it = selected.iterator();
        while (it.hasNext())
        {
          ClientServerObject obj = it.next();
          if (obj instanceof PartPoint)
            returnPartPoints.add((PartPoint)obj);
        }

        return returnPartPoints;
      }

      public List<PartSurfaceContact> getSelectedPartSurfaceContacts()
      {
        // Collects surface contacts as their own kind; a contact is routed to the contact calls in
        // onApply and to no other list.
        List<PartSurfaceContact> returnPartContacts = new ArrayList<PartSurfaceContact>();
        List<ClientServerObject> selected = getSelectedCSOObjects();
        Iterator<ClientServerObject> it = selected.iterator();
        while (it.hasNext())
        {
          ClientServerObject obj = it.next();
          if (obj instanceof PartSurfaceContact)
            returnPartContacts.add((PartSurfaceContact)obj);
        }

        return returnPartContacts;
      }

      public List<ClientServerObject> getSelectedCSOObjects()
      {
        // Converts the selector's picks on every call, so one onApply converts the whole selection
        // four times, once per typed getter.
        return SelectorUtils.createObjects(_sim, _selector.getSelected());
      }

      private ObjectSelector _selector = null;
      private Simulation _sim = null;
    }
  }

  //----------------------------------------------------------------------------
}
