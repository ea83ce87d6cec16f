package star.common;

/**
 * Continuum itself returns this.
 */
public interface ContinuumObject {
    /**
      * @return the continuum that this object refers to
      */
    public Continuum getBaseContinuum();
}
