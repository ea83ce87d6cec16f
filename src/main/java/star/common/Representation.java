package star.common;

import java.util.Collection;
import java.util.List;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * <p>
 *
 * Base class for representations.
 */
@StarBean(display = "Representation", hint = "A Representation", visualId = "defaultFolder")
public abstract class Representation extends NamedObject
        implements SimulationProvider {

    // Constructor
    //
    // @param csoKey
    //   Client/Server object key.

    public Representation(ClientServerObjectKey csoKey) {
        super(csoKey);
    }

    // getManager
    //
    // @return RepresentationManager

    public RepresentationManager getManager() {
        return (RepresentationManager) getParent();
    }

    // getSimulation
    //
    // From SimulationProvider

    @Override
    public Simulation getSimulation() {
        // The parent is cast to RepresentationManagerBase here but to RepresentationManager in
        // getManager. A parent of another type throws ClassCastException.
        return ((RepresentationManagerBase)getParent()).getSimulation();
    }

    // destroy
    //
    // Removes the representation from its manager.

    public void destroy() {
        // Removal is left to the owning manager.
        getManager().remove(this);
    }

    // Reps do not have a user-visible name.
    @Override
    public boolean canRename() {
        return false;
    }

    // getTimeStamp
    //
    // Returns an object indicating when an object has been last updated.
    // @return SerializableTimeStamp

    public SerializableTimeStamp getTimeStamp() {
        return (SerializableTimeStamp) getClientServerObject("TimeStamp");
    }

    // getUnderConstruction
    //
    // Reports the representation's construction status.
    //
    // @return boolean indicating construction status: true = constructing.
    public boolean getUnderConstruction() {
        return getBoolean("UnderConstruction");
    }

    // getRegionExtents
    //
    // Return x-min, x-max, y-min, y-max, z-min, z-max extents of given region
    //
    // @param reg the region of interest whose extents are desired to know
    // @return array containing x-min, x-max, y-min, y-max, z-min, z-max

    public double[] getRegionExtents(Region reg) {
        NeoProperty args = new NeoProperty();
        args.put("Region", reg);
        args.put("Representation", this);
        NeoProperty response = execute("GetRegionExtents", args);
        List<Double> bnds = response.getVector("bounds");
        // The response must carry at least six values under "bounds", in the order x-min, x-max,
        // y-min, y-max, z-min, z-max. Fewer values throw IndexOutOfBoundsException; extra values
        // are ignored. For example, bounds [0, 2, -1, 1, 0, 0.5] give an x span of 2 and a z span
        // of 0.5.
        double ret[] = new double[6];
        for (int i = 0; i < 6; i++) {
            ret[i] = bnds.get(i);
        }
        return ret;
    }

    // isAvailable
    //
    // Deprecated; always reports the named field function as unavailable.
    //
    // @param fieldFunctionName the name of the field function to check
    //
    // @return false

    @Deprecated
    public boolean isAvailable(String fieldFunctionName) {
        // Always false, whatever name is given.
        return false;
    }

    // generateMeshReport
    //
    // Generates a report about the mesh of the given regions in the given
    // representation.
    //
    // @param regions regions of interest
    //
    // @return NeoProperty depicting the mesh sizes of interest.

    public abstract NeoProperty generateMeshReport(List<? extends Region> regions);

    // generateCompactMeshReport
    //
    // Generates a compact report about the mesh size of regions of interest
    // in the given representation.
    //
    // @param regions regions of interest
    //
    // @return NeoProperty depicting the mesh sizes of interest.

    public abstract NeoProperty
    generateCompactMeshReport(List<? extends Region> regions);

    public abstract boolean is3D();

    public abstract boolean isAtLeastOne2D();

    public abstract boolean isAtLeastOne3D();

    public abstract boolean is3D(Region region);

    // isAnimationEnabled
    //
    // Default is to say no animation is supported. Override as needed.
    //
    // @return a boolean value if animation is enabled, default is false

    public boolean isAnimationEnabled() {
        return false;
    }

    // getRepresentationType
    //
    // @return the type of the representation

    public abstract String getRepresentationType();

    // describesRegions
    //
    // @return true when this represents one or more regions

    public abstract boolean describesRegions();

    // describesRegion
    //
    // @param reg target region for inquiry
    //
    // @return true when this represents reg

    public abstract boolean describesRegion(Region reg);

    // resolve
    //
    // Resolves this Representation into an underlying Representation.
    // The default implementation returns the representation itself.
    //
    // @return this representation

    public Representation resolve() {
        // The default resolves to itself; overrides may return a different representation.
        return this;
    }

    // usesRep
    //
    // Determines if this Representation uses the given Representation.
    //
    // @param rep the target representation to check for use.
    //
    // @return boolean signalling if this Representation uses the given
    //         Representation.

    public boolean usesRep(Representation rep) {
        // Reference identity: by default a representation uses only itself.
        return (rep == this);
    }

    // hasChildRepresentations
    //
    // Determines if this Representation has at least one child
    // Representation.
    //
    // @return boolean signalling if this Representation has at least one child
    //         Representation.

    public boolean hasChildRepresentations()  {
        return false;
    }

    // getChildRepresentations
    //
    //
    // @return the child representations of the Representation if available,
    //         otherwise null.

    public Collection<Representation> getChildRepresentations() {
        // Returns null, not an empty collection, so callers must check for null or use
        // hasChildRepresentations first.
        return null;
    }

    // getBindingType
    //
    // Gets the binding type of the representation.
    //
    // @return type of the representation

    public String getBindingType() {
        // Defaults to the representation type, so the two match unless overridden.
        return getRepresentationType();
    }

}
