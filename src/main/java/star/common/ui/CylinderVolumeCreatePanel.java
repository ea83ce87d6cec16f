/*
 * Dialog that creates a new cylinder volume shape or edits an existing one through a
 * CylinderGeneralizedPanel. The title reflects whether a shape is present. applyChanges reads
 * endpoints, radius, units and coordinate system from the editor and writes them to the shape,
 * creating the shape first when there is none. Input that DegenerateShapeChecker rejects leaves
 * everything unchanged.
 */
package star.common.ui;

import star.annotation.Internal;
import star.base.neo.DoubleVector;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.CylinderVolumeShape;
import star.common.DegenerateShapeChecker;
import star.common.ScalarPhysicalQuantity;
import star.common.Simulation;
import star.common.Units;
import star.common.VolumeShape;
import star.common.VolumeShapeManager;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Internal
public final class CylinderVolumeCreatePanel extends VolumeShapeCreatePanel {
    
    @StarField("Create Cylinder Volume Shape") private static final String CREATE_CYLINDER_VOLUME_SHAPE = Localizer.getField("CREATE_CYLINDER_VOLUME_SHAPE");
    @StarField("Edit Cylinder Volume Shape") private static final String EDIT_CYLINDER_VOLUME_SHAPE = Localizer.getField("EDIT_CYLINDER_VOLUME_SHAPE");
    
    
    public CylinderVolumeCreatePanel(StarBeanNode node) {
        super(node);
        
        setTitle(CREATE_CYLINDER_VOLUME_SHAPE);
    }
    
    public CylinderVolumeCreatePanel(Simulation sim, VolumeShape source) {
        super(sim,source);
        
        // A null source means creation, otherwise editing.
        setTitle(source != null ? EDIT_CYLINDER_VOLUME_SHAPE : CREATE_CYLINDER_VOLUME_SHAPE);
    }


    @Override
    protected ShapeGeneralizedPanel createEditorPanel() {
        return new CylinderGeneralizedPanel(getSimulation());
    }

    @Override
    public String getTitle() {
        // Decided from hasVolumeShape at call time rather than from the constructor argument.
        return hasVolumeShape() ? EDIT_CYLINDER_VOLUME_SHAPE
                                : CREATE_CYLINDER_VOLUME_SHAPE;
    }

    @Override
    protected void applyChanges() {
        
        /* Get parameters from editor panel. */
        CylinderGeneralizedPanel cylinderPanel = (CylinderGeneralizedPanel) getEditorPanel();
        
        DoubleVector[] vctLoctn = new DoubleVector[2];
        
        for (int i=0; i<=1; i++) {
            vctLoctn[i] = cylinderPanel.getLocationValue(i);
        }
        
        double radius = cylinderPanel.getRadiusValue();
        
        /* Only apply the changes if the cylinder is not degenerate. */
        if (DegenerateShapeChecker.checkCylinder(vctLoctn[0],vctLoctn[1],radius)) {
            // Reached only when DegenerateShapeChecker accepts the two points and radius;
            // otherwise no shape is created and the existing one is left as it was.
            Units[][] unitsLoctn = new Units[2][];
            
            Units unitsRadius = cylinderPanel.getRadiusUnits();
            
            for (int i=0; i<=1; i++) {
                unitsLoctn[i] = cylinderPanel.getLocationUnits(i);
            }

            /* Get corresponding coordinate system parameters. */ 
            CoordinateSystem csys = cylinderPanel.getCoordinateSystem();

            /* If no volume shape is present (creation action), create one and
             * select the resulting node. */
            CylinderVolumeShape cylinder = (CylinderVolumeShape) getVolumeShape();

            // A null shape means creation: the manager makes one and its node is selected before
            // any value is set.
            if (cylinder == null) {     
                VolumeShapeManager manager = getSimulation().getVolumeShapeManager();
                cylinder = (CylinderVolumeShape) manager.createCylinderVolumeShape();
                
                selectNodeFor(cylinder);
            }

            cylinder.setCoordinateSystem(csys);

            // The shape keeps a start and an end radius; both receive the single radius from the
            // panel, with its units.
            ScalarPhysicalQuantity[] spqRadius = new ScalarPhysicalQuantity[2];
            
            spqRadius[0] = cylinder.getStartRadius();
            spqRadius[1] = cylinder.getEndRadius();         
            
            Coordinate[] crdsLoctn = new Coordinate[2];
            
            crdsLoctn[0] = cylinder.getStartCoordinate();
            crdsLoctn[1] = cylinder.getEndCoordinate();

            // Each coordinate takes the panel's coordinate system, then its vector, then the units
            // of its own editor.
            for (int i=0; i<=1; i++) {         
                spqRadius[i].setValue(radius);
                spqRadius[i].setUnits(unitsRadius);

                crdsLoctn[i].setCoordinateSystem(csys);
                crdsLoctn[i].setValue(vctLoctn[i]);
                crdsLoctn[i].setUnits(unitsLoctn[i]);
            }
        }
    }
}
