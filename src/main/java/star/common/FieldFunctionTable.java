/*
 * Abstract auto-updating table that keeps a representation and a list of field functions as
 * client-server properties. The list can be set directly, or through a FieldFunctionGroupInput
 * editor property. That property is backed by an inner filter which supplies sources through a
 * ScalarFieldFunctionsProvider on this table, reads the current list, and writes edits back
 * through setFieldFunctionsInput.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/** 
 * <p>
 * A table that supports field functions.
 * </p>
 */
@StarBean(display = "Table",
          hint = "Field Function table")

public abstract class FieldFunctionTable extends AutoUpdateTable
  implements ApplyRepresentation, RepresentationProvider
{

  protected FieldFunctionTable(ClientServerObjectKey key)
  {

    super(key);

  }

  @StarBeanProperty(index = 100,
                    display = "Representation",
                    hint = "Finite Volume or Mesh representation")

  public Representation getRepresentation()
  {

    return ((Representation) this.getClientServerObject("Representation"));

  }

  public void applyRepresentation(Representation representation)
  {

    // Applying a representation is the same as setting the Representation property.
    this.setRepresentation(representation);

  }

  public void setRepresentation(Representation representation)
  {

    set("Representation", representation);
  }

  public Vector<FieldFunction> getFieldFunctions()
  {

    return (this.getObjectVector("FieldFunctions"));

  }

  public void setFieldFunctions(Vector value)
  {

    this.setObjectVector("FieldFunctions", value);

  }

  /** 
   * <p>
   * This is a simpler version of getFieldFunctions().
   * </p>
   * 
   * @return FieldFunctionGroupInput 
   */
  @StarBeanProperty(editor = FieldFunctionTreeSelectorSupportEditor.class,
                    display = "Scalars",
                    hint = "Scalar field functions extracted")

  public FieldFunctionGroupInput getFieldFunctionsInput()
  {

    return (new FieldFunctionGroupInput(_filterable));

  }

  /** 
   * <p>
   * This is a simpler version of setFieldFunctions(Vector).
   * </p>
   * 
   * @param input 
   */
  public void setFieldFunctionsInput(FieldFunctionGroupInput input)
  {

    // The input's objects are copied into a new Vector because setFieldFunctions stores a Vector.
    Vector<FieldFunction> functions = new Vector<FieldFunction>(input.getObjects());
    this.setFieldFunctions(functions);

  }

  /**
   * This filter connects the editor to the table: updateInput casts the edited input to
   * FieldFunctionGroupInput and routes it back through setFieldFunctionsInput.
   */
  private FieldFunctionGroupInput.FieldFunctionFilter _filterable =
    new FieldFunctionGroupInput.FieldFunctionFilter()
    {
      public SourceProvider getSourceProvider()
      {
        // A new provider over this table is built on every request.
        return new ScalarFieldFunctionsProvider(FieldFunctionTable.this);
      }

      public Collection<FieldFunction> getObjects()
      {
        return FieldFunctionTable.this.getFieldFunctions();
      }

      public void updateInput(GroupInput v)
      {
        FieldFunctionTable.this.setFieldFunctionsInput((FieldFunctionGroupInput) v);
      }

      public Simulation getSimulation()
      {
        return FieldFunctionTable.this.getSimulation();
      }
    };

}
