package star.common;

/**
 * Interface for a vis object that provides a {@link Table}
 * data object.
 */
public interface TableProvider
{

  /**
   * Return the {@link Table} data object used by the data provider.
   * @return Table that backs the object.
   */
  public Table getTable();

}
