/*
 * Tree node for a single Representation that permits copy and delete but refuses rename and cut.
 * It adds REPRESENTATION_FLAVOR to its clipboard transfers so that a manager node can find the
 * representation object itself.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.DataFlavorRegistry;
import star.base.neo.ui.NamedObjectNode;
import star.common.Representation;

public class RepresentationNode extends NamedObjectNode
{
  private Representation _rep;

  /**
   * The second argument is passed unchanged to the superclass; both constructors keep the
   * representation in _rep for the checks below.
   */
  public RepresentationNode( Representation aRepresentation, Representation manager )
    throws IntrospectionException
  {
    super( aRepresentation, manager );
    _rep = aRepresentation;
  }

  public RepresentationNode( Representation aRepresentation )
    throws IntrospectionException
  {
    super( aRepresentation );
    _rep = aRepresentation; 
  }

  protected SystemAction[] createActions()
  {
    return new SystemAction [] {
      SystemAction.get(CopyAction.class),
      SystemAction.get(PasteAction.class), 
      SystemAction.get(DeleteAction.class)
    };
  }

  public boolean canRename()
  {
    return false;
  }

  public boolean canCopy()
  {
    return !_rep.getUnderConstruction();
  }
  
  public boolean canCut()
  {
    return false;
  }
  
  public boolean canPaste(ClientServerObject other)
  {
    // The superclass check must pass first. After that, a Representation is accepted only if it
    // comes from the same simulation, compared by reference, and any other object the superclass
    // allows is accepted as it is.
    if (super.canPaste(other)) {
      if (other instanceof Representation) {
        return ((Representation)other).getSimulation() == 
          getSimulation();
      }
      return true;
    }
    return false;
  }
  
  public boolean canDestroy()
  {
    return true;
  }

  public Representation getRepresentation()
  {
    return _rep;
  }
  
  public static final DataFlavor REPRESENTATION_FLAVOR = 
    new DataFlavor(Representation.class, "Representation");
  
  static {
    // Runs once when the class loads, so the flavor is registered before any instance can place it
    // on the clipboard.
    DataFlavorRegistry.registerRenderWindowDataFlavor
      (REPRESENTATION_FLAVOR);
  }
  
  public Transferable clipboardCopy() throws IOException 
  {
    // Get all the old parts.
    Transferable deflt = super.clipboardCopy();

    // Wrapping the default transfer keeps its existing flavors available alongside the added one.
    ExTransferable et = ExTransferable.create(deflt);
    // Add the extra flavor.
    et.put(new ExTransferable.Single(REPRESENTATION_FLAVOR) {
        // Evaluated only when a consumer asks for this flavor, and it hands out the node's own
        // representation reference.
        protected Object getData() {
          return getRepresentation();
        }
      });
    return et;
     
  }
  
  public Transferable clipboardCut() throws IOException 
  {
    // Adds the same extra flavor as clipboardCopy, wrapped around the superclass cut transfer.
    ExTransferable et = ExTransferable.create(super.clipboardCut());
    et.put(new ExTransferable.Single(REPRESENTATION_FLAVOR) {
        protected Object getData() {
          return getRepresentation();
        }
      });

    return et;

  }

}
