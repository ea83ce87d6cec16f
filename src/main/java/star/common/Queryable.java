package star.common;

/**
 * Marker interface implemented by queryable objects.
 */
public interface Queryable
{
}
