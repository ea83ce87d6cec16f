package star.common;

/**
 * Implemented by objects that can hand out the representation holding their regions and
 * boundaries.
 */
public interface RepresentationProvider
{

    /**
     * Returns the representation that contains regions and boundaries.
     */
    public Representation getRepresentation ();

}
