package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.Scene;
import star.vis.ui.SeedPointEditorPanel;

/**
 * SeedPoint is a named point with coordinates that can be edited in a Scene.
 */
@StarBean( display = "Seed Point", hint = "Seed point" )
public class SeedPoint extends NamedObject {

  public SeedPoint( ClientServerObjectKey key ) {
    super( key );
  }

  /**
   * Returns whether the editor for this representation is currently showing.
   *
   * @return true if the editor is currently visible
   */
  public boolean isShowingEditor() {
    return _showingEditor;
  }

  /**
   * Sets this representation's editor visibility. This is used by the Current
   * Scene popup menu to keep track of whether the editor for this
   * representation is open or not.
   *
   * @param v
   *          true if the editor is visible
   */
  public void setShowingEditor(boolean v) {
    _showingEditor = v;
  }

  @Override
  public String journalChild( ClientServerObject child ) {
    // The coordinates child is journaled as "<symbol>.getCoordinates()". Other children use the
    // base journaling, which replaces the prefix built here.
    String j = asJournalSymbol() + ".";
    if ( child == getCoordinates() ) {
      j += "getCoordinates()";
    } else {
      j = super.journalChild( child );
    }
    return ( j );
  }

  /**
   * Builds a new editor panel on each call. The parent must be a SeedPointManager, or the cast
   * throws.
   */
  private SourceEditorPanel getEditor( Scene s) {
      Simulation sim = s.getSimulation();
      SeedPointManager mngr = (SeedPointManager) getParent();
      SeedPointEditorPanel panEdit = new SeedPointEditorPanel( sim, mngr );
      panEdit.update( sim );
      panEdit.setSource(this);
      panEdit.setScene( s );
      return panEdit;
  }
  
  /**
   * Sets whether the seedpoint editor panel is shown or not in the provided
   * scene.
   *
   * @param v
   *          true if the panel should be shown, false if it should be hidden
   *
   * @param s
   *          the scene in which to show the editor panel
   */
  public void setShowWidgetInScene( boolean v, Scene s ) {

    // With no scene, nothing is shown or hidden; only the flag is reset.
    if ( s == null ) {
      _showingEditor = false;
      return;
    }
    if ( v ) {
      // The panel is installed before it is switched to apply/close mode and shown.
      s.setWidgetPanel( getEditor(s) );
      s.setWidgetPanelToApplyClose();
      s.showWidgetPanel();
      _showingEditor = true;
      
    } else {

      // The panel is hidden before it is detached from the scene.
      s.hideWidgetPanel();
      _showingEditor = false;
      s.setWidgetPanel( null );
    }
  }

  /**
   * Destroys the seed point, removing it from the parent manager.
   */
  public void destroy() {
    ( (ClientServerObjectManager) getParent() ).remove( this );
  }

  /**
   * Returns the coordinates of this seed point.
   *
   * @return the coordinates property
   */
  public VectorPhysicalQuantity getCoordinates() {
    return (VectorPhysicalQuantity) getClientServerObject("Coordinates");
  }

  public void setCoordinatesPoint(DoubleVector location) {
    // Writes and fires a change only when the location differs, so setting the same point fires no
    // event.
    if(!location.equals(getCoordinates().getInternalVector())) {
      getCoordinates().setInternalVector(location);
      firePropertyChange(COORDINATES);
    }
  }

  /**
   * Returns the input of the coordinates property.
   *
   * @return the coordinates input
   */
  @StarBeanProperty( display = "Coordinates", hint = "Coordinates" )
  public VectorPhysicalQuantityInput getCoordinatesInput() {
    return getCoordinates().getInput();
  }

  public void setCoordinatesInput( VectorPhysicalQuantityInput value ) {
    getCoordinates().setInput( value );
    // Unlike setCoordinatesPoint, this fires even when the input is unchanged.
    firePropertyChange(COORDINATES);
  }

  // /////////////////////////////////////////////////////////////////////////////
  //
  // Fields
  //
  // /////////////////////////////////////////////////////////////////////////////

  protected boolean            _showingEditor     = false;
  
  /**
   * The change-event name matches the "CoordinatesInput" bean property, not "Coordinates".
   */
  public static final String   COORDINATES        = "CoordinatesInput";

}
