/*
 * Provides a navigator tree node for a vector profile whose name can follow a separate renameable
 * object. When that object is given, the node registers a weak property listener on it and copies
 * its presentation name into both the node name and the display name, at construction and again on
 * each "PresentationName" change. Without that object, the node keeps the name its base class
 * gives it.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.HelpCtx;
import org.openide.util.WeakListeners;

import star.base.neo.Renameable;
import star.common.VectorProfile;

/**
 * Node for the navigator tree.
 */
public class VectorProfileNode extends ProfileNode
{
    //========================VARS===========================
    private VectorProfile _vectorProfile;
    private Renameable _namedObject;
    /**
     * Kept in a field because the weak wrapper registered on the renameable object does not hold
     * the listener; this reference keeps it reachable for as long as the node exists.
     */
    private NameChangeListener _nameChangeListener = new NameChangeListener();
    //========================INITS & ACCESSORS====================
    public VectorProfileNode(VectorProfile vectorProfile, Renameable namedObject)
            throws IntrospectionException
    {
        super(vectorProfile);
        _vectorProfile = vectorProfile;
        _namedObject = namedObject;

        if (_namedObject != null)
        {
            _namedObject.addPropertyChangeListener(WeakListeners.propertyChange(_nameChangeListener, _namedObject));
            superSetName();
        }
    }
    public VectorProfileNode(VectorProfile vectorProfile)
            throws IntrospectionException
    {
        this(vectorProfile, null);
    }

    public VectorProfile getVectorProfile()
    {
        return _vectorProfile;
    }

    public HelpCtx getHelpCtx()
    {
        // The help context is keyed to the class of the node's bean.
        return new HelpCtx(this.getBean().getClass());
    }

    private void superSetName()
    {
        if(_namedObject != null)
        {
            super.setName(_namedObject.getPresentationName());
            setDisplayName(_namedObject.getPresentationName());
        }
    }

    private class NameChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            if ("PresentationName".equals(evt.getPropertyName()))
                    {
                superSetName();
            }
        }
    }


}
