package star.common;

/**
 * Indicates that a class provides an ability to spawn a TableView
 * object to view itself.
 */
public interface TableViewInterface
{
  /**
   * Opens a view that shows this object's data as a table.
   */
  public void openTableView();
}
