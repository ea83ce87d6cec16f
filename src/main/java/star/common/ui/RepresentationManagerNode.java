/*
 * Tree node for a RepresentationManager that offers a way to create proxy representations and lets
 * a representation pasted from the same simulation be linked through a new proxy. Both the
 * creation path and the paste path call createUserRepresentation on the manager and use
 * EdtUtils.invokeLater. Creation makes the proxy at once and selects its node later on the event
 * thread. Pasting does all its work later, pointing the new proxy at the pasted representation and
 * naming it.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.ProxyRepresentation;
import star.common.Representation;
import star.common.RepresentationManager;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class RepresentationManagerNode extends ClientServerObjectManagerNode
{
  public RepresentationManagerNode( RepresentationManager aRepresentationManager ) throws IntrospectionException
  {
    super( aRepresentationManager );
  }

  public RepresentationManager getRepresentationManager()
  {
    // Casts the bean given to the constructor, which is always a RepresentationManager when the
    // node was built through the constructor above.
    return (RepresentationManager) getBean();
  }

  @StarAction(display="New Proxy Representation")
  public static class NewProxyRepresentationAction extends NewObjectAction
  {
  }

  protected SystemAction[] createActions()
  {
    // The null entry places a separator between the create and edit actions and the paste and
    // refresh actions.
    return new SystemAction [] {
      SystemAction.get( NewProxyRepresentationAction.class ),
      getEditAction(),
      null,
      SystemAction.get (PasteAction.class),
      SystemAction.get( RefreshAction.class )
    };
  }

  protected boolean canPaste( ClientServerObject other )
  {
    // Refuses any object; the link paste offered in createPasteTypes below is added without
    // consulting this check.
    return false;
  }

  @StarField("Proxy Representation")
  private static final String PROXY_REPRESENTATION_LABEL = Localizer.getField("PROXY_REPRESENTATION_LABEL");

  private class CreateProxyRepresentation extends NewType
  {
    public String getName()
    {
      return PROXY_REPRESENTATION_LABEL;
    }

    public HelpCtx getHelpCtx()
    {
      return new HelpCtx( getClass() );
    }

    public void create()
      throws IOException
    {
      RepresentationManager rman = getRepresentationManager();
      if (rman != null) {
	// The proxy is created before the runnable is queued, so the final reference is ready when the
	// node lookup runs later on the event thread.
	final ProxyRepresentation s = rman.createUserRepresentation();
	// Select the newly created representation's node in the UI.
	EdtUtils.invokeLater( new Runnable() {
	    public void run() {
	      getSimulationView().selectNode
		( getChildrenNodes().getNode( s ));
	    }
	});
      }
    }
  }

  public NewType[] getNewTypes()
  {
    return new NewType[] { new CreateProxyRepresentation() };
  }

  protected void createPasteTypes( Transferable t, List<PasteType> l )
  {
    super.createPasteTypes( t, l );
    
    try {
      // A link option is added only when the transfer carries REPRESENTATION_FLAVOR, as
      // RepresentationNode adds on copy or cut, and the representation's simulation is the same
      // object as this manager's, compared by reference.
      if (t.isDataFlavorSupported( RepresentationNode.REPRESENTATION_FLAVOR )) {
        Representation d = (Representation)t.getTransferData( RepresentationNode.REPRESENTATION_FLAVOR );
        if( (d != null) && (d.getSimulation() == getRepresentationManager().getSimulation())){
          l.add( new RepPasteType( d ));
        }
      }
    } catch (Exception e) {
      // Any failure while reading the transfer is printed and swallowed, which leaves only the
      // paste types the superclass added.
      e.printStackTrace();
    }
  }

  @StarField("Link Objects")
  private static final String LINK_OBJECTS = Localizer.getField("LINK_OBJECTS");

  private class RepPasteType extends PasteType
  {
    private Representation _data;

    public RepPasteType( Representation data )
    {
      _data = data;
    }

    public String getName()
    {
      return LINK_OBJECTS;
    }

    public Transferable paste()
      throws IOException
    {
      // The work is deferred to the event thread, so paste returns before the proxy exists;
      // returning null keeps the clipboard contents unchanged.
      EdtUtils.invokeLater( new Runnable() {
          public void run()
          {
            ProxyRepresentation newRep = null;
            RepresentationManager rman = getRepresentationManager();
            if (rman != null) {
              // The display name is derived from the source representation before the proxy that
              // will carry it is created.
              String displayName = 
                rman.formatDisplayNameForProxy( _data );
              newRep = rman.createUserRepresentation();
              newRep.setRepresentation( _data );
              newRep.setPresentationName(displayName);
            }
          }});
      return null;
    }
  }
}
