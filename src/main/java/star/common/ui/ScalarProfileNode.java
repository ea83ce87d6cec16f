/*
 * Tree node for a scalar profile whose shown name can come from a separate Renameable object
 * instead of from the profile. When such an object is given, the node copies that object's
 * presentation name into its name and display name, and a weakly registered property listener
 * repeats the copy on each rename. replaceNamedObject moves that listener to a new object and
 * copies the new name.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.HelpCtx;
import org.openide.util.WeakListeners;

import star.base.neo.NeoJournalObject;
import star.base.neo.Renameable;
import star.common.ScalarProfile;

public class ScalarProfileNode extends ProfileNode {

    private ScalarProfile _scalarProfile;
    private Renameable _namedObject; //  Make the presentation name changeable independent of profile.

    //- observers
    private NameChangeListener _nameChangeListener = new NameChangeListener();
    /**
     * The weak wrapper is what gets registered on the named object; _nameChangeListener is held
     * strongly in a field so the wrapper keeps working for as long as this node exists.
     */
    private PropertyChangeListener _weakNameChangeListener;
    
    /**
     * A null named object skips the listener and leaves the name as ProfileNode set it, the same
     * as the one-argument constructor.
     */
    public ScalarProfileNode(ScalarProfile aScalarProfile, Renameable aNamedObject) throws IntrospectionException {
        super(aScalarProfile);

        _scalarProfile = aScalarProfile;
        _namedObject = aNamedObject;

        if (_namedObject != null) {
            _weakNameChangeListener = WeakListeners.propertyChange(_nameChangeListener, _namedObject);
            _namedObject.addPropertyChangeListener(_weakNameChangeListener);
            _namedObject.getPresentationName();
            superSetName();
        }
    }

    public ScalarProfileNode(ScalarProfile aScalarProfile) throws IntrospectionException {
        super(aScalarProfile);

        _scalarProfile = aScalarProfile;
        _namedObject = null;
    }

    public Renameable getNamedObject() {
        return _namedObject;
    }

    /**
     * The old listener is removed only when the previous object is a NeoJournalObject. A null
     * replacement drops the link but keeps the node's current name, because superSetName is
     * skipped.
     */
    public void replaceNamedObject(Renameable aNamedObject) {
        if (_namedObject instanceof NeoJournalObject) {
            ((NeoJournalObject) _namedObject).removePropertyChangeListener(_weakNameChangeListener);
        }
        _namedObject = aNamedObject;

        if (getNamedObject() != null) {
            _weakNameChangeListener = WeakListeners.propertyChange(_nameChangeListener, getNamedObject());
            getNamedObject().addPropertyChangeListener(_weakNameChangeListener);
            superSetName();
        }
    }

    public ScalarProfile getScalarProfile() {
        return _scalarProfile;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(getBean().getClass());
    }

    /**
     * Does nothing when there is no named object, so the name is never set to a null presentation
     * name.
     */
    private void superSetName() {
        if (getNamedObject() != null) {
            super.setName(getNamedObject().getPresentationName());
            setDisplayName(getNamedObject().getPresentationName());
        }
    }


    /* ------------------------------------------------------------------------------------ */
    private class NameChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Only PresentationName events rename the node; other property changes on the named
            // object are ignored.
            if ("PresentationName".equals(evt.getPropertyName())) {
                superSetName();
            }
        }
    }
}
