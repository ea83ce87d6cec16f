package star.vis.ui;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.CsoKeyProvider;
import star.common.FilterModel;
import star.common.Part;
import star.common.Simulation;
import star.common.ui.PartSelectorPanel;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.StarBeanNode;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.ErrorDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Displayer;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.SceneManager;

/**
 * Editor panel for display. This class leaves open the method to create and
 * pick in which scene the new display is to be drawn.
 * <p>
 * The {@code DisplayerSourceEditorPanel} initializes the selected
 * Displayer on apply and adds an apply enabler to it.
 */
public abstract class DisplayerSourceEditorPanel extends PartEditorPanel {

  /**
   * Displayer initialized on apply. When a displayer panel exists, preApply replaces it with that
   * panel's selection.
   */
  protected Displayer _pd = null;
  protected SelectDisplayerPanel _displayerPanel = null;
  protected SceneManager _sm = null;

  protected PartSelectorPanel _sourceList;
  protected boolean _needDisplayerPanel = false;
  /**
   * Parts passed to triggerPartUpdate and highlighted on close. preApply clears it so each apply
   * starts empty.
   */
  private Vector _currentParts = new Vector();


  /**
   * Called to perform any local cleanup.
   */
  public abstract void closeSpecific();


  /**
   * Called when the user clicks the Apply button to actually create the
   * Displayer.
   */
  public abstract void createSpecific();


  /**
   * Called when the panel is closed. It can be overridden to clean up
   * any Swing widgets.
   */
  public abstract void closeWidgets();


  /**
   * Used to highlight newly-created objects.
   */
  public abstract Vector getCreated();


  /**
   * Called to handle specific creation of local objects when a scene
   * is set.
   */
  public abstract void setSceneSpecific(Scene s);


  /**
   * Sets the Scene to display in.
   */
  public void setScene(Scene s) {
    super.setScene(s);
    // With no scene, the busy label and the subclass hook are skipped.
    if(_scene == null) {
      return;
    }
    showBusyLabel(true);
    setSceneSpecific(s);
  }


  protected void initSourceList(final FilterModel fModel) {
    // Deferred through EdtUtils.invokeLater, so the selector is filled after this method returns.
    EdtUtils.invokeLater(new Runnable() {
      public void run() {
        Part source = getSource();
        Collection<? extends CsoKeyProvider> parts;
        FilterModel filterModel;

        // With a source Part, the selector starts from that part's inputs and filter. Otherwise it
        // starts from the creator group's parts and the given filter model.
        if(source != null) {
          parts = source.getInputPartsCollection();
          filterModel = source.getInputParts().getFilterModel();
        } else {
          parts = _creatorGroup.getParts();
          filterModel = fModel;
        }

        _sourceList.setModelDescriptor(
            new SelectorDescriptor.Builder(
              _creatorGroup.getSimulation(),
              filterModel
            ).context(source)
            .selected(parts)
            .build()
        );
      }
    });
  }


  @StarField("No input parts selected.")
  private static final String ERR_NO_PARTS =
    Localizer.getField("ERR_NO_PARTS");


  private void reportErrorNoSources() {
    new ErrorDialog(ERR_NO_PARTS).show();
    // Controls are re-enabled so the user can correct the selection.
    setWidgetControlsEnabled(true);
  }


  /**
   * This method calls the superclass version of this method first.
   * We then check to ensure that the user has selected at least one Part.
   * <p>
   * {@inheritDoc}
   */
  public boolean validateInput() {
    if(!super.validateInput()) {
      return false;
    }

    // A panel without a source list passes this check.
    if(_sourceList != null) {
      if(!_sourceList.hasSelection()) {
        reportErrorNoSources();
        return false;
      }
    }
    return true;
  }


  /**
   * @inheritDoc
   */
  public void preApply() {
    // Must run before onApply: it fills the creator group from the selector and picks _pd.
    _creatorGroup.setObjects(_sourceList.getSelectedInstances());

    if(_displayerPanel != null) {
      _pd = _displayerPanel.getSelectedDisplayer();
    }

    _currentParts.clear();
  }


  /**
   * This version does nothing.
   */
  @Override
  protected void stopProgress() {
  }


  /**
   * @inheritDoc
   */
  public void onApply() {
    // Blocks re-entry while an apply is running; the finally block resets the flag.
    if(_inApply) {
      return;
    }

    boolean madeTransparent = false;
    try {
      _inApply = true;
      if(_scene != null) {
        if(_pd != null) {
          setWidgetControlsEnabled(false);
          _pd.initialize();

          if(getSource() == null) {
            // Only a displayer with no source makes the scene transparent; its opacity is restored
            // below once the created objects are collected.
            _scene.makeTransparent(true);
            madeTransparent = true;
          }
          addApplyEnabler(_pd);
        }
        createSpecific();

        if(_pd != null) {
          Part source = getSource();
          if(source != null) {
            _currentParts.add(source);
          } else {
            _currentParts.addAll(getCreated());
            _pd.restoreOpacity();
          }

          // No part update is sent when the source is already in the displayer.
          if(source == null || !_pd.hasPart(source)) {
            (_pd).triggerPartUpdate(_currentParts);
          }
        }
      }
    } catch(Exception e) {
      if(madeTransparent) {
        _pd.restoreOpacity();
      }
      String msg = e.getMessage();
      new ErrorDialog(msg != null ? msg : e.toString()).show();
    } finally {
      // Runs even when apply throws, so controls never stay disabled and the flag never stays set.
      setWidgetControlsEnabled(true);
      _inApply = false;
    }
  }


  /**
   * This method handles all of the main clean up when the panel is
   * closed. It also ensures that the originally highlighted Part is
   * still highlighted. Otherwise, the highlight is cleared.
   */
  public void onClose() {
    // Getter cleared and widgets closed first, before the source stops showing its editor.
    clearSourceGetter();

    closeWidgets();
    Part source = getSource();
    if(source != null) {
      source.setShowingEditor(false);
    }

    if(_scene != null) {
      showBusyLabel(false);
      if(source != null) {
        source.setShowWidgetInScene(false, _scene);

        if(_pd != null) {
          _pd.restoreOpacity();
          _currentParts.add(source);

          // The source is selected in the simulation tree and highlighted together with the parts
          // collected by the last apply.
          SimulationProcessNode simNode =
            SimulationProcessNodeManager.getSingleton().
            getSimulationNode(Simulation.getInstance(_scene));

          StarBeanNode node = StarBeanNode.getNode(simNode, source);
          if(node != null) {
            simNode.getSimulationView().selectNode(node);
          }
          _scene.highlightPart(_currentParts);
        }
      } else {
        // Without a source, highlighting an empty list clears the scene highlight.
        _scene.highlightPart(new Vector());
      }
    }

    super.onClose();
    if(_displayerPanel != null) {
      _displayerPanel.finish();
    }

    // Killed after super.onClose and cleared, so a later close does not kill it twice.
    if(_applyEnabler != null) {
      _applyEnabler.kill();
      _applyEnabler = null;
    }

    _displayerPanel = null;
    _scene = null;
    // Runs last, after the scene and displayer panel references are cleared.
    closeSpecific();
  }

}
