/*
 * Defines the toggle buttons of the surface-repair widget's global tab, each tied to one tool
 * options panel, plus the tooltip strings they use, fetched through Localizer. Every button builds
 * an inner action that carries a Ctrl key binding and an icon. A click or that key stroke reaches
 * actionPerformedSpecific, which settles the toggle state and then calls showOptions or
 * hideOptions on the enclosing button. showOptions creates the button's panel on first use, hands
 * it to the tab panel and replays the cached selection counts into it. Selection changes arrive
 * through updateAfterSelectionChange, which stores face, edge and vertex counts on the button and
 * forwards them to the panel, and onClose releases what the panel holds.
 */
package star.meshing.ui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Holds only static tooltip constants and static nested button classes, so it serves as a grouping
 * and is never instantiated by the code here.
 */
public class SurfaceMeshWidgetGlobalButtons {

  /////////////
  // Tool Tips
  /////////////
  @StarField("Project selected vertices")
  public static final String PROJECT_TIP = Localizer.getField("PROJECT_TIP");
  /**
   * Each tip is read once, when the class is initialised, by passing its key to
   * Localizer.getField. The annotation sits beside it with the English wording, and the same
   * string is later used both as the button tooltip and as the action's first constructor
   * argument.
   */
  @StarField("Transform selected entities")
  public static final String TRANSFORM_TIP = Localizer.getField("TRANSFORM_TIP");
  @StarField("Inflate or translate selected faces or edges")
  public static final String OFFSET_TIP = Localizer.getField("OFFSET_TIP");
  @StarField("Find, review and delete connected surfaces")
  public static final String EDIT_SURFACES_TIP = Localizer.getField("EDIT_SURFACES_TIP");
  /**
   * Both merge/imprint buttons show the icon mergeimprint.gif with empty text, so these two tip
   * strings are the label that tells them apart.
   */
  @StarField("Merge/Imprint single or multiple parts")
  public static final String MERGE_IMPRINT_PART_TIP = Localizer.getField("MERGE_IMPRINT_PART_TIP");
  @StarField("Merge/Imprint single or multiple regions")
  public static final String MERGE_IMPRINT_REGION_TIP = Localizer.getField("MERGE_IMPRINT_REGION_TIP");
  @StarField("Offset/Imprint selected edges")
  public static final String OFFSET_EDGES_TIP = Localizer.getField("OFFSET_EDGES_TIP");
  @StarField("Intersect or Boolean selected faces")
  public static final String INTERSECT_TIP = Localizer.getField("INTERSECT_TIP");
  @StarField("Calculate and review volume topology")
  public static final String REVIEW_TOPO_VOLUMES_TIP = Localizer.getField("REVIEW_TOPO_VOLUMES_TIP");
  
  //////////////
  // Buttons
  //////////////

  static public class ProjectVerticesButton extends SurfaceMeshWidgetIconToggleButton {

    /**
     * Stays null until the first showOptions, then the same panel instance is reused each time the
     * tool is reopened. onClose tests it for null because the tool may never have been opened.
     */
    private ProjectVerticesActionPanel _projectPanel = null;

    /**
     * The order matters: the base constructor takes the icon, the widget panel and the tab panel
     * that later shows the options, and the action is built and attached only after that.
     */
    public ProjectVerticesButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel) {
      super("projectvertices.gif", panel, tabPanel);
      setToolTipText(SurfaceMeshWidgetGlobalButtons.PROJECT_TIP);

      // The action is a non-static inner class, so it is bound to this button and its handler can
      // read and flip this button's selected state through ProjectVerticesButton.this.
      final ProjectVerticesAction buttonAction = new ProjectVerticesAction(panel);
      setAction(buttonAction);
      // Clearing the text after setAction keeps the button icon-only even if attaching the action
      // supplies a text; done before setAction it could be replaced again.
      setText("");
    }

    @Override
    public void showOptions() {
      super.showOptions();
      // Scene and panel state are set only when the panel is first built. Later reopenings reuse
      // that panel without calling setScene or setPanelState again.
      if(_projectPanel == null) {
        _projectPanel = new ProjectVerticesActionPanel(getPanel());
        final Scene scene = getPanel().getScene();

        _projectPanel.setScene(scene);
        _projectPanel.setPanelState();
      }

      // The panel is shown first and then fed the counts cached on the button. Counts that arrived
      // while it was closed were not forwarded, so this replay brings it up to date. For example,
      // selecting 3 vertices while closed stores 0, 0, 3 and hands them over here.
      _tabPanel.showOptionsPanel(_projectPanel);
      _projectPanel.updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges, _numSelectedVertices);
    }

    /**
     * Runs the base bookkeeping, then asks the tab panel to remove whatever options panel it
     * currently shows.
     */
    @Override
    public void hideOptions() {
      super.hideOptions();
      _tabPanel.hideOptionsPanel();
    }

    /**
     * Entering and leaving the tool need no extra work for this button.
     */
    @Override
    public void enter() {}

    @Override
    public void leave() {}

    /**
     * Only the observers on the local coordinate system are removed. The panel itself stays
     * referenced by the button.
     */
    @Override
    public void onClose() {
      if(_projectPanel != null) {
        _projectPanel.removeLocalCsysChangeObservers();
      }
    }

    /**
     * Holds the keyboard shortcut and the toggle logic for the button, and relays selection counts
     * into the enclosing button.
     */
    public class ProjectVerticesAction extends RepairSelectionAction {

      public ProjectVerticesAction(SurfaceMeshWidgetPanel panel) {
        super(SurfaceMeshWidgetGlobalButtons.PROJECT_TIP, panel);

        // Ctrl+J runs the same handler as a click on the button.
        addKeyBinding(KeyEvent.VK_J, KeyEvent.CTRL_MASK, true);       
        addActionIcon("projectvertices.gif");
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        // For a click on the button, Swing has already flipped the toggle, so this reads the new
        // state.
        boolean selected = ProjectVerticesButton.this.isSelected();

        // Any other source, such as the key binding, has not touched the toggle, so the code flips
        // it by hand. Turning it on also switches the repair panel to the GLOBAL tab so the
        // options panel appears where the button lives. For example, Ctrl+J on an unselected
        // button selects it, switches tabs and shows options, and a second Ctrl+J deselects it and
        // hides them.
        if(!(e.getSource() instanceof ProjectVerticesButton)) {
          if(!selected) {
            ProjectVerticesButton.this.setSelected(true);
            selected = true;
            ((SurfaceMeshRepairPanel) getPanel()).switchToSpecifiedTab(SurfaceMeshRepairTabPanelBase.TabPanes.GLOBAL);
          } else {
            ProjectVerticesButton.this.setSelected(false);
            selected = false;
          }
        }

        // By this point selected matches the button for either source, so the options panel
        // follows the toggle.
        if(selected) {
          ProjectVerticesButton.this.showOptions();
        } else {
          ProjectVerticesButton.this.hideOptions();
        }
      }

      /**
       * The counts are stored on the button first, because showOptions reads these fields when the
       * panel is opened later.
       */
      @Override
      public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
        ProjectVerticesButton.this._numSelectedFaces = numSelectedFaces;
        ProjectVerticesButton.this._numSelectedEdges = numSelectedEdges;
        ProjectVerticesButton.this._numSelectedVertices = numSelectedVertices;

        // Forwarding happens only while the panel exists and is open. A closed panel gets the
        // stored counts when showOptions runs next.
        if(_projectPanel != null && _projectPanel.isPanelOpen()) {
          _projectPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
        }
      }

      /**
       * The action is never disabled, whatever the selection counts are.
       */
      @Override
      public boolean isEnabled() {
        return true;
      }
    }
  }

  /**
   * Same pattern as the project button, bound to the vertex transform panel and to Ctrl+W.
   */
  static public class TransformSelectedButton extends SurfaceMeshWidgetIconToggleButton {

    /**
     * Null until the first showOptions, then reused. onClose checks it before removing observers.
     */
    private TransformVerticesActionPanel _transformPanel = null;

    public TransformSelectedButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel) {
      super("transformvertices.gif", panel, tabPanel);
      setToolTipText(SurfaceMeshWidgetGlobalButtons.TRANSFORM_TIP);

      final TransformSelectedAction buttonAction = new TransformSelectedAction(panel);
      setAction(buttonAction);
      setText("");
    }

    @Override
    public void showOptions() {
      super.showOptions();
      if(_transformPanel == null) {
        // On first creation the panel gets the widget's current scene and sets up its own state.
        // Reopening skips both steps.
        _transformPanel = new TransformVerticesActionPanel(getPanel());
        final Scene scene = getPanel().getScene();

        _transformPanel.setScene(scene);
        _transformPanel.setPanelState();
      }

      _tabPanel.showOptionsPanel(_transformPanel);
      // Replays the cached counts so a selection made while the panel was closed shows up now.
      _transformPanel.updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges, _numSelectedVertices);
    }

    @Override
    public void hideOptions() {
      super.hideOptions();
      _tabPanel.hideOptionsPanel();
    }

    @Override
    public void enter() {}

    @Override
    public void leave() {}

    @Override
    public void onClose() {
      // Detaches the panel's coordinate-system observers when the button closes, but only if the
      // panel was ever built.
      if(_transformPanel != null) {
        _transformPanel.removeLocalCsysChangeObservers();
      }
    }

    /**
     * Inner action tied to TransformSelectedButton.this. It follows the same toggle rules as the
     * project action.
     */
    public class TransformSelectedAction extends RepairSelectionAction {

      public TransformSelectedAction(SurfaceMeshWidgetPanel panel) {
        super(SurfaceMeshWidgetGlobalButtons.TRANSFORM_TIP, panel);

        addKeyBinding(KeyEvent.VK_W, KeyEvent.CTRL_MASK, true);       
        addActionIcon("transformvertices.gif");
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        boolean selected = TransformSelectedButton.this.isSelected();

        // A key-stroke source leaves the toggle unchanged, so the code flips it itself. Turning it
        // on moves the repair panel to the GLOBAL tab first.
        if(!(e.getSource() instanceof TransformSelectedButton)) {
          if(!selected) {
            TransformSelectedButton.this.setSelected(true);
            selected = true;
            ((SurfaceMeshRepairPanel) getPanel()).switchToSpecifiedTab(SurfaceMeshRepairTabPanelBase.TabPanes.GLOBAL);
          } else {
            TransformSelectedButton.this.setSelected(false);
            selected = false;
          }
        }

        if(selected) {
          TransformSelectedButton.this.showOptions();
        } else {
          TransformSelectedButton.this.hideOptions();
        }
      }

      @Override
      public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
        TransformSelectedButton.this._numSelectedFaces = numSelectedFaces;
        TransformSelectedButton.this._numSelectedEdges = numSelectedEdges;
        TransformSelectedButton.this._numSelectedVertices = numSelectedVertices;

        // The panel gets the counts only while it exists and is open. Otherwise it picks up the
        // stored counts on its next showOptions.
        if(_transformPanel != null && _transformPanel.isPanelOpen()) {
          _transformPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
        }
      }

      /**
       * Always enabled, so Ctrl+W works with an empty selection too.
       */
      @Override
      public boolean isEnabled() {
        return true;
      }
    }
  }

  /**
   * Toggles the face offset panel with Ctrl+O. Unlike the project and transform buttons, it
   * forwards selection counts whether or not the panel is open.
   */
  static public class OffsetFacesButton extends SurfaceMeshWidgetIconToggleButton {

    /**
     * The field has package access, unlike the private panel fields of the first two buttons. It
     * is null until the first showOptions.
     */
    SurfaceMeshWidgetOffsetToolPanel _offsetPanel = null;

    public OffsetFacesButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel) {
      super("offsetfaces.gif", panel, tabPanel);
      setToolTipText(SurfaceMeshWidgetGlobalButtons.OFFSET_TIP);

      final OffsetFacesAction buttonAction = new OffsetFacesAction(panel);
      setAction(buttonAction);
      setText("");
    }

    @Override
    public void showOptions() {
      super.showOptions();
      // The offset panel is only constructed here, with no separate scene or state setup on first
      // use.
      if(_offsetPanel == null) {
        _offsetPanel = new SurfaceMeshWidgetOffsetToolPanel(getPanel());
      }

      _tabPanel.showOptionsPanel(_offsetPanel);
      // Passes the stored counts so the newly shown panel matches the current selection.
      _offsetPanel.updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges, _numSelectedVertices);
    }

    @Override
    public void hideOptions() {
      super.hideOptions();
      _tabPanel.hideOptionsPanel();
    }

    @Override
    public void enter() {}

    @Override
    public void leave() {}

    @Override
    public void onClose() {
      // Removes the panel's coordinate-system observers. If the tool was never opened, the field
      // is null and nothing happens.
      if(_offsetPanel != null) {
        _offsetPanel.removeLocalCsysChangeObservers();
      }
    }

    public class OffsetFacesAction extends RepairSelectionAction {

      public OffsetFacesAction(SurfaceMeshWidgetPanel panel) {
        super(SurfaceMeshWidgetGlobalButtons.OFFSET_TIP, panel);

        addKeyBinding(KeyEvent.VK_O, KeyEvent.CTRL_MASK, true);
        addActionIcon("offsetfaces.gif");
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        boolean selected = OffsetFacesButton.this.isSelected();

        // Input from the key binding is toggled here. A direct click has already toggled the
        // button.
        if(!(e.getSource() instanceof OffsetFacesButton)) {
          if(!selected) {
            OffsetFacesButton.this.setSelected(true);
            selected = true;
            ((SurfaceMeshRepairPanel) getPanel()).switchToSpecifiedTab(SurfaceMeshRepairTabPanelBase.TabPanes.GLOBAL);
          } else {
            OffsetFacesButton.this.setSelected(false);
            selected = false;
          }
        }

        if(selected) {
          OffsetFacesButton.this.showOptions();
        } else {
          OffsetFacesButton.this.hideOptions();
        }
      }

      @Override
      public boolean isEnabled() {
        return true;
      }

      @Override
      public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
        OffsetFacesButton.this._numSelectedFaces = numSelectedFaces;
        OffsetFacesButton.this._numSelectedEdges = numSelectedEdges;
        OffsetFacesButton.this._numSelectedVertices = numSelectedVertices;

        // The only test is that the panel exists, so a built but hidden offset panel still
        // receives every selection change.
        if(_offsetPanel != null) {
          _offsetPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
        }
      }
    }
  }

  /**
   * Opens the connected-surfaces panel under Ctrl+E. Its panel is built from the repair panel
   * instead of the widget panel.
   */
  static public class EditConnectedSurfacesButton extends SurfaceMeshWidgetIconToggleButton {

    private IsolatedSurfaceWidgetPanel _isolatedSurfacePanel = null;

    public EditConnectedSurfacesButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel) {
      super("editconnected.gif", panel, tabPanel);
      setToolTipText(SurfaceMeshWidgetGlobalButtons.EDIT_SURFACES_TIP);

      final EditConnectedSurfacesAction buttonAction = new EditConnectedSurfacesAction(panel);
      setAction(buttonAction);
      setText("");
    }

    @Override
    public void showOptions() {
      super.showOptions();
      if(_isolatedSurfacePanel == null) {
        // getRepairPanel is passed here, where the offset and transform buttons pass getPanel.
        _isolatedSurfacePanel = new IsolatedSurfaceWidgetPanel(getRepairPanel());
      }

      _tabPanel.showOptionsPanel(_isolatedSurfacePanel);
      _isolatedSurfacePanel.updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges, _numSelectedVertices);
    }

    /**
     * Closing is handed to the panel's own onClose instead of removing coordinate-system observers
     * directly.
     */
    @Override
    public void onClose() {
      if(_isolatedSurfacePanel != null) {
        _isolatedSurfacePanel.onClose();
      }
    }

    @Override
    public void hideOptions() {
      super.hideOptions();
      _tabPanel.hideOptionsPanel();
    }

    @Override
    public void enter() {}

    @Override
    public void leave() {}

    public class EditConnectedSurfacesAction extends RepairSelectionAction {

      public EditConnectedSurfacesAction(SurfaceMeshWidgetPanel panel) {
        super(SurfaceMeshWidgetGlobalButtons.EDIT_SURFACES_TIP, panel);

        addKeyBinding(KeyEvent.VK_E, KeyEvent.CTRL_MASK, true);
        addActionIcon("editconnected.gif");
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        boolean selected = EditConnectedSurfacesButton.this.isSelected();

        // Shortcut path: flip the toggle by hand and, when turning on, bring the GLOBAL tab to the
        // front.
        if(!(e.getSource() instanceof EditConnectedSurfacesButton)) {
          if(!selected) {
            EditConnectedSurfacesButton.this.setSelected(true);
            selected = true;
            ((SurfaceMeshRepairPanel) getPanel()).switchToSpecifiedTab(SurfaceMeshRepairTabPanelBase.TabPanes.GLOBAL);
          } else {
            EditConnectedSurfacesButton.this.setSelected(false);
            selected = false;
          }
        }

        if(selected) {
          EditConnectedSurfacesButton.this.showOptions();
        } else {
          EditConnectedSurfacesButton.this.hideOptions();
        }
      }

      @Override
      public boolean isEnabled() {
        return true;
      }

      @Override
      public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
        EditConnectedSurfacesButton.this._numSelectedFaces = numSelectedFaces;
        EditConnectedSurfacesButton.this._numSelectedEdges = numSelectedEdges;
        EditConnectedSurfacesButton.this._numSelectedVertices = numSelectedVertices;

        // Forwards to the panel as soon as it exists, open or not, after caching the counts on the
        // button.
        if(_isolatedSurfacePanel != null) {
          _isolatedSurfacePanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
        }
      }
    }
  }

  /**
   * Shared base for the part and region merge/imprint buttons. It fixes the icon and the hide
   * behaviour, and each subclass supplies the tooltip, action and options panel.
   */
  static public class MergeImprintButton extends SurfaceMeshWidgetIconToggleButton {

    public MergeImprintButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel) {
      super("mergeimprint.gif", panel, tabPanel);
    }

    @Override
    public void showOptions() {
      // Only the base bookkeeping runs here. Each subclass adds its own panel after calling this.
      super.showOptions();
    }

    @Override
    public void hideOptions() {
      super.hideOptions();
      // Inherited by both subclasses, which do not override it, so hiding always clears the tab's
      // options panel.
      _tabPanel.hideOptionsPanel();
    }

    @Override
    public void enter() {}

    @Override
    public void leave() {}
  }

  /**
   * Merge/imprint for parts. The field is typed as the panel base, while showOptions creates the
   * parts-specific panel.
   */
  static public class MergeImprintPartButton extends MergeImprintButton {

    /**
     * The panel is built on the first showOptions and then reused, with
     * SurfaceMeshWidgetMergeImprintPanelBase as its declared type.
     */
    private SurfaceMeshWidgetMergeImprintPanelBase _mergeImprintPanel = null;

    public MergeImprintPartButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel) {
      super(panel, tabPanel);
      setToolTipText(SurfaceMeshWidgetGlobalButtons.MERGE_IMPRINT_PART_TIP);

      final MergeImprintPartAction buttonAction = new MergeImprintPartAction(panel);
      setAction(buttonAction);
      setText("");
    }

    @Override
    public void showOptions() {
      super.showOptions();
      if(_mergeImprintPanel == null) {
        // The parts variant of the panel is built from the repair panel.
        _mergeImprintPanel = new SurfaceMeshWidgetMergeImprintPartsPanel(getRepairPanel());
      }

      _tabPanel.showOptionsPanel(_mergeImprintPanel);
      _mergeImprintPanel.updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges, _numSelectedVertices);
    }

    /**
     * The panel's onClose runs only if the tool was opened at least once.
     */
    @Override
    public void onClose() {
      if(_mergeImprintPanel != null) {
        _mergeImprintPanel.onClose();
      }
    }

    public class MergeImprintPartAction extends RepairSelectionAction {

      public MergeImprintPartAction(SurfaceMeshWidgetPanel panel) {
        super(SurfaceMeshWidgetGlobalButtons.MERGE_IMPRINT_PART_TIP, panel);

        // This action binds Ctrl+I.
        addKeyBinding(KeyEvent.VK_I, KeyEvent.CTRL_MASK, true);
        addActionIcon("mergeimprint.gif");
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        boolean selected = MergeImprintPartButton.this.isSelected();

        // A key-triggered action toggles the button itself and, on activation, moves the repair
        // panel to the GLOBAL tab.
        if(!(e.getSource() instanceof MergeImprintPartButton)) {
          if(!selected) {
            MergeImprintPartButton.this.setSelected(true);
            selected = true;
            ((SurfaceMeshRepairPanel) getPanel()).switchToSpecifiedTab(SurfaceMeshRepairTabPanelBase.TabPanes.GLOBAL);
          } else {
            MergeImprintPartButton.this.setSelected(false);
            selected = false;
          }
        }

        if(selected) {
          MergeImprintPartButton.this.showOptions();
        } else {
          MergeImprintPartButton.this.hideOptions();
        }
      }

      @Override
      public boolean isEnabled() {
        return true;
      }

      @Override
      public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
        MergeImprintPartButton.this._numSelectedFaces = numSelectedFaces;
        MergeImprintPartButton.this._numSelectedEdges = numSelectedEdges;
        MergeImprintPartButton.this._numSelectedVertices = numSelectedVertices;

        // The existence check alone decides forwarding, so the panel also sees selection changes
        // while hidden.
        if(_mergeImprintPanel != null) {
          _mergeImprintPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
        }
      }
    }
  }

  /**
   * Merge/imprint for regions. It has the same structure as the part button but creates
   * SurfaceMeshWidgetMergeImprintPanel.
   */
  static public class MergeImprintRegionButton extends MergeImprintButton {

    private SurfaceMeshWidgetMergeImprintPanelBase _mergeImprintPanel = null;

    public MergeImprintRegionButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel) {
      super(panel, tabPanel);
      setToolTipText(SurfaceMeshWidgetGlobalButtons.MERGE_IMPRINT_REGION_TIP);

      final MergeImprintRegionAction buttonAction = new MergeImprintRegionAction(panel);
      setAction(buttonAction);
      setText("");
    }

    @Override
    public void showOptions() {
      super.showOptions();
      if(_mergeImprintPanel == null) {
        // The region variant of the panel, built once from the repair panel and kept afterwards.
        _mergeImprintPanel = new SurfaceMeshWidgetMergeImprintPanel(getRepairPanel());
      }

      _tabPanel.showOptionsPanel(_mergeImprintPanel);
      _mergeImprintPanel.updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges, _numSelectedVertices);
    }

    @Override
    public void onClose() {
      if(_mergeImprintPanel != null) {
        _mergeImprintPanel.onClose();
      }
    }

    public class MergeImprintRegionAction extends RepairSelectionAction {

      public MergeImprintRegionAction(SurfaceMeshWidgetPanel panel) {
        super(SurfaceMeshWidgetGlobalButtons.MERGE_IMPRINT_REGION_TIP, panel);

        // This action also binds Ctrl+I, the same key and modifier as the part action.
        addKeyBinding(KeyEvent.VK_I, KeyEvent.CTRL_MASK, true);
        addActionIcon("mergeimprint.gif");
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        boolean selected = MergeImprintRegionButton.this.isSelected();

        // Other sources are handled as a manual toggle: switching on also moves to the GLOBAL tab,
        // and switching off just clears the toggle.
        if(!(e.getSource() instanceof MergeImprintRegionButton)) {
          if(!selected) {
            MergeImprintRegionButton.this.setSelected(true);
            selected = true;
            ((SurfaceMeshRepairPanel) getPanel()).switchToSpecifiedTab(SurfaceMeshRepairTabPanelBase.TabPanes.GLOBAL);
          } else {
            MergeImprintRegionButton.this.setSelected(false);
            selected = false;
          }
        }

        if(selected) {
          MergeImprintRegionButton.this.showOptions();
        } else {
          MergeImprintRegionButton.this.hideOptions();
        }
      }

      @Override
      public boolean isEnabled() {
        return true;
      }

      @Override
      public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
        MergeImprintRegionButton.this._numSelectedFaces = numSelectedFaces;
        MergeImprintRegionButton.this._numSelectedEdges = numSelectedEdges;
        MergeImprintRegionButton.this._numSelectedVertices = numSelectedVertices;

        // The counts are cached first, then pushed to the panel if it has been created.
        if(_mergeImprintPanel != null) {
          _mergeImprintPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
        }
      }
    }
  }

  /**
   * Toggles the edge offset panel with Ctrl+slash. Closing delegates to that panel's onClose.
   */
  static public class EdgeOffsetButton extends SurfaceMeshWidgetIconToggleButton {

    /**
     * Protected, so subclasses can reach the panel. It is null until the first showOptions.
     */
    protected SurfaceMeshWidgetOffsetCurvesPanel _offsetCurvesPanel = null;

    public EdgeOffsetButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel) {
      super("offsetCurves.gif", panel, tabPanel);
      setToolTipText(SurfaceMeshWidgetGlobalButtons.OFFSET_EDGES_TIP);
      final OffsetCurvesAction buttonAction = new OffsetCurvesAction(panel);
      setAction(buttonAction);

      setText("");
    }

    @Override
    public void showOptions() {
      super.showOptions();
      if(_offsetCurvesPanel == null) {
        // Built from the widget panel on first show, with no further setup here.
        _offsetCurvesPanel = new SurfaceMeshWidgetOffsetCurvesPanel(getPanel());
      }

      _tabPanel.showOptionsPanel(_offsetCurvesPanel);
      _offsetCurvesPanel.updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges, _numSelectedVertices);
    }

    @Override
    public void hideOptions() {
      super.hideOptions();
      _tabPanel.hideOptionsPanel();
    }

    @Override
    public void enter() {}

    @Override
    public void leave() {}

    @Override
    public void onClose() {
      // Calls the panel's onClose, but only if the panel was created.
      if(_offsetCurvesPanel != null) {
        _offsetCurvesPanel.onClose();
      }
    }

    public class OffsetCurvesAction extends RepairSelectionAction {

      public OffsetCurvesAction(SurfaceMeshWidgetPanel panel) {
        super(SurfaceMeshWidgetGlobalButtons.OFFSET_EDGES_TIP, panel);

        // The slash key with Ctrl opens or closes this tool from the keyboard.
        addKeyBinding(KeyEvent.VK_SLASH, KeyEvent.CTRL_MASK, true);
        addActionIcon("offsetCurves.gif");
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        boolean selected = EdgeOffsetButton.this.isSelected();

        // A click has already toggled the button. Any other source is toggled here, with a switch
        // to the GLOBAL tab when it turns on.
        if(!(e.getSource() instanceof EdgeOffsetButton)) {
          if(!selected) {
            EdgeOffsetButton.this.setSelected(true);
            selected = true;
            ((SurfaceMeshRepairPanel) getPanel()).switchToSpecifiedTab(SurfaceMeshRepairTabPanelBase.TabPanes.GLOBAL);
          } else {
            EdgeOffsetButton.this.setSelected(false);
            selected = false;
          }
        }

        if(selected) {
          EdgeOffsetButton.this.showOptions();
        } else {
          EdgeOffsetButton.this.hideOptions();
        }
      }

      @Override
      public boolean isEnabled() {
        return true;
      }

      @Override
      public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
        EdgeOffsetButton.this._numSelectedFaces = numSelectedFaces;
        EdgeOffsetButton.this._numSelectedEdges = numSelectedEdges;
        EdgeOffsetButton.this._numSelectedVertices = numSelectedVertices;

        // Forwards whenever the panel exists, so a hidden panel keeps the latest counts.
        if(_offsetCurvesPanel != null) {
          _offsetCurvesPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
        }
      }
    }
  }

  /**
   * Toggles the face intersect/boolean panel with Ctrl+D. On close it removes the panel's
   * coordinate-system observers.
   */
  static public class BooleanIntersectButton extends SurfaceMeshWidgetIconToggleButton {

    /**
     * Protected and lazily created. The same instance is shown on each activation.
     */
    protected SurfaceMeshWidgetIntersectFacesPanel _booleanIntersectPanel = null;

    public BooleanIntersectButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel) {
      super("booleanintersect.gif", panel, tabPanel);
      setToolTipText(SurfaceMeshWidgetGlobalButtons.INTERSECT_TIP);

      final BooleanIntersectAction buttonAction = new BooleanIntersectAction(panel);
      setAction(buttonAction);

      setText("");
    }

    @Override
    public void showOptions() {
      super.showOptions();
      if(_booleanIntersectPanel == null) {
        _booleanIntersectPanel = new SurfaceMeshWidgetIntersectFacesPanel(getPanel());
      }

      _tabPanel.showOptionsPanel(_booleanIntersectPanel);
      // The cached counts reach the panel right after it is shown.
      _booleanIntersectPanel.updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges, _numSelectedVertices);
    }

    @Override
    public void hideOptions() {
      super.hideOptions();
      _tabPanel.hideOptionsPanel();
    }

    @Override
    public void enter() {}

    @Override
    public void leave() {}

    @Override
    public void onClose() {
      if(_booleanIntersectPanel != null) {
        // Skipped when the tool was never opened, because the field is still null then.
        _booleanIntersectPanel.removeLocalCsysChangeObservers();
      }
    }

    public class BooleanIntersectAction extends RepairSelectionAction {

      public BooleanIntersectAction(SurfaceMeshWidgetPanel panel) {
        super(SurfaceMeshWidgetGlobalButtons.INTERSECT_TIP, panel);

        addKeyBinding(KeyEvent.VK_D, KeyEvent.CTRL_MASK, true);
        addActionIcon("booleanintersect.gif");
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        boolean selected = BooleanIntersectButton.this.isSelected();

        // The shortcut path toggles the button manually, because only a click changes its state
        // before this handler runs.
        if(!(e.getSource() instanceof BooleanIntersectButton)) {
          if(!selected) {
            BooleanIntersectButton.this.setSelected(true);
            selected = true;
            ((SurfaceMeshRepairPanel) getPanel()).switchToSpecifiedTab(SurfaceMeshRepairTabPanelBase.TabPanes.GLOBAL);
          } else {
            BooleanIntersectButton.this.setSelected(false);
            selected = false;
          }
        }

        if(selected) {
          BooleanIntersectButton.this.showOptions();
        } else {
          BooleanIntersectButton.this.hideOptions();
        }
      }

      @Override
      public boolean isEnabled() {
        return true;
      }

      @Override
      public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
        BooleanIntersectButton.this._numSelectedFaces = numSelectedFaces;
        BooleanIntersectButton.this._numSelectedEdges = numSelectedEdges;
        BooleanIntersectButton.this._numSelectedVertices = numSelectedVertices;

        // Caches the counts and then forwards them to any existing panel, open or not.
        if(_booleanIntersectPanel != null) {
          _booleanIntersectPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
        }
      }
    }
  }

  /**
   * Opens the volume topology review panel with Ctrl+backslash. Its panel is built from the repair
   * panel.
   */
  static public class ReviewVolumeTopologyButton extends SurfaceMeshWidgetIconToggleButton {

    /**
     * Null until the first showOptions. The panel is then kept and reused.
     */
    private VolumeTopologyWidgetPanel _volumeTopologyPanel = null;

    public ReviewVolumeTopologyButton(SurfaceMeshWidgetPanel panel, SurfaceMeshRepairTabPanelBase tabPanel) {
      super("topologicalVolumes.gif", panel, tabPanel);
      setToolTipText(SurfaceMeshWidgetGlobalButtons.REVIEW_TOPO_VOLUMES_TIP);

      final ReviewVolumeTopologyAction buttonAction = new ReviewVolumeTopologyAction(panel);
      setAction(buttonAction);
      setText("");
    }

    @Override
    public void showOptions() {
      super.showOptions();
      if(_volumeTopologyPanel == null) {
        // Passes the repair panel, as the connected-surfaces and merge/imprint buttons do.
        _volumeTopologyPanel = new VolumeTopologyWidgetPanel(getRepairPanel());
      }

      _tabPanel.showOptionsPanel(_volumeTopologyPanel);
      _volumeTopologyPanel.updateAfterSelectionChange(_numSelectedFaces, _numSelectedEdges, _numSelectedVertices);
    }

    @Override
    public void hideOptions() {
      super.hideOptions();
      _tabPanel.hideOptionsPanel();
    }

    @Override
    public void enter() {}

    @Override
    public void leave() {}

    public class ReviewVolumeTopologyAction extends RepairSelectionAction {

      public ReviewVolumeTopologyAction(SurfaceMeshWidgetPanel panel) {
        super(SurfaceMeshWidgetGlobalButtons.REVIEW_TOPO_VOLUMES_TIP, panel);

        // Ctrl with the backslash key toggles this tool.
        addKeyBinding(KeyEvent.VK_BACK_SLASH, KeyEvent.CTRL_MASK, true);
        addActionIcon("topologicalVolumes.gif");
      }

      @Override
      public void actionPerformedSpecific(ActionEvent e) {
        boolean selected = ReviewVolumeTopologyButton.this.isSelected();

        // A non-button source means the toggle was not flipped yet. Turning on selects the button
        // and switches to the GLOBAL tab, and turning off deselects it.
        if(!(e.getSource() instanceof ReviewVolumeTopologyButton)) {
          if(!selected) {
            ReviewVolumeTopologyButton.this.setSelected(true);
            selected = true;

            ((SurfaceMeshRepairPanel) getPanel()).switchToSpecifiedTab(SurfaceMeshRepairTabPanelBase.TabPanes.GLOBAL);
          } else {
            ReviewVolumeTopologyButton.this.setSelected(false);
            selected = false;
          }
        }

        if(selected) {
          ReviewVolumeTopologyButton.this.showOptions();
        } else {
          ReviewVolumeTopologyButton.this.hideOptions();
        }
      }

      @Override
      public boolean isEnabled() {
        return true;
      }

      @Override
      public void updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
        ReviewVolumeTopologyButton.this._numSelectedFaces = numSelectedFaces;
        ReviewVolumeTopologyButton.this._numSelectedEdges = numSelectedEdges;
        ReviewVolumeTopologyButton.this._numSelectedVertices = numSelectedVertices;

        // The counts go to the panel once it exists, whether or not it is currently shown.
        if(_volumeTopologyPanel != null) {
          _volumeTopologyPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
        }
      }
    }
  }
}
