/*
 * Base action for segment creation, holding one NewType class per segment kind: surface, curve and
 * point. Each type keeps a region and a collection of parts. create asks the region's segment
 * manager for an empty segment, copies the parts into it when the collection is non-empty, then
 * schedules selection of the new segment's node on the event dispatch thread. CreateSegmentAction
 * and CreateSegmentFromPartCurveAction choose which of these types to offer and with which parts.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.HashSet;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.common.CurveSegment;
import star.common.PartCurve;
import star.common.PartPoint;
import star.common.PartSurface;
import star.common.PointSegment;
import star.common.Region;
import star.common.SurfaceSegment;
import star.common.ui.SimulationProcessNode;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@StarAction(display="Create &Segment")
public class CreateSegmentActionBase extends NewObjectAction {

    /**
     * The help context is keyed on the runtime class, so each subclass gets its own help entry.
     */
    public HelpCtx getHelpCtx() {
        return new HelpCtx(getClass());
    }

    // --------------------------------------------------------------
    
    @StarField("Surface Segment")
    private static final String SURFACE_SEGMENT_NAME = Localizer.getField("SURFACE_SEGMENT_NAME");
    
    /**
     * Offers creation of a surface segment. As an inner class it reaches the enclosing action's
     * getSimulationProcessObject when selecting the new node.
     */
    protected class SurfaceSegmentType extends NewType {
            
        private Region _r;
            
        /**
         * Parts assigned to the new segment; when this is empty, create leaves the segment's parts
         * untouched.
         */
        private Collection<PartSurface> _parts;
            
        // --------------------------------------------------------------
        protected SurfaceSegmentType(Region r) {
            _r = r;
                
            _parts = new HashSet<PartSurface>();
        }
            
        // --------------------------------------------------------------
            
        protected SurfaceSegmentType(Region r, Collection<PartSurface> parts) {
            _r = r;
            // The collection is stored by reference, not copied, so changes the caller makes
            // before create runs are seen.
            _parts = parts;
        }
           
        // --------------------------------------------------------------

        public HelpCtx getHelpCtx() {
            // The help id follows the localized name; a name of Surface Segment gives "NewSurface
            // Segment".
            return new HelpCtx("New" + getName());
        }

        public String getName() {
            return SURFACE_SEGMENT_NAME;
        }
            
        // --------------------------------------------------------------

        public  void create() {
            final SurfaceSegment newSegment = _r.getSegmentManager().createEmptySurfaceSegment();
                
            // A null result from the segment manager means nothing was created, and no parts or
            // selection are applied.
            if (newSegment != null) {
                if (!_parts.isEmpty()) {
                    newSegment.getParts().setObjects(_parts);
                }

                // Selection is deferred to the event dispatch thread and runs after create
                // returns. The final local lets the runnable capture the segment, and the node
                // lookup and view change happen on the UI thread.
                EdtUtils.invokeLater(new Runnable() {
                        public void run() {
                            SimulationProcessNode spn = getSimulationProcessObject().getSimulationProcessNode();
                            spn.getSimulationView().selectNode(StarBeanNode.getNode(spn, newSegment));
                        }
                    });
            }
        }
    }
        
    // --------------------------------------------------------------------------------
    
    @StarField("Curve Segment")
    private static final String LINE_SEGMENT_NAME = Localizer.getField("LINE_SEGMENT_NAME");
    
    /**
     * Same pattern as SurfaceSegmentType but for curve segments built from PartCurve parts.
     * CreateSegmentFromPartCurveAction uses the two-argument constructor to seed it with the
     * selected curves.
     */
    protected class CurveSegmentType extends NewType {
            
        private Region _r;

        private Collection<PartCurve> _parts;
            
        // --------------------------------------------------------------
        protected CurveSegmentType(Region r) {
            _r = r;
                
            _parts = new HashSet<PartCurve>();
        }
            
        // --------------------------------------------------------------

        protected CurveSegmentType(Region r, Collection<PartCurve> parts) {
            _r = r;
            _parts = parts;
        }

        // --------------------------------------------------------------

        public HelpCtx getHelpCtx() {
            return new HelpCtx("New" + getName());
        }
            
            
        public String getName() {
            return LINE_SEGMENT_NAME;
        }

        // --------------------------------------------------------------

        public void create() {

            // A null segment skips both the part assignment and the deferred selection below.
            final CurveSegment newSegment = _r.getSegmentManager().createEmptyCurveSegment();
                
            if (newSegment != null) {
                if (!_parts.isEmpty()) {
                    newSegment.getParts().setObjects(_parts);
                }

                EdtUtils.invokeLater(new Runnable() {
                        public void run() {
                            SimulationProcessNode spn = getSimulationProcessObject().getSimulationProcessNode();
                            spn.getSimulationView().selectNode(StarBeanNode.getNode(spn, newSegment));
                        }
                    });
            }
        }
    }
    
    // --------------------------------------------------------------------------------
    @StarField("Point Segment")
    private static final String POINT_SEGMENT_NAME = Localizer.getField("POINT_SEGMENT_NAME");
    
    /**
     * Same pattern for point segments built from PartPoint parts. CreateSegmentAction offers it
     * only when part points are enabled in the simulation.
     */
    protected class PointSegmentType extends NewType {
            
        private Region _r;

        private Collection<PartPoint> _parts;
            
        // --------------------------------------------------------------
        protected PointSegmentType(Region r) {
            _r = r;
                
            _parts = new HashSet<PartPoint>();
        }
            
        // --------------------------------------------------------------

        protected PointSegmentType(Region r, Collection<PartPoint> parts) {
            _r = r;
            _parts = parts;
        }

        // --------------------------------------------------------------

        public HelpCtx getHelpCtx() {
            return new HelpCtx("New" + getName());
        }
        
        public String getName() {
            return POINT_SEGMENT_NAME;
        }

        // --------------------------------------------------------------

        public void create() {

            final PointSegment newSegment = _r.getSegmentManager().createEmptyPointSegment();
                
            if (newSegment != null) {
                if (!_parts.isEmpty()) {
                    newSegment.getParts().setObjects(_parts);
                }

                EdtUtils.invokeLater(new Runnable() {
                        public void run() {
                            SimulationProcessNode spn = getSimulationProcessObject().getSimulationProcessNode();
                            spn.getSimulationView().selectNode(StarBeanNode.getNode(spn, newSegment));
                        }
                    });
            }
        }
    }
}
