/*
 * Two-way sync between merge/imprint settings and the panel's widgets when the surfaces are part
 * surfaces of geometry parts. The options reuse the region and boundary name fields to hold the
 * part name and the part-surface name. Beyond the shared tolerance, angle and merge action, this
 * variant also round-trips five combo selections as integer indices. It supplies part-specific
 * naming, parent lookup and the picker built from the part widget's active parts.
 */
package star.meshing.ui;

import star.base.neo.NamedObject;
import star.common.DoubleWithUnits;
import star.common.GeometryPart;
import star.common.PartSurface;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetMergeImprintOptions;
import star.meshing.SurfaceMeshWidgetMergedFaceOption;

public class SurfaceMeshWidgetMergeImprintPartsPanel extends SurfaceMeshWidgetMergeImprintPanelBase
{

  private static final String DND_KEY = "SurfaceMeshWidgetMergeImprintPartsPanel";

  @StarField("Part Surface")
  private static final String LBL_PS_TITLE = Localizer.getField("LBL_PS_TITLE");

  @StarField("Part")
  private static final String LBL_PART_TITLE = Localizer.getField("LBL_PART_TITLE");

  @StarField("part surface")
  private static final String LBL_PS_LOWERCASE = Localizer.getField("LBL_PS_LOWERCASE");

  @StarField("part")
  private static final String LBL_PART_LOWERCASE = Localizer.getField("LBL_PART_LOWERCASE");

  @StarField("parts")
  private static final String LBL_PART_LOWERCASE_PLURAL = Localizer.getField("LBL_PART_LOWERCASE_PLURAL");

  @StarField("Parts")
  private static final String LBL_PART_TITLECASE_PLURAL = Localizer.getField("LBL_PART_TITLECASE_PLURAL");

  private static final String[] TYPE_NAME_ARRAY = new String[] {
    LBL_PART_TITLE,
    LBL_PS_TITLE,
    LBL_PART_LOWERCASE,
    LBL_PS_LOWERCASE,
    LBL_PART_LOWERCASE_PLURAL,
    LBL_PART_TITLECASE_PLURAL
  };

  @Override
  protected String[] getTypeStringArray()
  {
    return TYPE_NAME_ARRAY;
  }

  public SurfaceMeshWidgetMergeImprintPartsPanel(SurfaceMeshRepairPanel p)
  {
    super(p);
  }

  @Override
  protected void setPanelFromMergeImprintOptions()
  {
    final SurfaceMeshWidgetMergeImprintOptions opts = getMergeImprintOptions();

    _toleranceField.setValue(new DoubleWithUnits(opts.getToleranceQuantity().getValue(), opts.getToleranceQuantity().getUnits()));
    _mergeAngleField.setValue(new DoubleWithUnits(opts.getMergeAngleQuantity().getValue(), opts.getMergeAngleQuantity().getUnits()));

    final SurfaceMeshWidgetMergedFaceOption action = opts.getMergeAction();
    _mergedFaceOption.setSelectedItem(enumToComboStr(action));

    // Combo state is stored as indices, so the order of items in each combo must match the values
    // saved earlier by setMergeImprintOptionsFromPanel.
    _contactTypeCombo.setSelectedIndex(opts.getResultingMeshTypeInput());
    _faceImprintTypeCombo.setSelectedIndex(opts.getMergeImprintMethodInput());
    _preProcessTypeCombo.setSelectedIndex(opts.getPreProcessTypeInput());
    _outputTypeCombo.setSelectedIndex(opts.getResultingPartSurfacesInput());
    _mergeAngleTypeCombo.setSelectedIndex(opts.getFaceOrientationInput());

    final String bName = opts.getBoundaryName();
    final String rName = opts.getRegionName();
    // The region name field holds the part name as produced by getPartName, which for a
    // GeometryPart is its hierarchy path rather than its label.
    GeometryPart r = getSimulation().getGeometryPartManager().hasObject(rName);
    PartSurface b = null;
    if (r != null) {
      // The part surface is found by a linear scan on presentation name; the first match wins, and
      // a null bName simply matches nothing.
      for (PartSurface ps : r.getPartSurfaces()) {
        if (ps.getPresentationName().equals(bName)) {
          b = ps;
          break;
        }
      }
      if (b != null) {
        _targetBoundarySelection.selectBoundary(b);
      }
    }
    // Either a missing part or a missing surface falls back to the current selection, which is
    // then written back so the options match the panel.
    if (r == null || b == null) {
      final NamedObject selected = _targetBoundarySelection.getSelectedBoundary();
      if (selected != null) {
        opts.setBoundaryName(selected.getPresentationName());
        // Uses getSurfaceParent, which throws unless the selection is a PartSurface.
        opts.setRegionName(getPartName(getSurfaceParent(selected)));
      }
    }
    int mode = opts.getSourceSetMode().getSelected();
    _srcMergeSetPanel.setModeDisplay(mode);
    mode = opts.getDestinationSetMode().getSelected();
    _destMergeSetPanel.setModeDisplay(mode);
  }

  @Override
  protected void setMergeImprintOptionsFromPanel()
  {
    SurfaceMeshWidgetMergeImprintOptions opts = getMergeImprintOptions();
    final String item = (String)_mergedFaceOption.getSelectedItem();
    final SurfaceMeshWidgetMergedFaceOption mfOpt = comboStrToEnum(item);
    opts.setMergeAction(mfOpt);
    // The cast assumes the target picker only holds part surfaces, which
    // createSelectAndCreateSurfacePanel arranges.
    final PartSurface b = (PartSurface)_targetBoundarySelection.getSelectedBoundary();
    if (b != null) {
      opts.setBoundaryName(b.getPresentationName());
      // Storing the hierarchy path via getPartName keeps this name in the same form that
      // setPanelFromMergeImprintOptions later looks up.
      opts.setRegionName(getPartName(b.getPart()));
    }
    opts.setToleranceQuantity(_toleranceField.getDoubleWithUnits());
    opts.setMergeAngleQuantity(_mergeAngleField.getDoubleWithUnits());
    // The imprint method is fixed to this string on every save, whatever the face imprint combo
    // shows; that combo is only stored as an index below.
    opts.setImprintMethod("NormalImprintMethod");
    // These five index writes mirror the five setSelectedIndex calls in
    // setPanelFromMergeImprintOptions; a combo added to one side must be added to the other.
    opts.setResultingMeshTypeInput(_contactTypeCombo.getSelectedIndex());
    opts.setMergeImprintMethodInput(_faceImprintTypeCombo.getSelectedIndex());
    opts.setPreProcessTypeInput(_preProcessTypeCombo.getSelectedIndex());
    opts.setResultingPartSurfacesInput(_outputTypeCombo.getSelectedIndex());
    opts.setFaceOrientationInput(_mergeAngleTypeCombo.getSelectedIndex());
  }

  @Override
  protected NamedObject getSurfaceParent(final NamedObject surface)
  {
    if (surface instanceof PartSurface) {
      return ((PartSurface)surface).getPart();
    } else {
      throw new IllegalArgumentException();
    }
  }

  @Override
  protected void setUpdatedRegionList()
  {
    // Restricts target choices to the parts currently active in the part widget.
    _targetBoundarySelection.setUpdatedRegionList(getPartWidget().getActiveParts());
  }

  @Override
  protected SelectAndCreatePanelBase createSelectAndCreateSurfacePanel(String surfaceOwnerTypeName, String surfaceTypeName)
  {
    return new SelectAndCreatePartSurfacePanel(getPanel(), getPartWidget().getActiveParts(), surfaceOwnerTypeName, surfaceTypeName);
  }

  @Override
  protected String getPartName(NamedObject no)
  {
    // Geometry parts are named by their hierarchy path so the stored name reflects where the part
    // sits, not just its label; other objects fall back to their presentation name.
    if (no instanceof GeometryPart) {
      return ((GeometryPart)no).getPathInHierarchy();
    }
    return no.getPresentationName();
  }

}
