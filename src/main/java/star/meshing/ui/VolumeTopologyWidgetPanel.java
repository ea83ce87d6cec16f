/*
 * Repair-options page that hosts a VolumeTopologyDiagnosticsPanel and links it to the widget's
 * volume topology controller. The constructor registers two observers with the controller, one for
 * topology data changes and one for model-ID label changes, and then builds the diagnostics panel.
 * Each observer reads keys from the NeoProperty it receives and calls the matching refresh, which
 * is passed straight to the diagnostics panel. enter and leave switch the controller's volume
 * topology mode on and off and add or remove the panel's reset-view observer, so the two calls
 * come in pairs.
 */
package star.meshing.ui;

import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetVolumeTopologyController;

public class
VolumeTopologyWidgetPanel extends RepairOptionsPanelBase
{
  private VolumeTopologyDiagnosticsPanel _diagnosticsPanel = null;
  private TopologyDataChangedObserver _topologyDataChangedObserver = null;
  private ModelIdLabelsChangedObserver _modelIdLabelsChangedObserver = null;

  @StarField("Volume Topology Options")
  public static final String VOLUME_TOPOLOGY_OPTIONS = Localizer.getField("VOLUME_TOPOLOGY_OPTIONS");

  public VolumeTopologyWidgetPanel(SurfaceMeshRepairPanel panel)
  {
    super(panel);

    setObservers();
    makePanel();
  }

  public final void
  makePanel()
  {
    _diagnosticsPanel = new VolumeTopologyDiagnosticsPanel(getPanel());
    add (_diagnosticsPanel);
  }

  public VolumeTopologyDiagnosticsPanel getContent(){
    return _diagnosticsPanel;
  }
  
  @Override
  public String
  getName()
  {
    return VOLUME_TOPOLOGY_OPTIONS;
  }

  @Override
  public void
  enter()
  {
    // Turns the mode on before installing the reset-view observer; leave reverses both steps.
    enableRepairMode();
    // make sure the reset view listener is installed
    _diagnosticsPanel.installResetViewObserver();
  }

  @Override
  public void
  leave()
  {
    disableRepairMode();

    // remove the observer of the reset view action
    _diagnosticsPanel.uninstallResetViewObserver();
  }

  @Override
  public void
  onClose()
  {
    // do nothing yet
  }

  @Override
  public void
  onApply()
  {
    // do nothing yet
  }

  private
  void setObservers()
  {
    // The observers are kept in fields so the same instances stay referenced for as long as the
    // panel exists.
    SurfaceMeshWidgetVolumeTopologyController cont = 
        getWidget().getVolumeTopologyController();

    _topologyDataChangedObserver = new TopologyDataChangedObserver();
    cont.getTopologyDataChangedObservable().addObserver(_topologyDataChangedObserver);

    _modelIdLabelsChangedObserver = new ModelIdLabelsChangedObserver();
    cont.getModelIdLabelsChangedObservable().addObserver(_modelIdLabelsChangedObserver);
  }

  @Override
  public void
  updateAfterSelectionChange(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
  {
     _diagnosticsPanel.updateAfterSelectionChange(numSelectedFaces, numSelectedEdges, numSelectedVertices);
  }

  private void
  updatePanelForVolumeTopologyChange()
  {
    _diagnosticsPanel.updatePanelForVolumeTopologyChange();
  }

  private void
  updatePanelForFaceTopologyChange()
  {
    _diagnosticsPanel.updatePanelForFaceTopologyChange();
  }

  private void
  updatePanelForEdgeTopologyChange()
  {
    _diagnosticsPanel.updatePanelForEdgeTopologyChange();
  }

  private void
  updatePanelForLabelChange(boolean exist)
  {
    _diagnosticsPanel.updatePanelForLabelChange(exist);
  }

  private void
  updatePanelForMeshChange()
  {
    _diagnosticsPanel.updatePanelForMeshChange();
  }

  private void
  updatePanelForReset()
  {
    _diagnosticsPanel.updatePanelForReset();
  }

  public void
  disableRepairMode()
  {
    setVolumeTopologyModeActive(false);
  }

  public void
  enableRepairMode()
  {
    setVolumeTopologyModeActive(true);
  }

  /**
   * Every change of mode goes through the controller; this panel holds no mode flag of its own.
   */
  private void
  setVolumeTopologyModeActive(boolean isActive)
  {
    getWidget().getVolumeTopologyController().setVolumeTopologyModeActive(isActive);
  }

  private class ModelIdLabelsChangedObserver extends NeoObserver
  {
    @Override
    public void
    update(NeoSubject subject, Object arg)
    {
      // The argument must be a NeoProperty, or the cast fails. The labels refresh runs only when
      // the key is present.
      NeoProperty props = (NeoProperty)arg;

      if (props.containsKey("ModelIdLabelsExist"))
      {
        boolean exist = props.getBoolean("ModelIdLabelsExist");
        updatePanelForLabelChange(exist);
      }
    }
  }

  private class TopologyDataChangedObserver extends NeoObserver
  {
    @Override
    public void
    update(NeoSubject subject, Object arg)
    {
      NeoProperty props = (NeoProperty)arg;

      // A mesh or status change is handled on its own. The volume, face, edge and reset keys are
      // checked in that order and only the first one present is handled, so a notice with both
      // TopologyVolumeChange and TopologyFaceChange only refreshes volumes.
      if (props.containsKey("TopologyMeshChange") || props.containsKey("TopologyStatusChange"))
      {
        updatePanelForMeshChange();
      }
      if (props.containsKey("TopologyVolumeChange"))
      {
        updatePanelForVolumeTopologyChange();
      }
      else if (props.containsKey("TopologyFaceChange"))
      {
        updatePanelForFaceTopologyChange();
      }
      else if (props.containsKey("TopologyEdgeChange"))
      {
        updatePanelForEdgeTopologyChange();
      }
      else if (props.containsKey("TopologyPartReset"))
      {
        updatePanelForReset();
      }

    }
  }
}
