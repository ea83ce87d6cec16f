/*
 * Base for multiview descriptions bound to a root process object. Each instance carries an enum
 * identifier that gives both its preferred ID and its sort order. A static registry ties each
 * identifier to one concrete class, so construction fails if another class already claimed it.
 * Opening and closing go through the root process node's showView, and closing then fires the
 * closed observable; notifyUpdate fires the update observable.
 */
package star.coremodule.ui;

import java.awt.Image;
import java.util.EnumMap;
import java.util.Objects;

import org.netbeans.core.spi.multiview.MultiViewDescription;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.windows.TopComponent;

import star.base.neo.NeoSubject;
import star.common.ui.RootProcessNode;
import star.coremodule.RootProcessObject;

public abstract class AbstractMultiviewDescription
                      implements MultiViewDescription, Comparable<AbstractMultiviewDescription>
{
  /**
   * Declaration order is the sort order used by compareTo, so Simulation sorts before Mdx, and
   * reordering these constants reorders the views.
   */
  protected static enum MultiviewIdentifier
  {
    Simulation,
    Mdx,
    DefaultObjectTree,
    WizardCasting,
    Single,
    ElectronicsCooling,
    GuidedMesher,
    ICEngine,
    SolidModeler,
    StarIce,
    Editor,
    ReferenceDependency,
  }

  private static final String IDENTIFIER_REGISTERED_FORMAT =
    "The identifier '%s' is already registered to class '%s'.";

  private final RootProcessObject _rootProc;
  private final MultiviewIdentifier _identifier;

  private final NeoSubject _closedObservable = new NeoSubject();
  private final NeoSubject _updateObservable = new NeoSubject();

  /**
   * Static and shared by every subclass; entries stay until clearIdentifierRegistry runs.
   */
  private static final EnumMap<MultiviewIdentifier, Class<? extends AbstractMultiviewDescription>>
    IDENTIFIER_CLASSES = new EnumMap<>( MultiviewIdentifier.class);

  protected AbstractMultiviewDescription( RootProcessObject rootProc,
                                          MultiviewIdentifier id)
  {
    Objects.requireNonNull( rootProc, "Unexpected null value for RootProcessObject" );
    Objects.requireNonNull( id, "Unexpected null value for MultiviewIdentifier" );

    // Registration runs before the fields are set, so a conflicting identifier throws before the
    // instance is finished; getClass() gives the concrete subclass, so many instances of one
    // subclass can share an identifier.
    registerIdentifier( id, getClass() );
    _rootProc = rootProc;
    _identifier = id;
  }

  protected final RootProcessObject getRootProcessObject()
  { return _rootProc; }

  protected final RootProcessNode getRootProcessNode()
  { return _rootProc.getRootProcessNode(); }

  @Override
  public final String preferredID()
  { return _identifier.name(); }

  private final MultiviewIdentifier getIdentifier()
  { return _identifier; }

  @Override
  public final int compareTo( AbstractMultiviewDescription desc)
  { return getIdentifier().compareTo( desc.getIdentifier() ); }

  @Override
  public int getPersistenceType()
  { return TopComponent.PERSISTENCE_NEVER; }

  @Override
  public Image getIcon()
  { return ImageUtilities.loadImage( "star/coremodule/icons/SimulationDefaultIcon.png" ); }

  @Override
  public HelpCtx getHelpCtx()
  { return HelpCtx.DEFAULT_HELP; }

  public final NeoSubject getClosedObservable()
  { return _closedObservable; }

  public final NeoSubject getUpdateObservable()
  { return _updateObservable; }

  public void notifyOpen()
  { notifyOpen( true ); }

  protected void notifyOpen(boolean activate)
  { getRootProcessNode().showView( true, this, activate); }

  public void notifyClosed()
  {
    // The node hides the view before closed observers are notified, so observers see the view
    // already removed.
    getRootProcessNode().showView( false, this);
    _closedObservable.notifyObservers();
  }

  public void notifyUpdate()
  { _updateObservable.notifyObservers(); }


  private static void registerIdentifier( MultiviewIdentifier                id,
                                          Class<? extends AbstractMultiviewDescription> cls)
  {
    // Registering the same class again does nothing; a different class throws
    // IllegalArgumentException naming the identifier and the class already bound.
    if( IDENTIFIER_CLASSES.containsKey( id ) ) {

      final Class<?> existingClass = IDENTIFIER_CLASSES.get( id );
      if( !cls.equals( existingClass ) ) {

        throw
          new IllegalArgumentException(
            String.format( IDENTIFIER_REGISTERED_FORMAT, id, existingClass ));
      }
    } else {
      IDENTIFIER_CLASSES.put( id, cls );
    }
  }

  protected static void clearIdentifierRegistry() {

    IDENTIFIER_CLASSES.clear();
  }
}
