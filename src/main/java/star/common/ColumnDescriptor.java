/*
 * Exposes a server-side table column to the client as a plot axis variable, reading its name,
 * units and position from stored properties and writing units and position back by key. Both its
 * display name and its string form are the column name.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Column Descriptor",
          hint = "How to display the column")
public class ColumnDescriptor extends ClientServerObject implements PlotAxisVariable  {
   public ColumnDescriptor(ClientServerObjectKey key) {
      super (key); 
   }

   public String getColumnName() {
      return getString("ColumnName");
   }

   public Units getUnits() {
      return (Units) getClientServerObject("Units");
   }

   public void setUnits(Units u) {
      set("Units", u);
   }

   
   
   public int getPosition() {
      return getInt("Position");
   }
   
   public void setPosition(int p) {
      set("Position", p);
   }

   @Override
   public String getPresentationName() {
      return getColumnName();
   }

   @Override
   public String toString() {
      return getColumnName();
   }
  
   @Override
   public String journalChild(ClientServerObject child) {
      String j = asJournalSymbol() + ".";
      // This is an identity check: only the exact units object held by this column is journalled
      // as getUnits(), and any other child gets the inherited path.
      if (child == getUnits()) {
         j += "getUnits()"; 
      } else {
         j = super.journalChild(child);
      }
      return j;
   } 
}
