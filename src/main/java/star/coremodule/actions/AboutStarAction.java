/*
 * Shows a modal About dialog that lists the installed product version, operating system, locale,
 * Java runtime and the key directories. performAction builds a fresh AboutStarDialog each time.
 * That dialog makes a descriptor whose content is an icon panel above a read-only HTML pane, with
 * View Log and OK buttons. Only OK closes the dialog. View Log leaves it open and shows the log
 * file in the HTML browser service. Every label is a localized static field, read once when the
 * class is initialized.
 */
package star.coremodule.actions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.jdesktop.swingx.JXPanel;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.modules.InstalledFileLocator;
import org.openide.modules.Places;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

import star.base.neo.ClientVersion;
import star.base.neo.NeoGui;
import star.coremodule.services.HtmlBrowser;
import star.coremodule.ui.BasicDialog;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="&About")
public class AboutStarAction extends LocalizedCallableSystemAction
{
   /**
    * @see org.openide.util.actions.CallableSystemAction#asynchronous()
    */
   @Override
   protected boolean asynchronous()
   {
       // False makes the platform run performAction on the calling thread rather than in the
       // background, which matters because it builds and shows Swing components.
       return false;
   }

   /**
    * Get the help context associated with this action.
    * @return <code>new HelpCtx(...)</code> for this action's class
    */
   @Override
   public HelpCtx getHelpCtx()
   {
      // The help topic is keyed by this action's class.
      return new HelpCtx(this.getClass());
   }

   protected String iconResource()
   {
      return "star/coremodule/actions/icons/about.png"; // NOI18N
   }

   /**
    * Shows the About dialog.
    */
   @Override
   public void performAction()
   {
      // No dialog state is kept between showings, so every call rebuilds the content and reads the
      // values again.
      new AboutStarDialog().show();
   }

   /**
    * Used as the fallback for any system property that is not set.
    */
   @StarField("unknown")
   private static final String UNKNOWN =
                               Localizer.getField("UNKNOWN");

   @StarField("View Log")
   private static final String VIEW_LOG =
                               Localizer.getField("VIEW_LOG");

   @StarField("About ${Branding.STAR_CCM_PRODUCT_NAME}")
   private static final String ABOUT_STARCCM =
                               Localizer.getField("ABOUT_STARCCM");

   @StarField("Product Version")
   private static final String PRODUCT_VER =
                               Localizer.getField("PRODUCT_VER");

   @StarField("Operating System")
   private static final String OS =
                  Localizer.getField("OS");

   @StarField("Java API")
   private static final String JAVA_API =
                  Localizer.getField("JAVA_API");

   @StarField("Java VM")
   private static final String JVM =
                  Localizer.getField("JVM");

   @StarField("Java VM Vendor")
   private static final String VENDOR =
                  Localizer.getField("VENDOR");

   @StarField("Java Home")
   private static final String JAVA_HOME =
                  Localizer.getField("JAVA_HOME");

   @StarField("System Locale")
   private static final String SYS_LOCALE =
                  Localizer.getField("SYS_LOCALE");

   @StarField("Home Directory")
   private static final String HOME_DIR =
                  Localizer.getField("HOME_DIR");

   @StarField("Current Directory")
   private static final String CUR_DIR =
                  Localizer.getField("CUR_DIR");

   @StarField("Installation Directory")
   private static final String INSTALL_DIR =
                  Localizer.getField("INSTALL_DIR");

   @StarField("User Settings Directory")
   private static final String USER_DIR =
                  Localizer.getField("USER_DIR");

   /**
    * Filled positionally in getOperatingSystemValue: 1 is os.name, 2 is os.version, 3 is os.arch.
    */
   @StarField("%1$s version %2$s running on %3$s")
   private static final String OS_FORMAT =
                  Localizer.getField("OS_FORMAT");

   private static class AboutStarDialog
   {
      /**
       * View Log comes first, so it is placed before OK among the dialog buttons.
       */
      private static final String[] OPTIONS = new String[] { VIEW_LOG, BasicDialog.LBL_OK };

      /**
       * Because only OK is listed here, pressing View Log runs handleAction without closing the
       * dialog.
       */
      private static final String[] CLOSE_OPTIONS = new String[] { BasicDialog.LBL_OK };

      /**
       * A relative path, resolved against the installation by InstalledFileLocator in
       * getIdeLogFile.
       */
      private static final String IDE_LOG = "var/log/messages.log";

      private DialogDescriptor getDescriptor()
      {
         // The dialog is modal and starts with OK as its value, and every button press is routed
         // to handleAction.
         DialogDescriptor dd = new DialogDescriptor(this.getContent(), ABOUT_STARCCM, true, OPTIONS, BasicDialog.LBL_OK, 0,
                                                    HelpCtx.DEFAULT_HELP, new ActionListener()
                                                    {
                                                       @Override
                                                       public void actionPerformed(ActionEvent event)
                                                       {
                                                          handleAction(event);
                                                       }
                                                    });
         dd.setClosingOptions(CLOSE_OPTIONS);
         return dd;
      }

      private Dialog createDialog(DialogDescriptor descriptor)
      {
         Dialog aDialog = DialogDisplayer.getDefault().createDialog(descriptor);
         final Window mainWindow = WindowManager.getDefault().getMainWindow();
         // Centres the dialog over the application's main window.
         aDialog.setLocationRelativeTo(mainWindow);
         return aDialog;
      }

      public void show()
      {
         this.createDialog(this.getDescriptor()).setVisible(true);
      }

      private void handleAction(ActionEvent event)
      {
         try
         {
            // Only View Log is acted on here; OK is handled by the closing options.
            if (event.getActionCommand().equals(VIEW_LOG))
            {
               File f = this.getIdeLogFile();
               // The located file is turned into a file URL and opened in the application's HTML
               // browser.
               HtmlBrowser.getSingleton().showURL(f.toURI().toURL());
            }
         }
         catch (Exception exc)
         {
            // Any failure in locating or opening the log is reported through ErrorManager instead
            // of escaping the button handler.
            ErrorManager.getDefault().notify(exc);
         }
      }

      private File getIdeLogFile()
      {
         // Searches the installation for the relative path with no owning module and no localized
         // variants.
         return InstalledFileLocator.getDefault().locate(IDE_LOG, null, false);
      }

      private Component getContent()
      {
         // The icon goes in CENTER and the text pane in SOUTH, so the text sits under the image.
         JXPanel top = new JXPanel(new BorderLayout());
         ImageIcon icon = getIcon();
         JLabel iconLabel = new JLabel(icon);

         if (iconLabel != null)
         {
            JPanel iconPanel = new JPanel();
            iconPanel.setLayout(new FlowLayout());
            iconPanel.setBackground(UIManager.getColor("JPanel.backgroundColor")); // NOI18N
            iconPanel.add(iconLabel);
            top.add(iconPanel, BorderLayout.CENTER);
         }

         JEditorPane jep = new JEditorPane();
         // A null background on a non-opaque pane lets the dialog's own background show through
         // the text.
         jep.setBackground(null);
         jep.setEditable(false);
         jep.setOpaque(false);
         jep.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));

         HTMLEditorKit htmlKit = new HTMLEditorKit();

         // The extra rule is added only when the kit's style sheet has no linked sheets. For
         // example, a Label.font of size 12 named Dialog yields the rule "body { font-size: 12;
         // font-family: Dialog; }".
         if (htmlKit.getStyleSheet().getStyleSheets() == null)
         {
            StyleSheet css = new StyleSheet();
            Font f = UIManager.getFont("Label.font");
            css.addRule(new StringBuffer("body { font-size: ").append(f.getSize()).append("; font-family: ").append(f.getName()).append("; }").toString()); // NOI18N
            // Linking the kit's existing sheet under the new one keeps the standard HTML rules
            // beneath the body rule.
            css.addStyleSheet(htmlKit.getStyleSheet());
            htmlKit.setStyleSheet(css);
         }

         jep.setEditorKit(htmlKit);

         // Blank lines split the text into three groups: product, OS and locale; then the Java
         // runtime; then the directories.
         String info = "<html><b>" + PRODUCT_VER + " </b>" + this.getProductVersionValue() + "<br><b>" + OS + " </b>" + this.getOperatingSystemValue() + "<br><b>" + SYS_LOCALE + " </b>" + this.getSystemLocaleValue() + "<br><br><b>" + JAVA_API + " </b>" + this.getJavaValue() + "<br><b>" + JVM + " </b>" + this.getVMValue() + "<br><b>" + VENDOR + " </b>" + this.getVendorValue() + "<br><b>" + JAVA_HOME + " </b>" + this.getJavaHomeValue() + "<br><br><b>" + HOME_DIR + " </b>" + this.getHomeDirValue() + "<br><b>" + CUR_DIR + " </b>" + this.getCurrentDirValue() + "<br><b>" + INSTALL_DIR + " </b>" + this.getIDEInstallValue() + "<br><b>" + USER_DIR + " </b>" + this.getUserDirValue() + "</html>";
         jep.setText(info);
         // Pins the minimum size to the laid-out text so the pane does not collapse when the
         // dialog is packed.
         jep.setMinimumSize(jep.getPreferredSize());
         JScrollPane scrollPane = new JScrollPane(jep, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         scrollPane.setBorder(null);
         // Sized to the text, so scroll bars appear only if the dialog is made smaller than its
         // content.
         scrollPane.setPreferredSize(jep.getPreferredSize());
         JPanel centeredPanel = NeoGui.createCenteredHorizontalBoxPanel(scrollPane);
         centeredPanel.setMinimumSize(jep.getPreferredSize());
         top.add(centeredPanel, BorderLayout.SOUTH);
         return top;
      }

      private ImageIcon getIcon()
      {
         // A null image happens only when the URL cannot be built, and then the icon is null too.
         Image image = this.getImage();

         if (image != null)
         {
            return new ImageIcon(this.getImage());
         }

         return null;
      }

      private Image getImage()
      {
         try
         {
            // The nbresloc protocol reads a resource through the platform's URL handler. If that
            // protocol is not recognised, the constructor throws and no image is used.
            URL url = new URL("nbresloc:/org/netbeans/core/startup/splash_star.gif"); // NOI18N
            return Toolkit.getDefaultToolkit().getImage(url);
         }
         catch (MalformedURLException exc)
         {
            return null;
         }
      }

      private String getProductVersionValue()
      {
         return ClientVersion.getInstalledProductVersionPlatform();
      }

      private String getOperatingSystemValue()
      {
         // With the default format, an os.name of Linux and an os.arch of amd64 give "Linux
         // version <os.version> running on amd64". Each missing property becomes UNKNOWN.
         return String.format(OS_FORMAT, System.getProperty("os.name", UNKNOWN), System.getProperty("os.version", UNKNOWN), System.getProperty("os.arch", UNKNOWN)); // NOI18N
      }

      private String getJavaValue()
      {
         return System.getProperty("java.version", UNKNOWN); // NOI18N
      }

      private String getVMValue()
      {
         // If java.vm.version is missing, only a trailing space follows the VM name.
         return System.getProperty("java.vm.name", UNKNOWN) + ' ' + System.getProperty("java.vm.version", ""); // NOI18N
      }

      private String getVendorValue()
      {
         return System.getProperty("java.vendor", UNKNOWN); // NOI18N
      }

      private String getJavaHomeValue()
      {
         return System.getProperty("java.home", UNKNOWN); // NOI18N
      }

      private String getSystemLocaleValue()
      {
         String branding;
         StringBuffer buf = new StringBuffer();
         // Locale.toString gives a form such as en_US.
         buf.append(Locale.getDefault().toString());

         // When a branding token is set, it is appended in parentheses, as in "en_US (token)";
         // otherwise the bare locale is shown.
         if ((branding = NbBundle.getBranding()) != null)
         {
            buf.append(" (").append(branding).append(')');
         }

         return buf.toString();
      }

      private String getHomeDirValue()
      {
         return System.getProperty("user.home", UNKNOWN); // NOI18N
      }

      private String getCurrentDirValue()
      {
         return System.getProperty("user.dir", UNKNOWN); // NOI18N
      }

      private String getIDEInstallValue()
      {
         // The installation directory is taken as the parent of the located lib directory.
         File nbhome = InstalledFileLocator.getDefault().locate("lib", null, false); // NOI18N
         File parent = nbhome.getParentFile();
         return parent.getAbsolutePath();
      }

      private String getUserDirValue()
      {
         // Shows an empty string, not UNKNOWN, when no user directory is set.
         return Optional.ofNullable(Places.getUserDirectory()).map(File::getAbsolutePath).orElse(""); // NOI18N
      }
   }
}
