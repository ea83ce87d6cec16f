/*
 * Editor panel that creates or edits a block volume shape from two corner positions, titled by
 * whether shape data is present. applyChanges reads both corners and their units from the block
 * parameters panel. Only when DegenerateShapeChecker.checkBlock returns true does it write the
 * selected coordinate system, units and values into the existing shape or a newly created one.
 */
package star.common.ui;

import star.base.neo.DoubleVector;
import star.common.BrickVolumeShape;
import star.common.Coordinate;
import star.common.CoordinateSystem;
import star.common.DegenerateShapeChecker;
import star.common.Simulation;
import star.common.Units;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public final class BrickVolumeEditorPanel extends BlockProviderEditorPanel {
    
    @StarField("Create Block Volume Shape")
    private static final String CREATE_BRICK_VOLUME_SHAPE = Localizer.getField("CREATE_BRICK_VOLUME_SHAPE");    
                                        
    @StarField("Edit Block Volume Shape")
    private static final String EDIT_BRICK_VOLUME_SHAPE = Localizer.getField("EDIT_BRICK_VOLUME_SHAPE");                                                    
    
    public BrickVolumeEditorPanel(StarBeanNode node) {
        super(node);
        setTitle(CREATE_BRICK_VOLUME_SHAPE);    
    }

    public BrickVolumeEditorPanel(Simulation sim, BrickVolumeShape source) {
        super(sim, source);
        // A null source means a new shape is being created.
        setTitle(source != null ? EDIT_BRICK_VOLUME_SHAPE : CREATE_BRICK_VOLUME_SHAPE );    
    }

    @Override
    public String getTitle() {
        return hasShapeData() ? EDIT_BRICK_VOLUME_SHAPE : CREATE_BRICK_VOLUME_SHAPE;
    }
    
    @Override
    protected void applyChanges() {
        // The cast relies on the base class's shape parameter panel being a BlockParametersPanel.
        BlockParametersPanel panBlockParams = (BlockParametersPanel)_panShapeParams;
        DoubleVector pt0 = panBlockParams.getCornerPosition(0);
        DoubleVector pt1 = panBlockParams.getCornerPosition(1);
        
        // Nothing is written when checkBlock returns false.
        if (DegenerateShapeChecker.checkBlock(pt0, pt1)) {
            Units[] units0 = panBlockParams.getCornerUnits(0);
            Units[] units1 = panBlockParams.getCornerUnits(1);
            CoordinateSystem csys = getSelectedCoordinateSystem();

            BrickVolumeShape shape = (BrickVolumeShape)getShapeData();
            if (shape == null) {
                // With no shape yet, one is created through the volume shape manager and its node
                // is selected.
                shape = (BrickVolumeShape)_sim.getVolumeShapeManager().createBrickVolumeShape();
                selectNodeFor(shape);
            }
            
            shape.setCoordinateSystem(csys);
            
            Coordinate crdsCorner1 = shape.getCorner1();
            Coordinate crdsCorner2 = shape.getCorner2();
            
            // Each corner gets the same coordinate system as the shape before its units and values
            // are set.
            crdsCorner1.setCoordinateSystem(csys);
            crdsCorner1.setUnits(units0);
            crdsCorner1.setValue(pt0);
            
            crdsCorner2.setCoordinateSystem(csys);
            crdsCorner2.setUnits(units1);
            crdsCorner2.setValue(pt1);
        }       
    }    
}
