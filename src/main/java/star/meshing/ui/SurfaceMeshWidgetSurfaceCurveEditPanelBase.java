/*
 * Reassigns the current surface-mesh selection to an existing part surface, surface contact, part
 * curve, boundary, feature curve or part point. Subclasses supply the preselected object for each
 * kind and the surface and curve edit actions, while the contact and point hooks default to false
 * or doing nothing. showSelectorDialog opens a ModifyDialog whose ObjectPanel builds a
 * single-select object selector from the filter model that matches the kind. On Apply, the chosen
 * object goes first to setSelectedItem and then to the repair-controller method for that kind.
 */
package star.meshing.ui;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.UserException;
import star.common.Boundary;
import star.common.FeatureCurve;
import star.common.FilterModel;
import star.common.PartCurve;
import star.common.PartPoint;
import star.common.PartSurface;
import star.common.PartSurfaceContact;
import star.common.Representation;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectionEvent;
import star.coremodule.objectselector.SelectionListener;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.OkCancelSimulationDialog;
import star.coremodule.ui.SimpleSimulationPanel;
import star.coremodule.ui.SimulationPanel;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

public abstract class SurfaceMeshWidgetSurfaceCurveEditPanelBase extends SurfaceMeshWidgetPane 
{
  /**
   * Each switch below has cases for PS, PSC, PC, BND, FC and PP; PT has no case, so it reaches the
   * default branch in every one of them.
   */
  public enum editType
  {
    PT,
    PS,  // Part Surface
    PSC, // Part Surface Contact
    PC,  // Part Curve
    BND, // Boundary
    FC,  // Feature Curve
    PP   // Part Point
  };

  @StarField("No object selected for modification")
  public final static String NO_OBJECT_SELECTED    = Localizer.getField("NO_OBJECT_SELECTED");
  // Part Surface Locale
  @StarField("Modify Selection to Existing Part Surface")
  public final static String MODIFY_PART_SURFACE  = Localizer.getField("MODIFY_PART_SURFACE");
  // Part Surface Contact Locale
  @StarField("Modify Selection to Existing Part Surface Contact")
  public final static String MODIFY_PART_SURF_CONTACT  = Localizer.getField("MODIFY_PART_SURF_CONTACT");
  // Part Curve Locale
  @StarField("Modify Selection to Existing Part Curve")
  public final static String MODIFY_PART_CURVE  = Localizer.getField("MODIFY_PART_CURVE");
  // Boundary Locale
  @StarField("Modify Selection to Existing Boundary")
  public final static String MODIFY_BOUNDARY  = Localizer.getField("MODIFY_BOUNDARY");
  // Feature Curve Locale
  @StarField("Modify Selection to Existing Feature Curve")
  public final static String MODIFY_CURVE  = Localizer.getField("MODIFY_CURVE");
  // Part Point Locale
  @StarField("Modify Selection to Existing Part Point")
  public final static String MODIFY_PART_POINT  = Localizer.getField("MODIFY_PART_POINT");

  /**
   * Only the panel and title go to the superclass; the representation argument is not stored here.
   */
  public SurfaceMeshWidgetSurfaceCurveEditPanelBase(SurfaceMeshWidgetPanel panel, Representation rep, String title) 
  {
    super(panel, title);
  }

  @Override
  public String getPersistenceKey() 
  {
    return null;
  }

  /**
   * Hook that onApply calls with the chosen object before running the repair action; the default
   * ignores it.
   */
  public void setSelectedItem(ClientServerObject obj) { }

  /**
   * ObjectPanel preselects whatever this returns for the dialog's kind; returning null leaves
   * Apply disabled until the user picks an object.
   */
  public abstract ClientServerObject getCurrentSelection(editType type);

  // PartSurfaces
  public abstract boolean isCurrentSurfaceSet();
  public abstract void modifyCurrentSurface();
  public abstract void showNewSurfaceDialog(final JComponent parent, boolean surface);
  /**
   * Default hooks report no name and no specified-part mode; subclasses override them where
   * needed.
   */
  public String getNewPartObjectName(editType type) { return null; }
  public boolean isModifySurfaceModeSpecifiedPart() { return false; }

  // PartContacts
  public boolean isCurrentContactSet() { return false; }
  public void modifyCurrentContact() { }

  // Curves
  public abstract boolean isCurrentCurveSet();
  public abstract void modifyCurrentCurve();
  public abstract void showNewCurveDialog(final JComponent parent, boolean surface);
  public boolean isModifyCurveModeSpecifiedPart() { return false; }

  // PartPoints
  public boolean isCurrentPointSet() { return false; }
  public void modifyCurrentPoint() { }
  public void showNewPointDialog(final JComponent parent, boolean modify) { }
  public boolean isModifyPointModeSpecifiedPart() { return false; }

  /**
   * Each call builds a new dialog, so its panel and selector are created afresh from the current
   * state every time.
   */
  public void showSelectorDialog(editType type)
  {
    ModifyDialog modifyDialog = new ModifyDialog(type);
    modifyDialog.show(getPanel().getSimulationProcessObject());
  }

  @StarDialog(title = "Modify Selection to Existing Object")
  public class ModifyDialog extends OkCancelSimulationDialog 
  {
    /**
     * Created lazily in createPanel and then reused, so repeated calls on the same dialog return
     * one panel.
     */
    private ObjectPanel _objectPanel = null;
    private editType _type = null;

    public ModifyDialog(editType type)
    {
      _type = type;
      setTitle();
    }

    /**
     * Final because the constructor calls it, and an override would run before a subclass's fields
     * are initialised.
     */
    public final void setTitle()
    {
      switch( _type ) {
      case PS:
        setTitle(MODIFY_PART_SURFACE);
        break;
      case PSC:
        setTitle(MODIFY_PART_SURF_CONTACT);
        break;
      case PC:
        setTitle(MODIFY_PART_CURVE);
        break;
      case BND:
        setTitle(MODIFY_BOUNDARY);
        break;
      case FC:
        setTitle(MODIFY_CURVE);
        break;
      case PP:
        setTitle(MODIFY_PART_POINT);
        break;
      default:
        break;
      }
    }

    @Override
    protected SimulationPanel createPanel() 
    {
      if (_objectPanel == null) 
        _objectPanel = new ObjectPanel();
      return _objectPanel;
    }

    private class ObjectPanel extends SimpleSimulationPanel 
    {
      private ObjectSelector _selector = null;

      @Override
      public void update(SimulationProcessObject simDataObj) 
      {
        // The filter model comes from the part widget for PS, PSC, PC and PP, and from the region
        // widget for BND and FC.
        Simulation sim = getWidget().getSimulation();
        FilterModel filterModel = null;
        ClientServerObject object = null;
        switch (_type) {
        case PS:
          filterModel = getPartWidget().getActivePartSurfacesFilterModel();
          object = getCurrentSelection(editType.PS);
          break;
        case PSC:
          filterModel = getPartWidget().getActiveContactsFilterModel();
          object = getCurrentSelection(editType.PSC);
          break;
        case PC:
          filterModel = getPartWidget().getActivePartCurvesFilterModel();
          object = getCurrentSelection(editType.PC);
          break;
        case BND:
          filterModel = getRegionWidget().getActiveBoundariesFilterModel();
          object = getCurrentSelection(editType.BND);
         break;
        case FC:
          filterModel = getRegionWidget().getActiveCurvesFilterModel();
          object = getCurrentSelection(editType.FC);
          break;
        case PP:
          filterModel = getPartWidget().getActivePartPointsFilterModel();
          object = getCurrentSelection(editType.PP);
          break;
        default:
          // Returning here skips building a selector, so _selector stays null and nothing is added
          // to the panel.
          return;
        }
        // Both branches build the same single-select descriptor with the current object
        // preselected; only the context widget differs, and every mode other than 1 uses the part
        // widget.
        SelectorDescriptor descriptor = null;
        // in panel mode 1 the selector works in the region widget context
        if (getPanel().getMode() == 1) 
          descriptor = new SelectorDescriptor.Builder(sim, filterModel).selected(object).multiSelect(false).context(getRegionWidget()).build();
        else 
          descriptor = new SelectorDescriptor.Builder(sim, filterModel).selected(object).multiSelect(false).context(getPartWidget()).build();
        _selector = new ObjectSelector(descriptor);
        _selector.addSelectionListener(new SelectionListener() 
        {
          @Override
          public void selectionChanged(SelectionEvent e) 
          {
            // Apply is enabled only when exactly one item is selected; clearing the selection
            // gives a size of 0 and disables it again.
            enableApply(_selector.getSelected().size() == 1);
          }
        });
        // With nothing preselected, Apply starts disabled and stays so until the listener sees a
        // single selection.
        if (object == null) 
          enableApply(false);
        add(_selector,BorderLayout.CENTER);
      }

      /**
       * Turns the selector's entries into simulation objects through SelectorUtils and returns the
       * first of them.
       */
      public ClientServerObject getSelectedObject() 
      {
        List<ClientServerObject> objects = null;
        if (_selector.hasSelection()) 
        {
          Simulation sim = getWidget().getSimulation();
          objects = SelectorUtils.createObjects(sim, _selector.getSelected());
        }
        return objects.get(0);
      }

      @Override
      public void onApply() 
      {
        ClientServerObject object = getSelectedObject();
        // answer should only be one object here
        if (object == null) 
        {
          NeoErrorManager.getSingleton().notify( new UserException(NO_OBJECT_SELECTED) );
          return;
        }

        // The subclass is told about the object before the repair controller changes the geometry.
        setSelectedItem(object);

        switch (_type) {
        case PS:
          // Each cast relies on the filter model chosen in update for the same _type, which only
          // lists objects of the matching class.
          getWidget().getRepairController().modifyFacePartSurface((PartSurface)object);
          break;
        case PSC:
          // A contact is applied through its two part surfaces rather than as the contact object
          // itself.
          PartSurface ps0 = ((PartSurfaceContact)object).getPartSurface0();
          PartSurface ps1 = ((PartSurfaceContact)object).getPartSurface1();
          getWidget().getRepairController().modifyFacePartSurfaceContact(ps0,ps1);
          break;
        case PC:
          getWidget().getRepairController().modifyEdgePartCurve((PartCurve)object);
          break;
        case BND:
          getWidget().getRepairController().modifyFaceBoundary((Boundary)object);
          break;
        case FC:
          getWidget().getRepairController().modifyEdgeFeatureCurve((FeatureCurve)object);
          break;
        case PP:
          getWidget().getRepairController().modifyVertexPartPoint((PartPoint)object);
          break;
          default:
            break;
        }
      }
    }
  }
}
