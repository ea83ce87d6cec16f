/*
 * Two-way sync between merge/imprint settings and the panel's widgets when the surfaces being
 * merged are region boundaries. setMergeImprintOptionsFromPanel copies the merge action, target
 * boundary, tolerance and merge angle into the shared options object.
 * setPanelFromMergeImprintOptions does the reverse, resolving the stored region and boundary names
 * against the simulation. When those names no longer resolve, it writes the current selection back
 * into the options. The remaining overrides tell the shared base class how to name, find parents
 * of and pick boundaries.
 */
package star.meshing.ui;

import star.base.neo.NamedObject;
import star.common.Boundary;
import star.common.DoubleWithUnits;
import star.common.Region;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetMergeImprintOptions;
import star.meshing.SurfaceMeshWidgetMergedFaceOption;

public class SurfaceMeshWidgetMergeImprintPanel extends SurfaceMeshWidgetMergeImprintPanelBase
{

  private static final String DND_KEY = "SurfaceMeshWidgetMergeImprintPanel";

  @StarField("Boundary")
  private static final String LBL_BOUNDARY_TITLECASE = Localizer.getField("LBL_BOUNDARY_TITLECASE");

  @StarField("Region")
  private static final String LBL_REGION_TITLECASE = Localizer.getField("LBL_REGION_TITLECASE");

  @StarField("boundary")
  private static final String LBL_BOUNDARY_LOWERCASE = Localizer.getField("LBL_BOUNDARY_LOWERCASE");

  @StarField("region")
  private static final String LBL_REGION_LOWERCASE = Localizer.getField("LBL_REGION_LOWERCASE");

  @StarField("regions")
  private static final String LBL_REGION_LOWERCASE_PLURAL = Localizer.getField("LBL_REGION_LOWERCASE_PLURAL");

  @StarField("Regions")
  private static final String LBL_REGION_TITLECASE_PLURAL = Localizer.getField("LBL_REGION_TITLECASE_PLURAL");

  /**
   * Same slot order as the parts panel's array: owner title case, surface title case, owner lower
   * case, surface lower case, then lower and title case plurals.
   */
  private static final String[] TYPE_NAME_ARRAY = new String[] {
    LBL_REGION_TITLECASE,
    LBL_BOUNDARY_TITLECASE,
    LBL_REGION_LOWERCASE,
    LBL_BOUNDARY_LOWERCASE,
    LBL_REGION_LOWERCASE_PLURAL,
    LBL_REGION_TITLECASE_PLURAL
  };

  @Override
  protected String[] getTypeStringArray()
  {
    return TYPE_NAME_ARRAY;
  }

  public SurfaceMeshWidgetMergeImprintPanel(SurfaceMeshRepairPanel p)
  {
    super(p);
  }

  @Override
  protected void setMergeImprintOptionsFromPanel()
  {
    // Only the merge action, target and the two quantities are written here; other option fields
    // keep whatever they already hold.
    SurfaceMeshWidgetMergeImprintOptions opts = getMergeImprintOptions();
    final String item = (String)_mergedFaceOption.getSelectedItem();
    final SurfaceMeshWidgetMergedFaceOption mfOpt = comboStrToEnum(item);
    opts.setMergeAction(mfOpt);
    // With no target selected the stored boundary and region names are left unchanged, so they can
    // go stale while tolerance and angle still update.
    final Boundary b = (Boundary)_targetBoundarySelection.getSelectedBoundary();
    if (b != null) {
      opts.setBoundaryName(b.getPresentationName());
      opts.setRegionName(b.getRegion().getPresentationName());
    }
    opts.setToleranceQuantity(_toleranceField.getDoubleWithUnits());
    opts.setMergeAngleQuantity(_mergeAngleField.getDoubleWithUnits());
  }

  @Override
  protected void setPanelFromMergeImprintOptions()
  {
    final SurfaceMeshWidgetMergeImprintOptions opts = getMergeImprintOptions();

    // A new DoubleWithUnits is built from the stored value and units, so the field does not hold
    // the options' own quantity object.
    _toleranceField.setValue(new DoubleWithUnits(opts.getToleranceQuantity().getValue(), opts.getToleranceQuantity().getUnits()));
    _mergeAngleField.setValue(new DoubleWithUnits(opts.getMergeAngleQuantity().getValue(), opts.getMergeAngleQuantity().getUnits()));

    final SurfaceMeshWidgetMergedFaceOption action = opts.getMergeAction();
    _mergedFaceOption.setSelectedItem(enumToComboStr(action));

    // Get the regions and boundaries from the options.
    final String bName = opts.getBoundaryName();
    final String rName = opts.getRegionName();
    // A null result means no region has that name, for example after a rename or delete; the
    // boundary lookup below is skipped in that case.
    final Region r = getSimulation().getRegionManager().hasObject(rName);
    Boundary b = null;
    if (r != null) {

      // If the region exists then the boundary may
      // not. We try and find the boundary only if we
      // found a region.

      b = r.getBoundaryManager().hasObject(bName);
      if (b != null) {
        _targetBoundarySelection.selectBoundary(b);
      }
    }

    // Check to see if we failed to find the region or
    // boundary. In either case, we default to the
    // currently selected region and boundary in the
    // meshing panel.
    if (r == null || b == null) {
      // Here, we set the values in the mergeImprintOptions if they are not found.
      final NamedObject selected = _targetBoundarySelection.getSelectedBoundary();
      if (selected != null) {
        opts.setBoundaryName(selected.getPresentationName());
        // Goes through getSurfaceParent, so the selection must be a Boundary here or an
        // IllegalArgumentException is thrown.
        opts.setRegionName(getPartName(getSurfaceParent(selected)));
      }
    }

    // Adjust the source and destination panels to match
    // the options.
    int mode = opts.getSourceSetMode().getSelected();
    // Source and destination set panels are redrawn from the stored mode indices, not from their
    // own state.
    _srcMergeSetPanel.setModeDisplay(mode);
    mode = opts.getDestinationSetMode().getSelected();
    _destMergeSetPanel.setModeDisplay(mode);

    getMergeController();
  }

  @Override
  protected NamedObject getSurfaceParent(final NamedObject surface)
  {
    // Only boundaries have a parent in this panel; any other surface type is rejected with an
    // exception rather than returning null.
    if (surface instanceof Boundary) {
      return ((Boundary)surface).getRegion();
    } else {
      throw new IllegalArgumentException();
    }
  }

  @Override
  protected void setUpdatedRegionList()
  {
  }

  @Override
  protected SelectAndCreatePanelBase createSelectAndCreateSurfacePanel(String surfaceOwnerTypeName, String surfaceTypeName)
  {
    // The boundary picker is limited to the regions the region widget currently reports as active.
    return new SelectAndCreateBoundaryPanel(getPanel(), getRegionWidget().getActiveRegions(), surfaceOwnerTypeName, surfaceTypeName);
  }

  @Override
  protected String getPartName(NamedObject partOrRegion)
  {
    return partOrRegion.getPresentationName();
  }

}
