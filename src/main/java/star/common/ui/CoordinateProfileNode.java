package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.HelpCtx;
import org.openide.util.WeakListeners;

import star.base.neo.NamedObject;
import star.common.CoordinateProfile;

/**
 * Manages the Node for each coordinate-valued profile, using its default view.
 *
 */
public class CoordinateProfileNode extends ProfileNode {

  private CoordinateProfile _coordinateProfile;
  private NamedObject _namedObject;
  private NameChangeListener _nameChangeListener;

  /**
   * Constructs profile's default view, uses CoordinateProfile.
   *
   * @param aCoordinateProfile
   * @param aNamedObject
   * @throws IntrospectionException
   */
  public CoordinateProfileNode(CoordinateProfile aCoordinateProfile, NamedObject aNamedObject) throws IntrospectionException {

    // Without a named object, no listener is attached and the node keeps the superclass's name.
    super(aCoordinateProfile);
    _nameChangeListener = new NameChangeListener();
    _coordinateProfile = aCoordinateProfile;
    _namedObject = aNamedObject;
    if (_namedObject != null) {
      _namedObject.addPropertyChangeListener(WeakListeners.propertyChange(_nameChangeListener, _namedObject));
      // Initial sync; later presentation-name changes arrive through NameChangeListener.
      superSetName();
    }
  }
  /**
   * Constructs the node without a NamedObject.
   * 
   * @param aCoordinateProfile
   * @throws IntrospectionException
   */
  public CoordinateProfileNode(CoordinateProfile aCoordinateProfile) throws IntrospectionException {
    this(aCoordinateProfile, null);
  }

  /**
   * Returns profile.
   *
   * @return CoordinateProfile
   */
  public CoordinateProfile getCoordinateProfile() {
    return _coordinateProfile;
  }

  @Override
  public HelpCtx getHelpCtx() {
    // The help context is keyed by the bean's runtime class.
    return new HelpCtx(getBean().getClass());
  }

  /**
   * Sets the name of the profile
   */
  private void superSetName() {
    if (_namedObject != null) {
      // Sets both the node name and the display name from the same presentation name.
      super.setName(_namedObject.getPresentationName());
      setDisplayName(_namedObject.getPresentationName());
    }
  }

  /**
   * Updates the node name when the named object's presentation name changes.
   */
  private class NameChangeListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      // Only PresentationName changes rename the node. Other property events are ignored.
      if ("PresentationName".equals(evt.getPropertyName()))
        superSetName();
    }
  }
}
