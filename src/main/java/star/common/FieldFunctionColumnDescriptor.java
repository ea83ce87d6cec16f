/*
 * A client-side column descriptor that only passes its server key on to ColumnDescriptor; its
 * StarBean annotation supplies the display name and hint.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Field Function Column Descriptor",
          hint = "How to display the column")
public class FieldFunctionColumnDescriptor extends ColumnDescriptor
{
  public FieldFunctionColumnDescriptor(ClientServerObjectKey key)
  {
    super(key);
  }
}
