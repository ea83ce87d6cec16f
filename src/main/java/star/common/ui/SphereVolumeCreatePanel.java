/*
 * Dialog panel that creates or edits a sphere volume shape, using a SphereGeneralizedPanel as its
 * editor. applyChanges reads origin, radius, their units and the coordinate system from the
 * editor. If the radius passes DegenerateShapeChecker, these values are written to the current
 * shape. When there is no shape yet, one is first created through the simulation's
 * VolumeShapeManager. The title shows create or edit mode.
 */
package star.common.ui;

import star.annotation.Internal;
import star.base.neo.DoubleVector;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.DegenerateShapeChecker;
import star.common.ScalarPhysicalQuantity;
import star.common.Simulation;
import star.common.SphereVolumeShape;
import star.common.Units;
import star.common.VolumeShapeManager;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Internal
public final class SphereVolumeCreatePanel extends VolumeShapeCreatePanel {

    public SphereVolumeCreatePanel(StarBeanNode node) {
        super(node);
        setTitle(CREATE_SPHERE_VOLUME_SHAPE);
    }

    public SphereVolumeCreatePanel(Simulation sim, SphereVolumeShape source) {
        super(sim, source);
        // A non-null source means an existing shape is being edited.
        setTitle(source != null ? EDIT_SPHERE_VOLUME_SHAPE : CREATE_SPHERE_VOLUME_SHAPE);
    }

	@Override
    protected ShapeGeneralizedPanel createEditorPanel() {
    	return new SphereGeneralizedPanel(getSimulation());
    }

    // Begin annotation for localized strings
    @StarField("Create Sphere Volume Shape")
    private final static String CREATE_SPHERE_VOLUME_SHAPE = Localizer.getField("CREATE_SPHERE_VOLUME_SHAPE");
    
    @StarField("Edit Sphere Volume Shape")
    private final static String EDIT_SPHERE_VOLUME_SHAPE = Localizer.getField("EDIT_SPHERE_VOLUME_SHAPE");
    // End annotation for localized strings
    
	@Override
	public String getTitle() {
		// The title is worked out again on each call from whether a volume shape is present.
		return hasVolumeShape() ? EDIT_SPHERE_VOLUME_SHAPE : CREATE_SPHERE_VOLUME_SHAPE;
	}

	@Override
	protected void applyChanges()
	{
    	final SphereGeneralizedPanel spherePanel = (SphereGeneralizedPanel) getEditorPanel();
		final DoubleVector vctLoctn = spherePanel.getOriginValue();
		// This radius is in the field's own units, not SI, and the units are stored alongside it.
		final double radius = spherePanel.getRadiusValue();
		
		// If checkSphere returns false, nothing is created or changed.
		if (DegenerateShapeChecker.checkSphere(radius)) {
			final Units[] unitsLoctn = spherePanel.getOriginUnits();
			final Units unitsRadius = spherePanel.getRadiusUnits();
			final CoordinateSystem csys = spherePanel.getCoordinateSystem();
			
			SphereVolumeShape sphere = (SphereVolumeShape) getVolumeShape();
			
			// A new shape is created and its node selected before its values are set.
			if (sphere == null) {
				// This is a new shape.  Create it.
				final VolumeShapeManager manager = getSimulation().getVolumeShapeManager();
				sphere = (SphereVolumeShape) manager.createSphereVolumeShape();
				selectNodeFor(sphere);
			}
			
			// The coordinate system is set on the shape and on its origin before the values and
			// units are written.
			sphere.setCoordinateSystem(csys);
			final Coordinate crdsLoctn = sphere.getOrigin();
			final ScalarPhysicalQuantity spqRadius = sphere.getRadius();
			crdsLoctn.setCoordinateSystem(csys);
			crdsLoctn.setValue(vctLoctn);
			crdsLoctn.setUnits(unitsLoctn);
			spqRadius.setValue(radius);
			spqRadius.setUnits(unitsRadius);
		}
	}
}
