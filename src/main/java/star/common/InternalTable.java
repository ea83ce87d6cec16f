/*
 * Abstract field-function table whose source parts live in a "Parts" child group. The parts can be
 * read or replaced as a collection of named objects or through a dynamic query selector input.
 * Both routes change the same group. The input is built fresh from the group on each read and
 * applied back to it on set. journalChild names that group through getParts().
 */
package star.common;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * An Internal field function-backed table.
 */
@StarBean(display="Table", hint="Internal table")
public abstract class InternalTable extends FieldFunctionTable
{
  protected InternalTable(ClientServerObjectKey key)
  {
    super(key);
  }

  public PartGroup getParts()
  {
    return (PartGroup) getClientServerObject("Parts");
  }

  @StarBeanProperty(display="Parts", hint="Group of parts.")
  public DynamicQuerySelectorInput getPartsInput()
  {
    return new DynamicQuerySelectorInput(getParts());
  }

  public void setPartsInput(DynamicQuerySelectorInput v)
  {
    // The input's selection is applied to the group; the input object itself is not stored.
    v.applyTo(getParts());
  }

  public Collection<NamedObject> getObjects()
  {
    return getParts().getObjects();
  }

  public void setObjects(Collection<NamedObject> v)
  {
    getParts().setObjects(v);
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    if (child == getParts())
      j += "getParts()";
    else
      j = super.journalChild(child);
    return j;
  }
}
