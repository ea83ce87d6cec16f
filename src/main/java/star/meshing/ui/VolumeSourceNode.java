/*
 * Tree node for one VolumeSource. It refreshes its icon when the source's part group or shape
 * group reports a change, offers the source for display, puts it on the clipboard under its own
 * flavor, and accepts another source's settings by paste. VolumeSourceManagerNode reads the same
 * flavor to paste copies into the manager.
 */
package star.meshing.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NamedObject;
import star.base.neo.NeoException;
import star.base.neo.ui.NamedObjectNode;
import star.common.Displayable;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.VolumeSource;

public class VolumeSourceNode extends NamedObjectNode implements Displayable
{
  private VolumeSource _volumeSource;
  /**
   * The node holds this listener strongly because WeakListeners keeps only a weak reference to it.
   * finish drops it, so both registrations can lapse once the listener is collected.
   */
  private ShapesChangedListener _shapeListener = new ShapesChangedListener();

  public VolumeSourceNode(VolumeSource aVolumeSource) 
    throws IntrospectionException
  {
    super(aVolumeSource, aVolumeSource);
    _volumeSource = aVolumeSource;
    // One listener serves both groups, so a change in either one refreshes the icon.
    _volumeSource.getPartGroup().addPropertyChangeListener(
      WeakListeners.propertyChange(_shapeListener, _volumeSource.getPartGroup()));
    _volumeSource.getVolumeShapeGroup().addPropertyChangeListener(
      WeakListeners.propertyChange(_shapeListener, _volumeSource.getVolumeShapeGroup()));
  }

  public Action getPreferredAction() 
  {
    return SystemAction.get(SimulationCustomizeAction.class);
  } // getPreferredAction

  protected SystemAction[] createActions() 
  {
    return new SystemAction[] 
    {
        SystemAction.get(SimulationCustomizeAction.class),
        null,
        SystemAction.get(CopyAction.class),
        SystemAction.get(PasteAction.class),
        SystemAction.get(DeleteAction.class),
        SystemAction.get(RenameObjectAction.class)
    };
  } // createActions

  public Collection<NamedObject> getObjectsToDisplay() 
  {
    Vector<NamedObject> ret = new Vector<NamedObject>();
    // The collection holds at most the one source, and is empty if the source is null.
    if (_volumeSource != null) 
    {
      ret.add(_volumeSource);
    }
    return ret;
  } // getObjectsToDisplay

  public VolumeSource getVolumeSource()
  {
    return _volumeSource;
  } // getVolumeSource

  public boolean canDestroy() 
  {
    return true;
  } // canDestroy

  public void finish()
  {
    _shapeListener = null;
    super.finish();
  } // finish

  public void destroy() throws IOException
  {
    // Deleting the node destroys the underlying volume source itself.
    _volumeSource.destroy();
  } // destroy

  /**
   * Flavor whose representation class is VolumeSource. VolumeSourceManagerNode checks for it when
   * building paste types.
   */
  public static final DataFlavor VOLUMESOURCE_FLAVOR = new DataFlavor(VolumeSource.class, "VolumeSource");

  public Transferable clipboardCopy() throws IOException 
  {
    // Wraps the superclass transferable, so its flavors stay available alongside this one.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(VOLUMESOURCE_FLAVOR) 
    {
      protected Object getData() 
      {
        // Hands back the live source object, read when the data is requested.
        return VolumeSourceNode.this._volumeSource;
      }
    });
    return et;
  } // clipboardCopy

  private class ShapesChangedListener implements PropertyChangeListener
  {
    public void propertyChange(final PropertyChangeEvent evt)
    {
      // Any property change on either group refreshes the icon, whatever the property name.
      fireIconChange();
    }
  } // ShapesChangedListener

  @StarField("Copy volumetric control")
  private static final String COPY_VC_LABEL = Localizer.getField("COPY_VC_LABEL");

  private class VolumeSourcePasteType extends PasteType
  {
    private VolumeSource _pasteVolumeSource;

    public VolumeSourcePasteType(VolumeSource pasteVolumeSource)
    {
      _pasteVolumeSource = pasteVolumeSource;
    } // VolumeSourcePasteType

    public String getName()
    {
      return COPY_VC_LABEL;
    } // getName

    public Transferable paste() throws IOException
    {
      // Properties are copied first, then both groups are set to the pasted source's objects, so
      // the two sources share the same parts and shapes.
      _volumeSource.copyProperties(_pasteVolumeSource);
      _volumeSource.getPartGroup().setObjects(_pasteVolumeSource.getPartGroup().getObjects());
      _volumeSource.getVolumeShapeGroup().setObjects(_pasteVolumeSource.getVolumeShapeGroup().getObjects());
      // By the PasteType convention, null leaves the clipboard unchanged.
      return null;      
    } // paste
  } // VolumeSourcePasteType

  protected void createPasteTypes(Transferable transferable, List<PasteType> pasteTypes)
  {
    super.createPasteTypes(transferable,pasteTypes);
    try
    {
      if (transferable.isDataFlavorSupported(VOLUMESOURCE_FLAVOR)) 
      {
        VolumeSource volumeSource = (VolumeSource) transferable.getTransferData(VOLUMESOURCE_FLAVOR);
        if (volumeSource != null) 
        {
          // A source is not offered for pasting onto itself.
          if (!volumeSource.equals(getVolumeSource())) 
          {
            pasteTypes.add(new VolumeSourcePasteType(volumeSource));
          }
        }
      }
    } catch (Exception e)
    {
      // Failures are wrapped in NeoException and rethrown, whereas VolumeSourceManagerNode prints
      // its failures and continues.
      throw new NeoException(e);
    }
  }
} // VolumeSourceNode
