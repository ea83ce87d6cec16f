package star.common.ui;

import star.annotation.Internal;
import star.base.neo.DoubleVector;
import star.common.ConeVolumeShape;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.DegenerateShapeChecker;
import star.common.ScalarPhysicalQuantity;
import star.common.Simulation;
import star.common.Units;
import star.common.VolumeShapeManager;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This panel contains widgets allowing creation and editing of cone volume shape.
 * See {@link star.common.ConeVolumeShape} for more details.
 */
@Internal
public final class ConeVolumeCreatePanel extends VolumeShapeCreatePanel {

  @StarField("Create Cone Volume Shape")
  private static final String CREATE_CONE_VOLUME_SHAPE = Localizer.getField("CREATE_CONE_VOLUME_SHAPE");
  @StarField("Edit Cone Volume Shape")
  private static final String EDIT_CONE_VOLUME_SHAPE = Localizer.getField("EDIT_CONE_VOLUME_SHAPE");


  /**
   * Creates a cone panel bound to the given tree node.
   */
  public ConeVolumeCreatePanel(StarBeanNode node) {
    super(node);
    setTitle(CREATE_CONE_VOLUME_SHAPE);
  }

  /**
   * Creates a cone panel.
   */
  public ConeVolumeCreatePanel(Simulation sim, ConeVolumeShape source) {
    super(sim, source);
    setTitle((source != null) ?
        EDIT_CONE_VOLUME_SHAPE : CREATE_CONE_VOLUME_SHAPE);
  }

  /**
   * Creates the editor panel for this creation panel.
   */
  @Override
  protected ShapeGeneralizedPanel createEditorPanel() {
    return new ConeGeneralizedPanel(getSimulation());
  }

  /**
   * @return the panel title.
   */
  public String getTitle() {
    // The title depends on whether a volume shape is currently bound to the panel.
    return hasVolumeShape() ? EDIT_CONE_VOLUME_SHAPE : CREATE_CONE_VOLUME_SHAPE;
  }

  /**
   * Applies the edited values to the cone volume shape, creating it if needed.
   */
  protected void applyChanges() {
    ConeGeneralizedPanel conePanel = (ConeGeneralizedPanel) getEditorPanel();

    // These values are in the editor's coordinate system and displayed units, not SI. Their units
    // are read separately and stored with them below.
    DoubleVector[] vctLoctn = new DoubleVector[2];
    double[] radius = new double[2];
    for (int i = 0; i <= 1; i++) {
      vctLoctn[i] = conePanel.getLocationValue(i);
      radius[i] = conePanel.getRadiusValue(i);
    }

    // Nothing is created or written unless checkCone returns true for the two points and radii.
    // Otherwise an existing shape is left unchanged.
    if (DegenerateShapeChecker.checkCone(vctLoctn[0], vctLoctn[1], radius[0], radius[1])) {
      // Obtain values from the GUI.
      Units[][] unitsLoctn = new Units[2][];
      Units[] unitsRadius = new Units[2];
      for (int i = 0; i <= 1; ++i) {
        unitsRadius[i] = conePanel.getRadiusUnits(i);
        unitsLoctn[i] = conePanel.getLocationUnits(i);
      }

      CoordinateSystem csys = conePanel.getCoordinateSystem();

      ConeVolumeShape cone = (ConeVolumeShape)getVolumeShape();
      if (cone == null) {
        // create the cone
        VolumeShapeManager manager = getSimulation().getVolumeShapeManager();
        cone = (ConeVolumeShape)manager.createConeVolumeShape();
        // The cone is created only on the first apply, and its tree node is then selected.
        selectNodeFor(cone);
      }
      // The coordinate system is set on the shape and on each coordinate before the vectors are
      // written, so the values are read in that system.
      cone.setCoordinateSystem(csys);

      Coordinate[] crdsLoctn = new Coordinate[2];
      ScalarPhysicalQuantity[] spqRadius = new ScalarPhysicalQuantity[2];

      crdsLoctn[0] = cone.getStartCoordinate();
      crdsLoctn[1] = cone.getEndCoordinate();
      spqRadius[0] = cone.getStartRadius();
      spqRadius[1] = cone.getEndRadius();

      for (int i = 0; i <= 1; ++i) {
        crdsLoctn[i].setCoordinateSystem(csys);
        crdsLoctn[i].setValue(vctLoctn[i]);
        crdsLoctn[i].setUnits(unitsLoctn[i]);
        spqRadius[i].setValue(radius[i]);
        spqRadius[i].setUnits(unitsRadius[i]);
      }
    }
  }
}
