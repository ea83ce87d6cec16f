package star.common;

/**
 * The ApplyRepresentation interface can be implemented by any object that
 * contains a Representation object. This interface provides a standard API that can
 * be used by the Common code to manipulate the Representation object.
 */
public interface ApplyRepresentation {

  /**
   * Sets the Representation for this object.
   */
  public void applyRepresentation(Representation representation);

}
