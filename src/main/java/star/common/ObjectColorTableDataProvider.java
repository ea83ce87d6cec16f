package star.common;

/**
 * Interface for taking in objectColorTableData and returning
 * modified values in a different object.
 */
public interface ObjectColorTableDataProvider {

    /**
     * Retrieves the objectColorTableData to be used to populate
     * the initial table data.
     * @return table data
     */
    public ObjectColorTableData getTableData();

    /**
     * Method to take the table data that was modified and use it.
     * @param tableData table data modified by the user.
     */
    public void sendTableData(ObjectColorTableData tableData);

}
