/*
 * Tree node for an orientation axis profile that can take its name from a separate renameable
 * object and can take pasted settings from a vector profile node. When a named object is given,
 * the node copies that object's presentation name at construction and again on every
 * PresentationName change. A single copy option is offered only when the transferred node is
 * another VectorProfileNode whose profile has exactly the same class. Pasting copies that
 * profile's properties into this node's profile.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.List;

import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.util.HelpCtx;
import org.openide.util.WeakListeners;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoException;
import star.base.neo.Renameable;
import star.common.OrientationAxisProfile;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class OrientationAxisProfileNode extends ProfileNode
{
  private OrientationAxisProfile _vectorProfile;
  private Renameable _namedObject;
  /**
   * Kept in a field because the listener is registered only through a weak wrapper; without this
   * reference it could be collected and name updates would stop.
   */
  private NameChangeListener _nameChangeListener = new NameChangeListener();

  public OrientationAxisProfileNode(OrientationAxisProfile profile, Renameable namedObject) throws IntrospectionException
  {
    super(profile);
    _vectorProfile = profile;
    _namedObject = namedObject;
    if (_namedObject != null) {
      // The weak wrapper removes itself from the named object once the listener is gone, so the
      // named object does not keep this node alive.
      _namedObject.addPropertyChangeListener(WeakListeners.propertyChange(_nameChangeListener, _namedObject));
      superSetName();
    }
  }

  public OrientationAxisProfileNode(OrientationAxisProfile aVectorProfile) throws IntrospectionException
  {
    this(aVectorProfile, null);
  }

  public OrientationAxisProfile getVectorProfile()
  {
    return _vectorProfile;
  }

  @StarField("Copy object")
  private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

  private class VectorProfilePasteType extends PasteType
  {
    private VectorProfileNode _pasteNode;

    public VectorProfilePasteType(VectorProfileNode pasteNode)
    {
      _pasteNode = pasteNode;
    }

    @Override
    public String getName()
    {
      return COPY_LABEL;
    }

    public Transferable paste() throws IOException
    {
      // The classes are compared again at paste time, even though createPasteTypes already
      // compared them; a mismatch throws a NeoException.
      if (getVectorProfile().getClass() != _pasteNode.getVectorProfile().getClass()) {
        throw new NeoException("Classes must match");
      }
      getVectorProfile().copyProperties(_pasteNode.getVectorProfile());
      // Returning null leaves the clipboard contents as they are.
      return null;
    }
  }

  protected void createPasteTypes(Transferable t, List<PasteType> l)
  {
    // Null when the transferable carries no node for a copy action, and null then fails the
    // instanceof check below.
    Node n = NodeTransfer.node(t, DnDConstants.ACTION_COPY);
    // A node transferred onto itself gets no paste option.
    if (n != this) {
      if (n instanceof VectorProfileNode) {
        VectorProfileNode aVectorProfileNode = (VectorProfileNode) n;
        if (getVectorProfile().getClass() == aVectorProfileNode.getVectorProfile().getClass()) {
          l.add(new VectorProfilePasteType(aVectorProfileNode));
        }
      }
    }
  }

  @Override
  public HelpCtx getHelpCtx()
  {
    return new HelpCtx(getBean().getClass());
  }

  /**
   * Does nothing when no named object was given; otherwise sets both the node name and the display
   * name to the named object's presentation name.
   */
  private void superSetName()
  {
    if (_namedObject != null) {
      super.setName(_namedObject.getPresentationName());
      setDisplayName(_namedObject.getPresentationName());
    }
  }

  private class NameChangeListener implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent evt)
    {
      // Any other property change on the named object is ignored.
      if ("PresentationName".equals(evt.getPropertyName())) {
        superSetName();
      }
    }
  }
}
