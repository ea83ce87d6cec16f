package star.vis.ui;

import java.util.Collections;
import java.util.Vector;

import star.base.neo.NamedObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.common.PointGeneratorBase;
import star.common.PointSet;
import star.common.Simulation;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.GraphicalSourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.Displayer;
import star.vis.Scene;

/**
 * Base for point set editors that either create new point sets or edit _pSet. Subclasses supply
 * the panel contents and the creation step.
 */
public abstract class PointSetCreatePanel extends GraphicalSourceEditorPanel {

  protected Simulation _sim = null;
  private Displayer _pd = null;
  protected SelectDisplayerPanel _displayerPanel = null;

  /**
   * Point sets made by createPointSet. The displayer is updated with them only when no existing
   * set is being edited.
   */
  protected Vector<NamedObject> created = new Vector<NamedObject>();
  
  protected PointSet _pSet = null;
  
  @StarField("Point Set")
  private static final String POINT_SET = Localizer.getField("POINT_SET");

  @StarField("Edit Point Set for %1$s")
  private static final String EDIT_POINT_SET = Localizer.getField("EDIT_POINT_SET");

  
  public PointSetCreatePanel(Simulation sim) {
    super();
    
    _sim = sim;
    _displayerPanel = new SelectDisplayerPanel(POINT_SET);
  }

  /**
   * Stores the displayer selected in the displayer panel before the
   * changes are applied
   */
  public @Override void preApply() {
    // Captures the displayer before apply, because onApply reads _pd.
    if (_displayerPanel!=null)
      _pd = _displayerPanel.getSelectedDisplayer();
  }
  
  public @Override String getTitle() {
    return (_pSet!=null)?
      (String.format(EDIT_POINT_SET,_pSet.toString())):
      (getCreateTitle());
  }
    
  /**
   * Defined abstract method from Parent, alerts panel that an apply is being called
   * in order to reinitialize or recreate the associated <code>PointSet</code>
   */
  public @Override void onApply() {
    // _inApply stays true for the whole apply and is cleared on both the normal path and the
    // NeoException path.
    _inApply = true;
    
    try {
      if (_scene!=null && _pd!=null) {   
    	  _pd.initialize();
      }
      
      this.createPointSet();
      
      if (_scene!=null && _pd!=null) {
        
        Vector<NamedObject> current = new Vector<NamedObject>();
        // Editing passes only the edited set. Creating passes every set created so far.
        if (_pSet != null)
          current.add(_pSet); 
        else
          current.addAll(created);
        
        _pd.triggerPartUpdate(current);
      }
    }
    catch (NeoException ex) {
      // The error is reported through the error manager and not rethrown.
      NeoErrorManager.getSingleton().notify(ex);
      _inApply = false;
      return;
    }
    
    _inApply = false;
  }

  /**
   * Method is called on the <code>PointSetCreatePanel</code> when it
   * is closed.  The _scene member is used to reset the current
   * highlighted part and then set to null.
   */
  public @Override void onClose() {
    super.onClose();
    
    // The highlight is cleared before the scene reference is dropped.
    if (_scene!=null)
      _scene.highlightPart(Collections.emptyList());
    
    _scene = null;
  }

  public @Override void update(SimulationProcessObject simDataObj) {
    update(simDataObj.getSimulation());
  }
    
  public @Override void update(Simulation sim) {
    _sim = sim;
  }
  
  public @Override void setScene(Scene scene) {
    super.setScene(scene);
    
    if (_scene!=null) {
      if (_pSet!=null) {
        Vector vctParts = new Vector();
        vctParts.add(_pSet);
        _scene.highlightPart(vctParts);
      }
      _displayerPanel.update(_scene.getDisplayerManager());
      // The displayer choice is shown only when creating.
      _displayerPanel.setVisible(_pSet==null);
      setSceneSpecific();
    }
  }
  
  /**
   * Get the create point set title
   */
  protected abstract String getCreateTitle();
  
  /**
   * Applies the scene specific settings once a scene has been set.
   */
  protected abstract void setSceneSpecific();
  
  /**
   * Implementation of abstract Method for creation of point set
   * using the generator
   */
  protected abstract void createPointSet();
  
  /**
   * Implementation of abstract Method for build of specific panel contents
   * on the Editor Panel
   */
  protected abstract void makePanel();
  
  /**
   * Sets the <code>PointSet</code> from which the panel
   * values are to initialized
   * @param pointSet <code>PointSet</code> to be used to initialize panel
   */
  public void setPointSet(PointSet pointSet) {
    _pSet = pointSet;  
    
    updatePanelFromPointSet();
    // pointSet must not be null here.
    setTitle(String.format(EDIT_POINT_SET,_pSet.toString()));
  }

  /**
   * obtains the associated SimulationProcessObject this PointSet
   * editor is related to.
   */
  protected SimulationProcessObject getSimulationProcessObject() {
     // Returns null when no simulation has been set.
     if (_sim != null) {
      return SimulationProcessNodeManager.getSingleton().getSimulationNode(_sim).getSimulationProcessObject();
    }  
    return null;
  }
  
  protected abstract void updatePanelFromPointSet();

  @StarOperation(title="Regenerate point set")
  protected class RegenerateOperation extends SimulationLockOperation {
    private PointGeneratorBase _pointGen;

    public RegenerateOperation(final SimulationProcessObject simDataObj,
                                      PointGeneratorBase pointGen)
    {
      super(simDataObj);
      _pointGen = pointGen;
    }

    @Override 
    protected void performAction()
    {
      _pointGen.regeneratePointSet();  
    }
  }
}
