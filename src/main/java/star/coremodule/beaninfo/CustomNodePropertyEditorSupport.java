package star.coremodule.beaninfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;
import org.openide.explorer.propertysheet.PropertyEnv;

import star.annotation.Internal;
import star.base.neo.NeoGui;
import star.common.AbstractComponentSettings;
import star.common.DynamicComponentSettings;
import star.coremodule.ui.BasicDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Provides a custom editor dialog for editing the value of a node property. Subclasses supply the
 * content of the editor.
 */
public abstract class CustomNodePropertyEditorSupport extends NodePropertyEditorSupport {
  @StarField("%1$s - %2$s")
  private static final String TITLE = Localizer.getField("TITLE");

  @StarField("Multiple Objects")
  private static final String MULTIPLE_OBJECTS = Localizer.getField("MULTIPLE_OBJECTS");

  @StarField("Cannot Edit Together")
  private static final String NOT_COMBINABLE_TITLE = Localizer.getField("NOT_COMBINABLE_TITLE");

  @StarField("These property values cannot be edited together.%nSelect a single object to edit this property.")
  private static final String PROPERTY_VALUES_NOT_COMBINABLE = Localizer.getField("PROPERTY_VALUES_NOT_COMBINABLE");

  private boolean supportCustomEditor = true;

  @Override
  public void attachEnv(PropertyEnv env) {
    super.attachEnv(env);

    // Only a Boolean.TRUE "suppressCustomEditor" value disables the custom editor. Any other
    // value, or none, keeps it enabled.
    supportCustomEditor = !Boolean.TRUE.equals(property.getValue("suppressCustomEditor"));
  }

  @Override
  public boolean supportsCustomEditor() {
    return supportCustomEditor;
  }

  /**
   * Provides a dialog to display a warning indicating that the values of the selected properties
   * cannot be edited together if the values are not combinable.
   *
   * @return a dialog to display a warning to the user that multi-selection editing is not supported
   * for this property, or {@code null} if no warning is necessary
   */
  protected Dialog getMultiEditWarningDialog() {
    // The warning applies only to a multi-selection whose values cannot be combined, and
    // getCustomEditor returns it in place of the editor. This overwrites descriptor, so a later
    // enableOK targets the warning.
    if (isMultiEdit() && !areValuesCombinable()) {
      String message = String.format(PROPERTY_VALUES_NOT_COMBINABLE,
                                     property.getDisplayName());

      descriptor = new DialogDescriptor(message, NOT_COMBINABLE_TITLE);
      descriptor.setModal(true);
      descriptor.setOptions(new Object[]{NotifyDescriptor.OK_OPTION});
      descriptor.setMessageType(NotifyDescriptor.INFORMATION_MESSAGE);
      return NeoGui.createDialog(descriptor, false, null);
    }

    return null;
  }

  /**
   * Sets whether the OK button of the dialog is enabled or not. The state is saved and applied
   * when {@link #getCustomEditor()} creates the dialog.
   *
   * @param enabled {@code true} to enable the OK button, {@code false} to disable it
   */
  protected void enableOK(boolean enabled) {
    // The flag is remembered so a dialog built later starts in this state, and an existing
    // descriptor is updated immediately.
    this.enabled = enabled;

    if (descriptor != null) {
      descriptor.setValid(enabled);
    }
  }

  /**
   * Returns a suitable title for the custom editor dialog.
   *
   * @return a suitable title for the custom editor dialog.
   */
  protected String getTitle() {
    // A single selection is named after its first source node.
    String nodeName = isMultiEdit() ? MULTIPLE_OBJECTS : getSourceNodes()[0].getDisplayName();

    return String.format(TITLE, nodeName, property.getDisplayName());
  }

  /**
   * Returns a dialog holding the content of the editor returned by
   * {@link #createCustomEditorWrapper()}. The dialog shows the dialog title determined by
   * {@link #getTitle()} and an OK/Cancel set of buttons.
   *
   * @return a dialog holding the custom editor content.
   */
  @Override
  public final Dialog getCustomEditor() {
    // Return the warning dialog if appropriate
    Dialog warningDialog = getMultiEditWarningDialog();
    if (warningDialog != null) {
      return warningDialog;
    }

    // Get the content and message
    CustomEditorWrapper<?> customEditor = createCustomEditorWrapper();
    String title = getTitle();

    // Create the dialog
    Container customEditorContent = (Container) customEditor.getContent();
    descriptor = new DialogDescriptor(customEditorContent, title);
    // Applies any enableOK call made before the dialog existed.
    descriptor.setValid(enabled);
    descriptor.setModal(true);
    // A read-only property gets only a Close button and no listener, so nothing is ever written
    // back.
    if (!property.canWrite()) {
      descriptor.setOptions(CLOSE_OPTIONS);
    } else {
      descriptor.setOptionType(DialogDescriptor.OK_CANCEL_OPTION);
      descriptor.setButtonListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          if (descriptor.getValue() == NotifyDescriptor.OK_OPTION) {
            Object oldValue = getValue();
            Object newValue = customEditor.getValue();

            // An unchanged value on a single selection is treated as a cancel. A multi-selection
            // or a null old value always writes, so every selected object receives the new value.
            if (oldValue != null && !isMultiEdit() && oldValue.equals(newValue)) {
              customEditor.onCancel();
            } else {
              setValue(newValue);
            }

          } else if (descriptor.getValue() == NotifyDescriptor.CANCEL_OPTION) {
            customEditor.onCancel();
          }
        }
      });
    }

    Dialog dialog = NeoGui.createDialog(descriptor);

    // Configure the editor
    if (shouldSaveUserSettings()) {
      dialogSettings = new DynamicComponentSettings(dialog, customEditorContent);
      customEditor.registerSettingSerializer(dialogSettings);

      dialogSettings.install();
    }

    // Disconnect the dialog settings when the dialog is closed
    dialog.addWindowListener(new WindowListener() {
      @Override
      public void windowOpened(WindowEvent e) {
      }

      @Override
      public void windowClosed(WindowEvent e) {
        // Cleanup is deferred to a later event-thread pass, after the close event has finished. It
        // uninstalls the settings and then frees the editor's resources.
        EdtUtils.invokeLater(new Runnable() {
          @Override
          public void run() {
            if (shouldSaveUserSettings()) {
              dialogSettings.uninstall();
            }

            // Free any resources used by this dialog
            customEditor.destroy();
          }
        });
      }

      @Override
      public void windowIconified(WindowEvent e) {
      }

      @Override
      public void windowDeiconified(WindowEvent e) {
      }

      @Override
      public void windowDeactivated(WindowEvent e) {
      }

      @Override
      public void windowClosing(WindowEvent e) {
      }

      @Override
      public void windowActivated(WindowEvent e) {
      }
    });

    return dialog;
  }

  /**
   * Returns {@code true} if the value of this node can be set to a single value when dealing with a
   * multi-selection, by default returns {@code true}.
   *
   * @return {@code true} if the value of this node can be set to a single value when dealing with a
   * multi-selection
   */
  protected boolean areValuesCombinable() {
    // Override to return false so a multi-selection shows the warning dialog instead of the
    // editor.
    return true;
  }

  /**
   * An interface that is returned by the method {@link #createCustomEditorWrapper()}, defining the
   * content of the property editor's custom dialog editor.
   */
  protected interface CustomEditorWrapper<T> {
    /**
     * Returns a component containing the custom editor-specific controls for the property editor.
     * This component can be another container you need for your controls.
     *
     * @return A non-null component for this editor.
     */
    Component getContent();

    /**
     * Internal method for supporting the storage of settings associated with the custom editor.
     * For internal use only.
     *
     * @param dialogSettings the dialog settings
     */
    @Internal
    default void registerSettingSerializer(AbstractComponentSettings dialogSettings) {
    }

    /**
     * Gets the value currently set in the editor.
     *
     * @return the object value set in the editor.
     */
    T getValue();

    /**
     * Frees any resources held by this editor.
     */
    default void destroy() {
    }

    /**
     * Invoked when the cancel button is invoked. Subclasses should override this method if needed
     * to perform any special actions.
     */
    default void onCancel() {
    }
  }

  /**
   * @see #getCustomEditor()
   */
  private static final String[] CLOSE_OPTIONS = new String[]{BasicDialog.LBL_CLOSE};

  private DynamicComponentSettings dialogSettings;

  /**
   * Holds the most recently built descriptor, whether it belongs to the editor dialog or the
   * warning.
   */
  private DialogDescriptor descriptor = null;

  private boolean enabled = true;

  /**
   * Returning false skips creating, installing and uninstalling the dialog settings.
   */
  protected boolean shouldSaveUserSettings() {
    return true;
  }

  protected abstract CustomEditorWrapper<?> createCustomEditorWrapper();

}
