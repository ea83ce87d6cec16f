/*
 * Property editor whose custom editor is a modal dialog listing the property's objects in a
 * ReadOnlyObjectSelector. getValue turns the raw property value into a collection that the
 * selector can take as its preselection. getCustomEditor builds the selector on the root object,
 * wraps it in a padded panel and titles the dialog from the node and property names. It also
 * attaches a DynamicComponentSettings that saves view mode, toggle buttons and table layout under
 * a fixed prefix. The settings are installed when the dialog is built and uninstalled by a change
 * listener on the panel.
 */
package star.coremodule.objectselector;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTreeTable;
import org.openide.DialogDescriptor;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoGui;
import star.common.DynamicComponentSettings;
import star.common.JToggleButtonSerializer;
import star.common.JXTableSerializer;
import star.common.ViewModeSerializer;
import star.common.ViewModeSetting;
import star.coremodule.beaninfo.NodePropertyEditorSupport;
import star.coremodule.ui.BasicDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Property editor that shows the property's objects in a read-only object selector dialog.
 */
public class ReadOnlyObjectsEditorSupport extends NodePropertyEditorSupport {
   private static final int GAP = 10;
   /**
    * Replaced by each getCustomEditor call. The panel listener reads this field rather than a
    * local copy.
    */
   private DynamicComponentSettings dialogSettings;
   private static final String[] CLOSE_OPTIONS = new String[] {BasicDialog.LBL_CLOSE};

   /**
    * The default pattern takes the node name and then the property name. For example, node "Block"
    * and property "Parts" give "Block - Parts".
    */
   @StarField("%1$s - %2$s")
   private static final String TITLE = Localizer.getField("TITLE");
   @StarField("Multiple Objects")
   private static final String MULTIPLE_OBJECTS = Localizer.getField("MULTIPLE_OBJECTS");
   /**
    * Prefix under which the dialog's saved component settings are stored.
    */
   private static final String NAME_PREFIX  = "ReadOnlyObjectSelector";

   @Override
   public boolean supportsCustomEditor() {
      return true;
   }

   @SuppressWarnings("unchecked")
   @Override
   public Collection<? extends ClientServerObject> getValue() {
      // The value is normalised in three steps. A manager yields its objects. A single object is
      // wrapped in a one-element set. Anything else, including null, is cast unchanged to a
      // collection.
      Object ret = super.getValue();
      if (ret instanceof ClientServerObjectManager) {
         return ((ClientServerObjectManager) ret).getObjects();
      } else if (ret instanceof ClientServerObject) {
         HashSet<ClientServerObject> collection = new HashSet<ClientServerObject>();
         collection.add((ClientServerObject) ret);
         return collection;
      } else {
         return (Collection<? extends ClientServerObject>) ret;
      }
   }

   @Override
   public Dialog getCustomEditor() {
      // The selector receives the normalised collection, so a manager-valued property shows the
      // manager's objects rather than the manager itself.
      ReadOnlyObjectSelector selector = new ReadOnlyObjectSelector(getRootObject(), getValue());
      JPanel panel = new JPanel(new BorderLayout(0, 0));
      panel.add(selector, BorderLayout.CENTER);
      // The border leaves GAP pixels of padding on the top, left and right, and none at the
      // bottom.
      panel.setBorder(BorderFactory.createEmptyBorder(GAP, GAP, 0, GAP));

      // Create title
      String nodeName = isMultiEdit() ? MULTIPLE_OBJECTS : getSourceNodes()[0].getDisplayName();
      // Multi-edit uses the shared "Multiple Objects" label, because several source nodes have no
      // single display name.
      String title = String.format(TITLE, nodeName, property.getDisplayName());

      final DialogDescriptor dialogDescriptor = new DialogDescriptor(panel, title);
      dialogDescriptor.setModal(true);
      dialogDescriptor.setOptions(CLOSE_OPTIONS);

      Dialog dialog = NeoGui.createDialog(dialogDescriptor);
      // The settings hold the dialog and the panel. Each registered serializer covers one kind of
      // component whose state is saved.
      dialogSettings = new DynamicComponentSettings(dialog, panel);
      dialogSettings.registerSettingSerializerObjects(new ViewModeSerializer(ViewModeSetting.class));
      dialogSettings.registerSettingSerializerObjects(new JToggleButtonSerializer(JToggleButton.class));
      dialogSettings.registerSettingSerializerObjects(new JXTableSerializer(JXTable.class));
      dialogSettings.registerSettingSerializerObjects(new JXTableSerializer(JXTreeTable.class));
      dialogSettings.setPrefix(NAME_PREFIX);

      // Install runs after the prefix is set, so settings are read and written under that prefix.
      dialogSettings.install();
      panel.addPropertyChangeListener(new PropertyChangeListener() {
         @Override
         public void propertyChange(PropertyChangeEvent evt) {
            // Only a change whose new value is null and whose old value has exactly the panel's
            // class triggers uninstall. Other property changes on the panel are ignored.
            if(evt.getNewValue() == null && evt.getOldValue().getClass() == panel.getClass()){
               dialogSettings.uninstall();
            }
         }
      });

      return dialog;
   }
}
