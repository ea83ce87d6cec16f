package star.meshing;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.annotation.StarBean;

/**
 * Surface mesh widget threshold manager
 *
 * This is a private class.
 */

@StarBean(
display="Surface Mesh Widget Threshold Manager",
hint="Surface mesh widget threshold manager"
)     public class SurfaceMeshWidgetThresholdManager
    extends ClientServerObjectManager<SurfaceMeshWidgetThresholdBase>
{





   /**
    * <I>Internal default constructor.</I> The client or parent should call
    * {@link star.base.neo.ClientServerObject#attachToParent} after
    * constructing this object.
    * <p>
    * {I}
    * @param key unique identification key
    */
    public SurfaceMeshWidgetThresholdManager(
        ClientServerObjectKey key
        ) {

      // Takes no other state; the managed type comes from getManagedType.
      super(key);

    }



// Methods

    /**
     * <p>
     * Return the threshold object of the given name iff it is an actual threshold object in this
     * manager.</p>
     *
     * <p>
     * In addition to the usual presentation name check done by our parent class's getObject()
     * method, a string ending in "(default) 1" is also accepted: with the trailing " 1" removed,
     * it names a default threshold object.</p>
     *
     * @param str identifies an object in this manager
     * @return threshold object iff this manager contains it
     */
    @Override
    public SurfaceMeshWidgetThresholdBase getObject(
            String str) {

        // An exact presentation-name match always wins over the "(default) 1" form.
        if ( super.hasObject( str ) != null ) {
            return super.getObject( str );
        }

        //check for the "(default) 1" form
        if ( str.length() > 11 ) {
            String last = str.substring( str.length() - 11 );
            if ( last.equals( "(default) 1" ) ) {
                // Drops the space and the "1". Example: "Face quality (default) 1" becomes "Face
                // quality (default)".
                String newName = str.substring( 0, str.length() - 2 );
                //new name is now possibly a threshold object
                SurfaceMeshWidgetThresholdBase threshold = super.hasObject( newName );
                // The stripped name is accepted only if it names a threshold flagged as default,
                // so an ordinary threshold with that name is not returned.
                if ( threshold != null && threshold.isDefault() ) {
                    return threshold;
                }
            }
        }
        // Null when neither the exact nor the stripped name resolves.
        return null;
    }

    /**
     * <I>Internal method.</I>
     * <p>
     * Determines which thresholds are of the specified Threshold Type
     * @param aclazz specifies the threshold type
     * @return vector of thresholds of the specified threshold type
     */
     public <X extends SurfaceMeshWidgetThresholdBase> Vector<X> getThresholdsOfType(
                    java.lang.Class<X> aclazz
                ) {


      return getObjectsOf(aclazz);
    }

    /**
     * <I>Internal method.</I>
     * <p>
     * Retrieves the default threshold, if any, of the specified type.
     * @param aclazz the type of threshold
     * @return the default threshold if one exists, else null
     */
     public <X extends SurfaceMeshWidgetThresholdBase> X getDefaultThresholdOfType(
                    java.lang.Class<X> aclazz
                ) {
      
        // Contains only children assignable to aclazz.
        Vector<X> thresholds = getThresholdsOfType(aclazz);
        
        //zero found
        if(thresholds.isEmpty())
            return null;
        
        //traverse all for defaults
        for(X thresh : thresholds) {
            // First default in vector order wins; later defaults of the same type are ignored.
            if(thresh.isDefault()) {
                return thresh;
            }
        }
        
        //none found
        return null;
        
     }

    /**
     * <I>Internal method.</I>
     * <p>
     * is the object one of our threshold objects
     *
     * @param obj object to search for
     * @return true if obj is one of our list, else false
     */
    public boolean isAThresholdObject(
                    Object obj
                ) {


        for (Object cso : getChildren()) {
            // Identity comparison, not equals; an equal but distinct object is not a member.
            if (obj == cso) {
                return true;
            }
        }

        return false;
    }


    /**
     * <I>Internal method.</I>
     * <p>
     * Retrieve the ClientServerObject whose display name matches the passed arguement
     *
     * @param presentationName The selected name from the threshold diagnostics table
     * @return diagnostic associated with selected name
     */
    public SurfaceMeshWidgetThresholdBase getThresholdObject(
                    String presentationName
                ) {


        for (Object cso : getChildren()) {
            // Every child is cast, and the first child whose name matches is returned when names
            // repeat. A null presentationName never matches and yields null.
            if (((SurfaceMeshWidgetThresholdBase) cso).getPresentationName().equals(presentationName)) {
                return (SurfaceMeshWidgetThresholdBase) cso;
            }
        }

        return null;
    }

    /**
     * Returns whether any enabled and up-to-date threshold is a pierced faces, face quality
     * or face proximity threshold.
     *
     * @return whether an auto-repair check threshold is up-to-date and enabled
     */
    public boolean areAutoRepairChecksEnabled(
                ) {

        for (Object cso : getChildren()) {
            SurfaceMeshWidgetThresholdBase threshold = (SurfaceMeshWidgetThresholdBase) cso;
            //auto-repair diagnostics must currently be up-to-date and enabled
            if (threshold.getIsEnabled() && threshold.isUpToDate()) {
                // Runtime class name, so the type depends on the exact class. A subclass name is
                // not recognised and falls back to FACE_AREA, which is in neither check.
                String className = threshold.getClass().getName();
                SurfaceMeshWidgetThresholdType type = SurfaceMeshWidgetThresholdType.toEnum(className);
                // Pierced faces counts for both this check and areTopologyDiagnosticsEnabled.
                if (type == SurfaceMeshWidgetThresholdType.PIERCED_FACES
                        || type == SurfaceMeshWidgetThresholdType.FACE_QUALITY
                        || type == SurfaceMeshWidgetThresholdType.FACE_PROXIMITY) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns whether any enabled and up-to-date threshold is a pierced faces, free edges
     * or non-manifold edges threshold.
     *
     * @return whether a topology diagnostic threshold is up-to-date and enabled
     */
    public boolean areTopologyDiagnosticsEnabled(
                ) {

        for (Object cso : getChildren()) {
            SurfaceMeshWidgetThresholdBase threshold = (SurfaceMeshWidgetThresholdBase) cso;
            // A threshold must be both enabled and up to date; either alone does not count.
            if (threshold.getIsEnabled() && threshold.isUpToDate()) {
                String className = threshold.getClass().getName();
                SurfaceMeshWidgetThresholdType type = SurfaceMeshWidgetThresholdType.toEnum(className);
                if (type == SurfaceMeshWidgetThresholdType.PIERCED_FACES
                        || type == SurfaceMeshWidgetThresholdType.FREE_EDGES
                        || type == SurfaceMeshWidgetThresholdType.NON_MANIFOLD_EDGES) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the number of enabled thresholds
     *
     * @return the number of enabled thresholds
     */
    public int getEnabledThresholdCount(
                ) {

        // Counts enabled children only, whether or not they are displayed or up to date.
        int j = 0;

        for (Object cso : getChildren()) {
            if (((SurfaceMeshWidgetThresholdBase) cso).getIsEnabled()) {
                j += 1;
            }
        }

        return j;
    }


    // -------------------------------------------------------------------------
    // Convenience methods
    // -------------------------------------------------------------------------
   /**
    * Returns the SurfaceMeshWidgetDiagnosticsOptions object to which this diagnostics
    * threshold manager belongs
    * @return the parent SurfaceMeshWidgetDiagnosticsOptions object
    */
    public SurfaceMeshWidgetDiagnosticsOptions getOptions(
        ) {

      // Throws ClassCastException if the parent is not a SurfaceMeshWidgetDiagnosticsOptions.
      return (SurfaceMeshWidgetDiagnosticsOptions)getParent();

    }

   /**
    * Retrieve the default threshold diagnostic of this threshold type
    *
    * @return the default PiercedFacesThreshold threshold, or null if none exists
    */
    public PiercedFacesThreshold getDefaultPiercedFacesThreshold(
        ) {

      // Null when no pierced-faces threshold is flagged default; the same holds for the other
      // default getters below.
      return getDefaultThresholdOfType(PiercedFacesThreshold.class);

    }

   /**
    * Retrieve the default threshold diagnostic of this threshold type
    *
    * @return the default FaceQualityThreshold threshold, or null if none exists
    */
    public FaceQualityThreshold getDefaultFaceQualityThreshold(
        ) {

      return getDefaultThresholdOfType(FaceQualityThreshold.class);

    }

   /**
    * Retrieve the default threshold diagnostic of this threshold type
    *
    * @return the default FaceProximityThreshold threshold, or null if none exists
    */
    public FaceProximityThreshold getDefaultFaceProximityThreshold(
        ) {

      return getDefaultThresholdOfType(FaceProximityThreshold.class);

    }

   /**
    * Retrieve the default threshold diagnostic of this threshold type
    *
    * @return the default NonManifoldEdgesThreshold threshold, or null if none exists
    */
    public NonManifoldEdgesThreshold getDefaultNonManifoldEdgesThreshold(
        ) {

      return getDefaultThresholdOfType(NonManifoldEdgesThreshold.class);

    }

   /**
    * Retrieve the default threshold diagnostic of this threshold type
    *
    * @return the default FreeEdgesThreshold threshold, or null if none exists
    */
    public FreeEdgesThreshold getDefaultFreeEdgesThreshold(
        ) {

      return getDefaultThresholdOfType(FreeEdgesThreshold.class);

    }

    /**
     * Retrieve the default threshold diagnostic of this threshold type
     *
     * @return the default NonManifoldVerticesThreshold threshold, or null if none exists
     */
     public NonManifoldVerticesThreshold getDefaultNonManifoldVerticesThreshold(
         ) {

       return getDefaultThresholdOfType(NonManifoldVerticesThreshold.class);

     }

   /**
    * Returns the threshold name of the given object if it is one of our threshold objects.
    *
    * @param obj object to search for
    * @return the threshold name, or null if obj is not one of our threshold objects
    */
    public String getThresholdName(
                    Object obj
                ) {


        for (Object cso : getChildren()) {
            if (obj == cso) {
                // Reads "ThresholdName", which differs from the "PresentationName" key the
                // threshold's own getThresholdName returns.
                return ((ClientServerObject) cso).getString("ThresholdName");
            }
        }

        // Null for any object that is not, by identity, one of the children.
        return null;
    }

    /**
     *
     * @return the managed type
     */
    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        // The abstract base class, so every threshold subclass is managed here.
        return SurfaceMeshWidgetThresholdBase.class;
    }
} // SurfaceMeshWidgetThresholdManager
