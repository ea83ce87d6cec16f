package star.common;

public interface MaterialTableProvider {
  /**
   * Interface for providing any material a table.
   */

  Table getMaterialTable();
}
