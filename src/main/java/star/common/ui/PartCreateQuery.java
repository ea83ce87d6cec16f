package star.common.ui;

/**
 * The nodes that implement this interface can decide if a StarNewPart
 * from the given class can be created in the simulation at this point.
 */
public interface PartCreateQuery
{
  /**
   * Tells if the Parts of the given type can be created in this part.
   * @param prototype the class of the part to create
   * @return true if the part can be created and connected to this part
   */
  public abstract boolean canCreate(Class prototype);
}
