package star.common;

/**
 * Implemented by objects that stand for a part.
 */
public interface PartProvider
{
    public Part getPart();
}
