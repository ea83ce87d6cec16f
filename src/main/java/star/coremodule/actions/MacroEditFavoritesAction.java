/*
 * Action and dialog for editing the ten favorite-macro toolbar actions, one tab per favorite.
 * actionsFound() rebuilds the shared actions list from the favorite classes that already exist and
 * have a toolbar presenter, and clears the stored favorite macro of any that do not; setEnabled
 * depends on that list being non-empty. The dialog builds its tabs from the list, each tab holding
 * a panel with macro file, icon file and tooltip fields, and pressing OK commits every panel back
 * to its action. The file fields mark names that do not exist, and the icon field previews the
 * chosen image at toolbar size.
 */
package star.coremodule.actions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.openide.util.SharedClassObject;

import star.base.neo.FileSelectPanel;
import star.base.neo.NeoGui;
import star.common.StarSettings;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

@StarAction (display="&Edit Favorites...")
public class MacroEditFavoritesAction extends ActiveRootAction {
    // Favorite actions currently shown on a toolbar, in class order 0 to 9; rebuilt by
    // actionsFound and read when a dialog creates its tabs.
    private List<MacroPlayFavoriteAction> actions = new ArrayList<MacroPlayFavoriteAction>();

    @Override
    public void setEnabled(boolean b) {
        // Even when disabling, actionsFound still runs, so the settings of favorites without a
        // toolbar button are cleared; its result is not needed.
        if(b == false){
            super.setEnabled(b);
            @SuppressWarnings("unused")
            boolean foundActions = actionsFound();
        }
        else{
            // Enabled only if at least one favorite action has a toolbar presenter.
            super.setEnabled(actionsFound());
        }
    }

    @Override
    public void performAction() {
        // Each call builds a fresh dialog, so its tabs reflect the actions list as last rebuilt by
        // actionsFound.
        MacroEditFavoritesDialog editFavoritesDialog = new MacroEditFavoritesDialog();
        editFavoritesDialog.show(null);
    }

    // Opens the editor with the given action's tab selected; a null or unmatched action leaves the
    // first tab selected, as JTabbedPane does by default.
    public void editFavoriteAction(MacroPlayFavoriteAction action){
        MacroEditFavoritesDialog editFavoritesDialog = new MacroEditFavoritesDialog();
        if(action != null){
            // getContent builds the tab pane on its first call and returns the same instance
            // afterwards, so the selection made here stays on that pane.
            JTabbedPane tabbedPane = (JTabbedPane) editFavoritesDialog.getContent(null);
            for(Component comp : tabbedPane.getComponents()){
                // Every tab is a MacroEditFavoritePanel added by addTab, so the cast holds.
                if(action.equals(((MacroEditFavoritePanel)comp).getFavoriteAction() )){
                    tabbedPane.setSelectedComponent(comp);
                }
            }
        }
        editFavoritesDialog.show(null);
    }

    protected String iconResource() {
        return "star/coremodule/actions/icons/MacroPlayFavoriteAction0.png";
    }

    // Clears and refills actions on each call, and returns true if any favorite has a toolbar
    // presenter.
    private boolean actionsFound(){
        actions.clear();
        addActionToList(MacroPlayFavoriteAction0.class);
        addActionToList(MacroPlayFavoriteAction1.class);
        addActionToList(MacroPlayFavoriteAction2.class);
        addActionToList(MacroPlayFavoriteAction3.class);
        addActionToList(MacroPlayFavoriteAction4.class);
        addActionToList(MacroPlayFavoriteAction5.class);
        addActionToList(MacroPlayFavoriteAction6.class);
        addActionToList(MacroPlayFavoriteAction7.class);
        addActionToList(MacroPlayFavoriteAction8.class);
        addActionToList(MacroPlayFavoriteAction9.class);
        return !actions.isEmpty();
    }

    /**
     * Adds the class to the list of actions if it's visible in the GUI.
     * If it is not visible, the favorite macro setting tied to the action
     * is cleared.
     * @param className
     */
    private void addActionToList(Class<? extends MacroPlayFavoriteAction> className){
        // With create set to false, findObject returns only an instance that already exists, so an
        // action that was never instantiated yields null and counts as not shown.
        MacroPlayFavoriteAction action = (MacroPlayFavoriteAction) SharedClassObject.findObject(className, false);
        if(action != null && action.hasToolbarPresenter()){
            actions.add(action);
        }
        else{
            // Settings are keyed by the simple class name, for example "MacroPlayFavoriteAction3";
            // the setter runs only when a non-empty value is stored.
            String nakedClassName = className.getSimpleName();
            if(!StarSettings.getSingleton().getFavoriteMacro(nakedClassName).equals("")){
                StarSettings.getSingleton().setFavoriteMacro(nakedClassName, "");
            }
        }
    }

    @StarDialog (title="Edit Favorite Macros")
    private class MacroEditFavoritesDialog extends OkCancelDialog{
        private JTabbedPane tabbedPane;

        @Override
        protected java.awt.Component getContent(SimulationProcessObject simDataObj) {
            // Built lazily once per dialog, so repeated calls return the same pane with its
            // selection.
            if(tabbedPane == null){
                tabbedPane = new JTabbedPane();
                for (MacroPlayFavoriteAction action : actions){
                    addTab(action);
                }
            }
            return tabbedPane;
        }

        private void addTab(MacroPlayFavoriteAction action){
            if(action != null){
                MacroEditFavoritePanel newPanel = new MacroEditFavoritePanel(action);
                // The title is null, so the tab shows only the action's icon.
                tabbedPane.addTab(null, action.getIcon(), newPanel);
            }
        }

        @Override
        protected void onOk() {
            // Commits every tab, not only the selected one.
            for(Component comp : tabbedPane.getComponents()){
                ((MacroEditFavoritePanel)comp).commitEdit();
            }
        }
    }

    private class MacroEditFavoritePanel extends JPanel{
        @StarField("This file does not exist.")
        private final String FILE_ERROR = Localizer.getField("FILE_ERROR");

        @StarField("This icon could not be scaled to fit the toolbar.")
        private final String ICON_ERROR = Localizer.getField("ICON_ERROR");

        @StarField("${Branding.STAR_CCM_PRODUCT_NAME} Macro files (*.java)")
        private final String JAVA_DESC = Localizer.getField("JAVA_DESC");

        @StarField("Macro")
        private final String MACRO_FILE = Localizer.getField("MACRO_FILE");

        @StarField("Icon")
        private final String ICON_FILE = Localizer.getField("ICON_FILE");

        @StarField("Tool Tip")
        private final String TOOL_TIP = Localizer.getField("TOOL_TIP");

        @StarField("Select...")
        private final String SELECT = Localizer.getField("SELECT");

        @StarField("Image Files")
        private final String IMAGE_FILES = Localizer.getField("IMAGE_FILES");

        @StarField("JPEG Images (*.jpg, *.jpeg)")
        private final String JPEG_IMAGES = Localizer.getField("JPEG_IMAGES");

        @StarField("GIF Images (*.gif)")
        private final String GIF_IMAGES = Localizer.getField("GIF_IMAGES");

        @StarField("PNG Images (*.png)")
        private final String PNG_IMAGES = Localizer.getField("PNG_IMAGES");

        @StarField("Tagged Image Format (*.tif, *.tiff)")
        private final String TIF_IMAGES = Localizer.getField("TIF_IMAGES");

        /**
         * Filter extensions and descriptions are parallel arrays. Entry 0 is the combined image
         * filter, and each later ext entry matches the desc at the same index, for example "gif"
         * with GIF_IMAGES.
         */
        private final String[] ext = {"jpg, jpeg, png, gif, tif, tiff",
                 "jpg, jpeg", "gif", "png", "tif, tiff"};
        /**
         * Declared after the label fields because instance initializers run in textual order, and
         * those fields must already hold their localized text.
         */
        private final String[] desc = {IMAGE_FILES, JPEG_IMAGES, GIF_IMAGES, PNG_IMAGES, TIF_IMAGES};

		private FileSelectField macroField;
        private FileSelectField iconField;
        private JTextField toolTipField;
        private MacroPlayFavoriteAction favoriteAction;

        public MacroEditFavoritePanel(MacroPlayFavoriteAction favoriteAction){
            // Assigned first because FileSelectField's constructor calls validateFileName, which
            // reads favoriteAction.
            this.favoriteAction = favoriteAction;

            JLabel iconLabel = new JLabel(ICON_FILE);
            // The macro field gets no icon label, so validateFileName only checks that its file
            // exists and never previews an image.
            macroField = new FileSelectField(new String[]{"java"}, new String[]{JAVA_DESC}, favoriteAction.getMacroFileName(), null);
            iconField = new FileSelectField(ext, desc, favoriteAction.getIconFileName(), iconLabel);
            toolTipField = new JTextField(favoriteAction.getToolTip());
            // Gives the tooltip row the same preferred size as the file rows.
            toolTipField.setPreferredSize(iconField.getPreferredSize());

            List<List<? extends Component>> componentList = new ArrayList<List<? extends Component>>();
            // Each inner list is one label-and-field row of the layout.
            componentList.add(Arrays.asList(new JComponent[] { new JLabel(MACRO_FILE), macroField}));
            componentList.add(Arrays.asList(new JComponent[] { iconLabel, iconField }));
            componentList.add(Arrays.asList(new JComponent[] { new JLabel(TOOL_TIP), toolTipField }));

            NeoGui.applyGroupLayoutTo(this, componentList, 6);
            setBorder(new EmptyBorder(6, 6, 6, 6));
        }

        public void commitEdit(){
            favoriteAction.setMacroFileName(macroField.getText());
            favoriteAction.setIconFileName((iconField.getText()));
            // Semicolons are removed before saving; for example, "Run; save" becomes "Run save".
            String toolTip = toolTipField.getText().replaceAll(";", "");
            favoriteAction.setToolTip(toolTip);
        }

        public MacroPlayFavoriteAction getFavoriteAction() {
            return favoriteAction;
        }

        /**
         * File chooser field whose text is checked on each validation; when given an icon label,
         * it also shows a 16 by 16 preview of the chosen image.
         */
        private class FileSelectField extends FileSelectPanel{
            private JLabel iconLabel;

            public FileSelectField(String[] ext, String[] desc, String initFileName, JLabel iconLabel) {
                super(initFileName, ext, desc, false);
                this.iconLabel = iconLabel;
                // Called once iconLabel is set, so the starting file name is checked and its icon
                // previewed as the panel opens.
                validateFileName();
            }

            @Override
            protected void validateFileName() {
                String fileName = getText();
                // Clears any earlier error tooltip before the checks below.
                getFileNameField().setToolTipText(null);
                File file = new File(fileName);
                // An empty name is accepted as no file; a non-empty name of a missing file gets a
                // red border and the FILE_ERROR tooltip.
                if(!fileName.isEmpty() && !file.exists()){
                    getFileNameField().setBorder(BorderFactory.createLineBorder(Color.RED));
                    getFileNameField().setToolTipText(FILE_ERROR);
                }
                else{
                    getFileNameField().setBorder(UIManager.getBorder("FormattedTextField.border"));
                }

                //Change icon
                if(file.exists() && iconLabel != null && favoriteAction != null && favoriteAction.getDefaultIcon() != null){
                    Icon icon = favoriteAction.getDefaultIcon();
                    try {
                        BufferedImage bufferedImage = ImageIO.read(new File(fileName));
                        // Scaled to 16 by 16 pixels to fit the toolbar.
                        Image scaledImage = bufferedImage.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
                        icon = new ImageIcon(scaledImage);
                    } catch (Exception ex) {
                        icon = favoriteAction.getDefaultIcon();
                        getFileNameField().setBorder(BorderFactory.createLineBorder(Color.RED));
                        getFileNameField().setToolTipText(ICON_ERROR);
                    } finally {
                        // Runs on both paths, so the label shows either the preview or the default
                        // icon.
                        iconLabel.setIcon(icon);
                    }
                }

            }
        }
    }
}
