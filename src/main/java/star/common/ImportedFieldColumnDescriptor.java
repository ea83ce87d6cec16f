/*
 * Column descriptor subtype with its own display name and hint; it adds no behavior to
 * ColumnDescriptor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Imported Field Column Descriptor", hint = "How to display the column")
public class ImportedFieldColumnDescriptor extends ColumnDescriptor {
   public ImportedFieldColumnDescriptor(ClientServerObjectKey key) {
      super(key);
   }
}
