package star.meshing.ui;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.common.Boundary;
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
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.SimulationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidget;

/**
 * This class holds the display buttons of the surface mesh widget panel.
 */
public class SurfaceMeshWidgetDisplayButtons {
  /**
   * Show all faces
   */
  @StarField(value = "Show all faces")
  public static final String SHOW_FACES = Localizer.getField("SHOW_FACES");

  /**
   * Hide all faces
   */
  @StarField(value = "Hide all faces")
  public static final String HIDE_FACES = Localizer.getField("HIDE_FACES");

  /**
   * Show selected faces
   */
  @StarField(value = "Show selected faces")
  public static final String SHOW_SELECTED_FACES = Localizer.getField("SHOW_SELECTED_FACES");

  /**
   * Hide selected faces
   */
  @StarField(value = "Hide selected faces")
  public static final String HIDE_SELECTED_FACES = Localizer.getField("HIDE_SELECTED_FACES");

  /**
   * Show faces on boundaries
   */
  @StarField(value = "Show faces on Boundaries")
  public static final String SHOW_BOUNDARY_FACES = Localizer.getField("SHOW_BOUNDARY_FACES");

  /**
   * Hide faces on boundaries
   */
  @StarField(value = "Hide faces on Boundaries")
  public static final String HIDE_BOUNDARY_FACES = Localizer.getField("HIDE_BOUNDARY_FACES");

  /**
   * Show faces on part surfaces
   */
  @StarField(value = "Show faces on Part Surfaces")
  public static final String SHOW_PARTSURFACE_FACES = Localizer.getField("SHOW_PARTSURFACE_FACES");

  /**
   * Hide faces on part surfaces
   */
  @StarField(value = "Hide faces on Part Surfaces")
  public static final String HIDE_PARTSURFACE_FACES = Localizer.getField("HIDE_PARTSURFACE_FACES");

  /**
   * Grow displayed faces
   */
  @StarField(value = "Grow displayed faces")
  public static final String GROW_DISPLAYED_FACES = Localizer.getField("GROW_DISPLAYED_FACES");

  /**
   * Shrink displayed faces
   */
  @StarField(value = "Shrink displayed faces")
  public static final String SHRINK_DISPLAYED_FACES = Localizer.getField("SHRINK_DISPLAYED_FACES");

  /**
   * Toggle Button for face, edge and vertex selection depth
   */
  @StarField(value = "Toggle face, edge and vertex selection depth control")
  public static final String TOGGLE_ENTITY_DEPTH = Localizer.getField("TOGGLE_ENTITY_DEPTH");

  /**
   * Toggle Button for display of reference elements
   */
  @StarField(value = "Toggle the reference elements display control")
  public static final String TOGGLE_ELEMENT_DISPLAY = Localizer.getField("TOGGLE_ELEMENT_DISPLAY");

  /**
   * Toggle Button for depth control of displayed reference elements
   */
  @StarField(value = "Toggle the reference elements depth control")
  public static final String TOGGLE_ELEMENT_DEPTH = Localizer.getField("TOGGLE_ELEMENT_DEPTH");

  /**
   * Toggle Button for application of opacity (transparency) to displayed reference elements
   */
  @StarField(value = "Toggle the reference elements opacity control")
  public static final String TOGGLE_ELEMENT_OPACITY = Localizer.getField("TOGGLE_ELEMENT_OPACITY");

  /**
   * Show All Faces button.
   * <p>
   * See {@link ShowAllFacesAction} for definition of button's action
   */
  public static class ShowAllFacesButton extends SurfaceMeshWidgetIconButton {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public ShowAllFacesButton(SurfaceMeshWidgetPanel panel) {
      super("showall.gif", SHOW_FACES, panel);
      ShowAllFacesAction buttonAction = new ShowAllFacesAction(panel);
      setAction(buttonAction);
      // setAction copies the action's name into the button text, so the text is cleared afterwards
      // to keep the button icon-only. Swapping these two calls would bring the label back.
      setText("");
    }
  }

  /**
   * Action associated with the "Show All Faces" button
   */
  private static class ShowAllFacesAction extends RepairDisplayAction {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public ShowAllFacesAction(SurfaceMeshWidgetPanel panel) {
      super(SHOW_FACES, panel);
      // Ctrl+A shows all faces and HideAllFacesAction binds Ctrl+Shift+A; every show/hide pair in
      // this class uses the plain and shifted forms of one key.
      addKeyBinding(KeyEvent.VK_A, InputEvent.CTRL_MASK, true);
      addActionIcon("showall.gif");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      getWidget().getDisplayController().showAllFaces();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabledByDisplayed(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
      // Enabled for any display counts, including zero displayed faces, since this action is the
      // way back from an empty view.
      return true;
    }
  }


  /**
   * Hide All Faces button.
   * <p>
   * See {@link HideAllFacesAction} for definition of button's action
   */
  public static class HideAllFacesButton extends SurfaceMeshWidgetIconButton {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public HideAllFacesButton(SurfaceMeshWidgetPanel panel) {
      super("hideall.gif", HIDE_FACES, panel);
      HideAllFacesAction buttonAction = new HideAllFacesAction(panel);
      setAction(buttonAction);
      setText("");
    }
  }

  /**
   * Action associated with the "Hide All Faces" button
   */
  private static class HideAllFacesAction extends RepairDisplayAction {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public HideAllFacesAction(SurfaceMeshWidgetPanel panel) {
      super(HIDE_FACES, panel);
      addKeyBinding(KeyEvent.VK_A, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true);
      addActionIcon("hideall.gif");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      // No display-count override here, unlike the show action, so enabling is left to
      // RepairDisplayAction's own checks.
      getWidget().getDisplayController().hideAllFaces();
    }
  }


  /**
   * Show Selected Faces button.
   * <p>
   * See {@link ShowSelectedFacesAction} for definition of button's action
   */
  public static class ShowSelectedFacesButton extends SurfaceMeshWidgetIconButton {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public ShowSelectedFacesButton(SurfaceMeshWidgetPanel panel) {
      super("showselected.gif", SHOW_SELECTED_FACES, panel);
      ShowSelectedFacesAction buttonAction = new ShowSelectedFacesAction(panel);
      setAction(buttonAction);
      setText("");
    }
  }

  /**
   * Action associated with the "Show Selected Faces" button
   */
  private static class ShowSelectedFacesAction extends RepairDisplayAction {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public ShowSelectedFacesAction(SurfaceMeshWidgetPanel panel) {
      super(SHOW_SELECTED_FACES, panel);
      addKeyBinding(KeyEvent.VK_F, InputEvent.CTRL_MASK, true);
      addActionIcon("showselected.gif");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      getWidget().getDisplayController().showSelectedFaces();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
      // Only selected faces count; a selection made of edges or vertices alone leaves the action
      // disabled.
      return (numSelectedFaces > 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabledByDisplayed(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
      // Enabled for any display counts, including none displayed, because the faces to show come
      // from the selection.
      return true;
    }
  }


  /**
   * Hide Selected Faces button.
   * <p>
   * See {@link HideSelectedFacesAction} for definition of button's action
   */
  public static class HideSelectedFacesButton extends SurfaceMeshWidgetIconButton {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public HideSelectedFacesButton(SurfaceMeshWidgetPanel panel) {
      super("hideselected.gif", HIDE_SELECTED_FACES, panel);
      HideSelectedFacesAction buttonAction = new HideSelectedFacesAction(panel);
      setAction(buttonAction);
      setText("");
    }
  }

  /**
   * Action associated with the "Hide Selected Faces" button
   */
  private static class HideSelectedFacesAction extends RepairDisplayAction {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public HideSelectedFacesAction(SurfaceMeshWidgetPanel panel) {
      super(HIDE_SELECTED_FACES, panel);
      addKeyBinding(KeyEvent.VK_F, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true);
      addActionIcon("hideselected.gif");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      getWidget().getDisplayController().hideSelectedFaces();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
      // Only selected faces count; edges or vertices alone leave the action disabled.
      return (numSelectedFaces > 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabledByDisplayed(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
      // Enabled for any display counts; the selection alone decides.
      return true;
    }
  }


  /**
   * Show Faces On Boundary button.
   * <p>
   * See {@link ShowBoundaryFacesAction} for definition of button's action
   */
  public static class ShowBoundaryFacesButton extends SurfaceMeshWidgetIconButton {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public ShowBoundaryFacesButton(SurfaceMeshWidgetPanel panel) {
      super("showboundary.gif", SHOW_BOUNDARY_FACES, panel);
      ShowBoundaryFacesAction buttonAction = new ShowBoundaryFacesAction(panel);
      setAction(buttonAction);
      setText("");
    }
  }

  /**
   * Action associated with the "Show Faces On Boundary" button
   */
  private static class ShowBoundaryFacesAction extends RepairDisplayAction {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public ShowBoundaryFacesAction(SurfaceMeshWidgetPanel panel) {
      super(SHOW_BOUNDARY_FACES, panel);
      addKeyBinding(KeyEvent.VK_B, InputEvent.CTRL_MASK, true);
      addActionIcon("showboundary.gif");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      // The dialog lists boundaries from the region widget, while onApply sends the choice to
      // getWidget()'s display controller.
      ShowBoundariesDialog d = new ShowBoundariesDialog(getRegionWidget());
      d.show(getPanel().getSimulationProcessObject());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabledByDisplayed(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
      // Enabled for any display counts, including zero, since the faces to show come from the
      // dialog.
      return true;
    }

    @StarDialog(title = "Show Boundaries")
    private class ShowBoundariesDialog extends ShowHideBoundariesDialog {
      /**
       * Constructor
       *
       * @param widget Widget providing the selectable boundaries
       */
      public ShowBoundariesDialog(SurfaceMeshWidget widget) {
        super(widget);
      }

      @Override
      public void onApply() {
        Collection<Boundary> selectedBoundaries = getSelectedBoundaries();
        // An empty selection makes no controller call. The chosen boundaries are passed as a new
        // Vector built from the selection.
        if (selectedBoundaries.size() > 0) {
          // The dialog is an inner class so it can reach the enclosing action's widget and its
          // display controller.
          ShowBoundaryFacesAction.this.getWidget().getDisplayController().showBoundaryFaces(new Vector<Boundary>(selectedBoundaries));
        }
      }
    }
  }


  /**
   * Hide Faces On Boundary button.
   * <p>
   * See {@link HideBoundaryFacesAction} for definition of button's action
   */
  public static class HideBoundaryFacesButton extends SurfaceMeshWidgetIconButton {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public HideBoundaryFacesButton(SurfaceMeshWidgetPanel panel) {
      super("hideboundary.gif", HIDE_BOUNDARY_FACES, panel);
      HideBoundaryFacesAction buttonAction = new HideBoundaryFacesAction(panel);
      setAction(buttonAction);
      setText("");
    }
  }

  /**
   * Action associated with the "Hide Faces On Boundary" button
   */
  private static class HideBoundaryFacesAction extends RepairDisplayAction {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public HideBoundaryFacesAction(SurfaceMeshWidgetPanel panel) {
      super(HIDE_BOUNDARY_FACES, panel);
      addKeyBinding(KeyEvent.VK_B, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true);
      addActionIcon("hideboundary.gif");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      HideBoundariesDialog d = new HideBoundariesDialog(getRegionWidget());
      d.show(getPanel().getSimulationProcessObject());
    }

    @StarDialog(title = "Hide Boundaries")
    private class HideBoundariesDialog extends ShowHideBoundariesDialog {
      /**
       * Constructor
       *
       * @param widget Widget providing the selectable boundaries
       */
      public HideBoundariesDialog(SurfaceMeshWidget widget) {
        super(widget);
      }

      @Override
      public void onApply() {
        Collection<Boundary> selectedBoundaries = getSelectedBoundaries();
        // An empty selection makes no controller call. The chosen boundaries are passed as a new
        // Vector built from the selection.
        if (selectedBoundaries.size() > 0) {
          HideBoundaryFacesAction.this.getWidget().getDisplayController().hideBoundaryFaces(new Vector<Boundary>(selectedBoundaries));
        }
      }
    }
  }

  /**
   * Base class for dialogs that allow users to specify boundaries on which faces should be shown
   * or hidden
   */
  private static abstract class ShowHideBoundariesDialog extends ApplyCloseSimulationDialog {
    /**
     * Widget providing the simulation and the selectable boundaries
     */
    private SurfaceMeshWidget _widget;

    /**
     * Panel on which users make selections
     */
    private Panel _panel = null;

    /**
     * Constructor
     *
     * @param widget Widget providing the selectable boundaries
     */
    public ShowHideBoundariesDialog(SurfaceMeshWidget widget) {
      // Only stored here; the simulation is read from the widget when the panel is first updated.
      _widget = widget;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SimulationPanel createPanel() {
      // Created once and reused, so the getters read the same panel the user picked from.
      if (_panel == null) {
        _panel = new Panel();
      }
      return _panel;
    }

    /**
     * @return Boundaries selected by the user
     */
    public Collection<Boundary> getSelectedBoundaries() {
      // _panel stays null until createPanel has run, so this must only be called once the dialog's
      // panel exists, as it is from onApply.
      return _panel.getSelectedBoundaries();
    }

    private class Panel extends SimpleSimulationPanel {
      /**
       * Selector for picking boundaries
       */
      private ObjectSelector _selector = null;

      /**
       * Simulation
       */
      private Simulation _sim = null;

      /**
       * {@inheritDoc}
       */
      @Override
      public void update(SimulationProcessObject simDataObj) {
        super.update(simDataObj);

        // The selector is built on the first update only; later updates just refresh the base
        // panel. _sim is captured here and used afterwards to turn selector entries back into
        // simulation objects.
        if (_selector == null) {
          _sim = _widget.getSimulation();
          SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim, _widget.getActiveBoundariesFilterModel())
              .context(_widget)
              .build();
          _selector = new ObjectSelector(descriptor);
          _selector.addSelectionListener(new SelectionListener() {
            @Override
            public void selectionChanged(SelectionEvent e) {
              // Apply is enabled exactly while the selector holds a selection.
              ShowHideBoundariesDialog.this.enableApply(_selector.hasSelection());
            }
          });
          // The listener covers later changes; this call sets Apply for the selection the selector
          // starts with, so Apply is disabled when it starts empty.
          ShowHideBoundariesDialog.this.enableApply(_selector.hasSelection());
          setLayout(new BorderLayout());
          add(_selector, BorderLayout.CENTER);
        }
      }

      public Collection<Boundary> getSelectedBoundaries() {
        // The raw cast checks no element, so the result holds Boundary objects only as far as the
        // active-boundaries filter model offers nothing else. Call only after update has run,
        // since _sim and _selector are null until then.
        return (Collection) SelectorUtils.createObjects(_sim, _selector.getSelected());
      }
    }
  }


  /**
   * Show Part Surface Faces button.
   * <p>
   * See {@link ShowPartSurfaceFacesAction} for definition of button's action
   */
  public static class ShowPartSurfaceFacesButton extends SurfaceMeshWidgetIconButton {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public ShowPartSurfaceFacesButton(SurfaceMeshWidgetPanel panel) {
      super("showboundary.gif", SHOW_PARTSURFACE_FACES, panel);
      ShowPartSurfaceFacesAction buttonAction = new ShowPartSurfaceFacesAction(panel);
      setAction(buttonAction);
      setText("");
    }
  }

  /**
   * Action associated with the "Show Part Surface Faces" button
   */
  private static class ShowPartSurfaceFacesAction extends RepairDisplayAction {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public ShowPartSurfaceFacesAction(SurfaceMeshWidgetPanel panel) {
      super(SHOW_PARTSURFACE_FACES, panel);
      addKeyBinding(KeyEvent.VK_B, InputEvent.CTRL_MASK, true);
      addActionIcon("showboundary.gif");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      // Uses the part widget, whose filter model offers part surfaces and part surface contacts in
      // one selector.
      ShowPartSurfacesDialog d = new ShowPartSurfacesDialog(getPartWidget());
      d.show(getPanel().getSimulationProcessObject());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabledByDisplayed(int numDisplayedFaces, int numDisplayedEdges, int numDisplayedVertices) {
      // Enabled for any display counts, including zero, since the faces to show come from the
      // dialog.
      return true;
    }

    @StarDialog(title = "Show Part Surfaces")
    private class ShowPartSurfacesDialog extends ShowHidePartSurfacesDialog {
      /**
       * Constructor
       *
       * @param w Widget providing the selectable part surfaces and contacts
       */
      public ShowPartSurfacesDialog(PartSurfaceMeshWidget w) {
        super(w);
      }

      @Override
      public void onApply() {
        // Surfaces and contacts are applied independently, each only when non-empty, so one Apply
        // can show both kinds, or just one.
        Collection<PartSurface> selectedPartSurfaces = getSelectedPartSurfaces();
        if (selectedPartSurfaces.size() > 0) {
          ShowPartSurfaceFacesAction.this.getWidget().getDisplayController().showPartSurfaceFaces(new Vector<PartSurface>(selectedPartSurfaces));
        }
        Collection<PartSurfaceContact> selectedPartContacts = getSelectedPartSurfaceContacts();
        if (selectedPartContacts.size() > 0) {
          ShowPartSurfaceFacesAction.this.getWidget().getDisplayController().showPartSurfaceContactFaces(new Vector<PartSurfaceContact>(selectedPartContacts));
        }
      }
    }
  }


  /**
   * Hide Part Surface Faces button.
   * <p>
   * See {@link HidePartSurfaceFacesAction} for definition of button's action
   */
  public static class HidePartSurfaceFacesButton extends SurfaceMeshWidgetIconButton {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public HidePartSurfaceFacesButton(SurfaceMeshWidgetPanel panel) {
      super("hideboundary.gif", HIDE_PARTSURFACE_FACES, panel);
      HidePartSurfaceFacesAction buttonAction = new HidePartSurfaceFacesAction(panel);
      setAction(buttonAction);
      setText("");
    }
  }

  /**
   * Action associated with the "Hide Part Surface Faces" button
   */
  private static class HidePartSurfaceFacesAction extends RepairDisplayAction {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public HidePartSurfaceFacesAction(SurfaceMeshWidgetPanel panel) {
      super(HIDE_PARTSURFACE_FACES, panel);
      addKeyBinding(KeyEvent.VK_B, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true);
      addActionIcon("hideboundary.gif");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      HidePartSurfacesDialog d = new HidePartSurfacesDialog(getPartWidget());
      d.show(getPanel().getSimulationProcessObject());
    }

    @StarDialog(title = "Hide Part Surfaces")
    private class HidePartSurfacesDialog extends ShowHidePartSurfacesDialog {
      /**
       * Constructor
       *
       * @param w Widget providing the selectable part surfaces and contacts
       */
      public HidePartSurfacesDialog(PartSurfaceMeshWidget w) {
        super(w);
      }

      @Override
      public void onApply() {
        // Surfaces and contacts are hidden independently, each only when non-empty, so one Apply
        // can hide both kinds.
        Collection<PartSurface> selectedPartSurfaces = getSelectedPartSurfaces();
        if (selectedPartSurfaces.size() > 0) {
          HidePartSurfaceFacesAction.this.getWidget().getDisplayController().hidePartSurfaceFaces(new Vector<PartSurface>(selectedPartSurfaces));
        }
        Collection<PartSurfaceContact> selectedPartContacts = getSelectedPartSurfaceContacts();
        if (selectedPartContacts.size() > 0) {
          HidePartSurfaceFacesAction.this.getWidget().getDisplayController().hidePartSurfaceContactFaces(new Vector<PartSurfaceContact>(selectedPartContacts));
        }
      }
    }
  }

  /**
   * Base class for dialogs that allow users to specify part surfaces on which faces should be
   * shown or hidden
   */
  private static abstract class ShowHidePartSurfacesDialog extends ApplyCloseSimulationDialog {
    /**
     * Widget providing the simulation and the selectable part surfaces and contacts
     */
    private PartSurfaceMeshWidget _widget;

    /**
     * Panel on which users make selections
     */
    private Panel _panel = null;

    /**
     * Constructor
     *
     * @param widget Widget providing the selectable part surfaces and contacts
     */
    public ShowHidePartSurfacesDialog(PartSurfaceMeshWidget widget) {
      // Only stored here; the simulation and filter model are read when the panel is first
      // updated.
      _widget = widget;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SimulationPanel createPanel() {
      // Created once and reused, so the getters read the same panel the user picked from.
      if (_panel == null) {
        _panel = new Panel();
      }
      return _panel;
    }

    /**
     * @return Part surfaces selected by the user
     */
    public Collection<PartSurface> getSelectedPartSurfaces() {
      // _panel stays null until createPanel has run, so this must only be called once the dialog's
      // panel exists.
      return _panel.getSelectedPartSurfaces();
    }

    /**
     * @return Part surface contacts selected by the user
     */
    public Collection<PartSurfaceContact> getSelectedPartSurfaceContacts() {
      // Same precondition as getSelectedPartSurfaces: the panel must already have been created.
      return _panel.getSelectedPartSurfaceContacts();
    }

    private class Panel extends SimpleSimulationPanel {
      /**
       * Selector for picking part surfaces and contacts
       */
      private ObjectSelector _selector = null;

      /**
       * Simulation
       */
      private Simulation _sim = null;

      /**
       * {@inheritDoc}
       */
      @Override
      public void update(SimulationProcessObject simDataObj) {
        super.update(simDataObj);

        // Built on the first update only, as in the boundaries dialog. _sim is captured here for
        // the two getters below.
        if (_selector == null) {
          _sim = _widget.getSimulation();
          SelectorDescriptor descriptor = new SelectorDescriptor.Builder(_sim, _widget.getActiveSurfacesAndContactsFilterModel())
              .context(_widget)
              .build();
          _selector = new ObjectSelector(descriptor);
          _selector.addSelectionListener(new SelectionListener() {
            @Override
            public void selectionChanged(SelectionEvent e) {
              ShowHidePartSurfacesDialog.this.enableApply(_selector.hasSelection());
            }
          });
          // Sets Apply for the starting selection, so Apply is disabled until something is picked.
          ShowHidePartSurfacesDialog.this.enableApply(_selector.hasSelection());
          setLayout(new BorderLayout());
          add(_selector, BorderLayout.CENTER);
        }
      }

      /**
       * One selection may mix part surfaces and contacts. This keeps only the PartSurface entries
       * and drops everything else. A new list is built on each call, so it is empty, not null,
       * when no entry matches.
       */
      public Collection<PartSurface> getSelectedPartSurfaces() {
        List<PartSurface> returnPartSurfaces = new ArrayList<>();
        List<ClientServerObject> selected = SelectorUtils.createObjects(_sim, _selector.getSelected());
        Iterator<ClientServerObject> it = selected.iterator();
        while (it.hasNext()) {
          ClientServerObject obj = it.next();
          if (obj instanceof PartSurface) {
            returnPartSurfaces.add((PartSurface) obj);
          }
        }
        return returnPartSurfaces;
      }

      /**
       * Counterpart of getSelectedPartSurfaces: keeps only PartSurfaceContact entries, and returns
       * an empty list when none are selected.
       */
      public Collection<PartSurfaceContact> getSelectedPartSurfaceContacts() {
        List<PartSurfaceContact> returnPartContacts = new ArrayList<>();
        List<ClientServerObject> selected = SelectorUtils.createObjects(_sim, _selector.getSelected());
        Iterator<ClientServerObject> it = selected.iterator();
        while (it.hasNext()) {
          ClientServerObject obj = it.next();
          if (obj instanceof PartSurfaceContact) {
            returnPartContacts.add((PartSurfaceContact) obj);
          }
        }
        return returnPartContacts;
      }
    }
  }


  /**
   * Grow displayed faces button.
   * <p>
   * See {@link GrowDisplayedFacesAction} for definition of button's action
   */
  public static class GrowDisplayedFacesButton extends SurfaceMeshWidgetIconButton {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public GrowDisplayedFacesButton(SurfaceMeshWidgetPanel panel) {
      super("growdisplayed.gif", GROW_DISPLAYED_FACES, panel);
      GrowDisplayedFacesAction buttonAction = new GrowDisplayedFacesAction(panel);
      setAction(buttonAction);
      setText("");
    }
  }

  /**
   * Action associated with the "Grow Displayed Faces" button
   */
  private static class GrowDisplayedFacesAction extends RepairDisplayAction {
    /**
     * Constructor
     *
     * @param panel Panel to which this action belongs
     */
    public GrowDisplayedFacesAction(SurfaceMeshWidgetPanel panel) {
      super(GROW_DISPLAYED_FACES, panel);
      // Ctrl with keypad plus; the second binding, Ctrl+Shift+=, covers plus on the main keyboard
      // where it shares the equals key.
      addKeyBinding(KeyEvent.VK_ADD, InputEvent.CTRL_MASK, true);
      addKeyBinding(KeyEvent.VK_EQUALS, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true);
      addActionIcon("growdisplayed.gif");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      getWidget().getDisplayController().growDisplayedFaces();
    }
  }


  /**
   * Button to toggle the faces, edges and vertices selection depth
   * <p>
   * See {@link ToggleEntityDepthAction} for definition of button's action
   */
  public static class ToggleEntitySelectionDepthButton extends SurfaceMeshWidgetIconButton {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public ToggleEntitySelectionDepthButton(SurfaceMeshWidgetPanel panel) {
      super("toggleselectiondepth.gif", TOGGLE_ENTITY_DEPTH, panel);
      ToggleEntityDepthAction buttonAction = new ToggleEntityDepthAction(panel);
      setAction(buttonAction);
      setText("");
      // The button keeps a pressed state, which actionPerformedSpecific reads and passes to the
      // controller.
      setTogglable(true);
      setSplitSize(0);
      // Not focusable, so a click leaves keyboard focus, and the key bindings that depend on it,
      // where it was.
      setFocusable(false);
      // A 1-pixel margin on every side keeps the icon toggle compact.
      setMargin(new Insets(1, 1, 1, 1));
    }

    /**
     * Action associated with the toggle deep selection button
     */
    private class ToggleEntityDepthAction extends RepairDisplayAction {
      /**
       * Constructor
       *
       * @param panel Panel to which this button belongs
       */
      public ToggleEntityDepthAction(SurfaceMeshWidgetPanel panel) {
        super(TOGGLE_ENTITY_DEPTH, panel);
        // Ctrl+Shift+S reaches this action without a click, which is why actionPerformedSpecific
        // flips the button itself.
        addKeyBinding(KeyEvent.VK_S, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true);
        addActionIcon("toggleselectiondepth.gif");
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        // A click on the button itself is taken to arrive with the button's selected state already
        // changed, so that state is passed on as it is. Any other source, such as the Ctrl+Shift+S
        // binding, flips the state here first, so the pressed look of the button and the
        // controller's selection depth setting stay in step.
        boolean selected = ToggleEntitySelectionDepthButton.this.isSelected();
        if (!(e.getSource() instanceof ToggleEntitySelectionDepthButton)) {
          if (!selected) {
            ToggleEntitySelectionDepthButton.this.setSelected(true);
            selected = true;
          } else {
            ToggleEntitySelectionDepthButton.this.setSelected(false);
            selected = false;
          }
        }
        // The controller gets the final state, not a request to flip, so repeated events cannot
        // drift it away from the button.
        getWidget().getDisplayController().toggleEntitySelectionDepth(selected);
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public boolean isEnabled() {
        // Always enabled, regardless of the selection or display counts the other actions check.
        return true;
      }
    }
  }


  /**
   * Button to toggle the reference elements display
   * <p>
   * See {@link ToggleElementDisplayAction} for definition of button's action
   */
  public static class ToggleReferenceElementsDisplayButton extends SurfaceMeshWidgetIconButton {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public ToggleReferenceElementsDisplayButton(SurfaceMeshWidgetPanel panel) {
      super("showrefelements.gif", TOGGLE_ELEMENT_DISPLAY, panel);
      ToggleElementDisplayAction buttonAction = new ToggleElementDisplayAction(panel);
      setAction(buttonAction);
      setText("");
      setTogglable(true);
      setSplitSize(0);
      setFocusable(false);
      setMargin(new Insets(1, 1, 1, 1));
      // The only toggle that starts selected, matching the showrefelements icon set above; the
      // depth and opacity toggles start unselected.
      setSelected(true);
    }

    /**
     * Action associated with the Toggle Reference Elements Display button
     */
    private class ToggleElementDisplayAction extends RepairDisplayAction {
      /**
       * Constructor
       *
       * @param panel Panel to which this button belongs
       */
      public ToggleElementDisplayAction(SurfaceMeshWidgetPanel panel) {
        super(TOGGLE_ELEMENT_DISPLAY, panel);
        addKeyBinding(KeyEvent.VK_G, InputEvent.CTRL_MASK, true);
        addActionIcon("showrefelements.gif");
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        // Same rule as the selection depth toggle: a click is taken to have already flipped the
        // button, while the Ctrl+G binding flips it here. The controller always receives the state
        // the button shows once this block has run.
        boolean selected = ToggleReferenceElementsDisplayButton.this.isSelected();
        if (!(e.getSource() instanceof ToggleReferenceElementsDisplayButton)) {
          if (!selected) {
            ToggleReferenceElementsDisplayButton.this.setSelected(true);
            selected = true;
          } else {
            ToggleReferenceElementsDisplayButton.this.setSelected(false);
            selected = false;
          }
        }
        getWidget().getDisplayController().toggleReferenceElementDisplay(selected);
      }

      /**
       * Sets the action icon matching the given toggle state
       *
       * @param selected Whether the reference elements are shown
       */
      public void setToggleIcon(boolean selected) {
        // Chooses the show icon when selected and the hide icon otherwise.
        if (selected) {
          addActionIcon("showrefelements.gif");
        } else {
          addActionIcon("hiderefelements.gif");
        }
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public boolean isEnabled() {
        // Always enabled, so the display toggle works whatever is selected or displayed.
        return true;
      }
    }
  }


  /**
   * Button to toggle the reference elements depth operation
   * <p>
   * See {@link ToggleElementDepthAction} for definition of button's action
   */
  public static class ToggleReferenceElementsDepthButton extends SurfaceMeshWidgetIconButton {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public ToggleReferenceElementsDepthButton(SurfaceMeshWidgetPanel panel) {
      // Starts unselected, unlike the reference elements display toggle.
      super("depthenabled1.gif", TOGGLE_ELEMENT_DEPTH, panel);
      ToggleElementDepthAction buttonAction = new ToggleElementDepthAction(panel);
      setAction(buttonAction);
      setText("");
      setTogglable(true);
      setSplitSize(0);
      setFocusable(false);
      setMargin(new Insets(1, 1, 1, 1));
    }

    /**
     * Action associated with the Toggle Reference Elements Depth button
     */
    private class ToggleElementDepthAction extends RepairDisplayAction {
      /**
       * Constructor
       *
       * @param panel Panel to which this button belongs
       */
      public ToggleElementDepthAction(SurfaceMeshWidgetPanel panel) {
        super(TOGGLE_ELEMENT_DEPTH, panel);
        addKeyBinding(KeyEvent.VK_H, InputEvent.CTRL_MASK, true);
        addActionIcon("depthenabled1.gif");
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        // A click is taken to have already flipped the button; the Ctrl+H binding flips it here,
        // so button and controller agree on the depth state.
        boolean selected = ToggleReferenceElementsDepthButton.this.isSelected();
        if (!(e.getSource() instanceof ToggleReferenceElementsDepthButton)) {
          if (!selected) {
            ToggleReferenceElementsDepthButton.this.setSelected(true);
            selected = true;
          } else {
            ToggleReferenceElementsDepthButton.this.setSelected(false);
            selected = false;
          }
        }
        getWidget().getDisplayController().toggleReferenceElementDepth(selected);
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public boolean isEnabled() {
        // Always enabled, so the depth toggle works whatever is selected or displayed.
        return true;
      }
    }
  }


  /**
   * Button to toggle the reference elements opacity operation
   * <p>
   * See {@link ToggleElementOpacityAction} for definition of button's action
   */
  public static class ToggleReferenceElementsOpacityButton extends SurfaceMeshWidgetIconButton {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public ToggleReferenceElementsOpacityButton(SurfaceMeshWidgetPanel panel) {
      // Starts unselected; the first click or Ctrl+= turns opacity on.
      super("opacityEnabled.gif", TOGGLE_ELEMENT_OPACITY, panel);
      ToggleElementOpacityAction buttonAction = new ToggleElementOpacityAction(panel);
      setAction(buttonAction);
      setText("");
      setTogglable(true);
      setSplitSize(0);
      setFocusable(false);
      setMargin(new Insets(1, 1, 1, 1));
    }

    /**
     * Action associated with the Toggle Reference Elements Opacity button
     */
    private class ToggleElementOpacityAction extends RepairDisplayAction {
      /**
       * Constructor
       *
       * @param panel Panel to which this button belongs
       */
      public ToggleElementOpacityAction(SurfaceMeshWidgetPanel panel) {
        super(TOGGLE_ELEMENT_OPACITY, panel);
        // Plain Ctrl+= is used here, while growing uses Ctrl+Shift+=, so the shifted and unshifted
        // forms trigger different actions.
        addKeyBinding(KeyEvent.VK_EQUALS, InputEvent.CTRL_MASK, true);
        addActionIcon("opacityEnabled.gif");
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        // A click is taken to have already flipped the button; the Ctrl+= binding flips it here,
        // so button and controller agree on the opacity state.
        boolean selected = ToggleReferenceElementsOpacityButton.this.isSelected();
        if (!(e.getSource() instanceof ToggleReferenceElementsOpacityButton)) {
          if (!selected) {
            ToggleReferenceElementsOpacityButton.this.setSelected(true);
            selected = true;
          } else {
            ToggleReferenceElementsOpacityButton.this.setSelected(false);
            selected = false;
          }
        }
        getWidget().getDisplayController().toggleReferenceElementOpacity(selected);
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public boolean isEnabled() {
        // Always enabled, so the opacity toggle works whatever is selected or displayed.
        return true;
      }
    }
  }


  /**
   * Shrink displayed faces button.
   * <p>
   * See {@link ShrinkDisplayedFacesAction} for definition of button's action
   */
  public static class ShrinkDisplayedFacesButton extends SurfaceMeshWidgetIconButton {
    /**
     * Constructor
     *
     * @param panel Panel to which this button belongs
     */
    public ShrinkDisplayedFacesButton(SurfaceMeshWidgetPanel panel) {
      super("shrinkdisplayed.gif", SHRINK_DISPLAYED_FACES, panel);
      ShrinkDisplayedFacesAction buttonAction = new ShrinkDisplayedFacesAction(panel);
      setAction(buttonAction);
      setText("");
    }
  }

  /**
   * Action associated with the "Shrink Displayed Faces" button
   */
  private static class ShrinkDisplayedFacesAction extends RepairDisplayAction {
    /**
     * Constructor
     *
     * @param panel Panel to which this action belongs
     */
    public ShrinkDisplayedFacesAction(SurfaceMeshWidgetPanel panel) {
      super(SHRINK_DISPLAYED_FACES, panel);
      // Both keypad minus and main-keyboard minus shrink, each with Ctrl, mirroring the two grow
      // bindings.
      addKeyBinding(KeyEvent.VK_SUBTRACT, InputEvent.CTRL_MASK, true);
      addKeyBinding(KeyEvent.VK_MINUS, InputEvent.CTRL_MASK, true);
      addActionIcon("shrinkdisplayed.gif");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformedSpecific(ActionEvent e) {
      getWidget().getDisplayController().shrinkDisplayedFaces();
    }
  }
}
