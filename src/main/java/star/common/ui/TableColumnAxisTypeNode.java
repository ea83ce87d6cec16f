/*
 * Axis type node for TableColumnAxisType beans; it narrows getAxisType to that type by casting the
 * bean, and supplies the tags TableColumn and Units to getPropertyTagsForWriteUpdate.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.stream.Stream;

import star.common.TableColumnAxisType;

/**
 * Visual node wrapper for TableColumnAxisType class
 *
 */
public class TableColumnAxisTypeNode extends GeneralizedAxisTypeBaseNode {

  public TableColumnAxisTypeNode(TableColumnAxisType tableColAxisType)
    throws IntrospectionException
  {
    super(tableColAxisType);
  }

  @Override
  protected TableColumnAxisType getAxisType() {
    return (TableColumnAxisType)getBean();
  }

  @Override
  protected Stream<String> getPropertyTagsForWriteUpdate() {
    return Stream.of("TableColumn", "Units");
  }
}
