package star.vis.datafocus;

/**
 * Implemented by objects whose data can be limited by a DataFocus.
 */
public interface  DataFocusTarget
{
   /**
    * Returns the <code>DataFocus</code> attached to this
    * <code>DataFocusTarget</code>.
    *
    * @return <code>DataFocus</code> for this
    * <code>DataFocusTarget</code>
    */
   public DataFocus getDataFocus();

   /**
    * Sets the <code>DataFocus</code> for this
    * <code>DataFocusTarget</code>.
    *
    * Use this method to change the focus for a field interface or for any
    * other <code>DataFocusTarget</code> implementer.
    *
    * @param dataFocus
    * <code>DataFocus</code> to use for this
    * <code>DataFocusTarget</code>
    */
   public void setDataFocus(DataFocus dataFocus);
}
