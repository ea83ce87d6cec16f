/*
 * Backs a toolbar button that plays one saved favorite macro without asking for a file. getButton
 * builds the button lazily and loads a "macro ; icon ; tooltip" string from StarSettings, keyed by
 * the concrete class's simple name. Each setter updates the button and writes that string back.
 * performAction plays the macro if its file exists and otherwise opens the editor through
 * EditSettingsAction, which is also the entry in the button's right-click popup while the action
 * is enabled. The icon carries a warning badge while the macro file is missing.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.SharedClassObject;

import star.base.neo.NeoActionListener;
import star.common.StarSettings;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * Action to play a favorite macro file.
 */
@StarAction(display = "Play Favorite Macro")
public class MacroPlayFavoriteAction extends MacroPlayAction {

	/**
	 * Label of the popup entry and of EditSettingsAction.
	 */
	@SuppressWarnings("hiding")
	@StarField("Edit...")
	private static final String EDIT = Localizer.getField("EDIT");
	
	private JButton button = null;
	private JPopupMenu popup = null;
	private EditSettingsAction editAction = null;
	/**
	 * An empty string means no custom icon, so setIconFileName falls back to the default image.
	 */
	private String iconFileName = "";
	private String macroFileName = "";
	/**
	 * The simple name of the concrete subclass is used both as the StarSettings key and as the
	 * icon name, so each numbered subclass keeps its own favorite.
	 */
	private final String simpleName = this.getClass().getSimpleName();
	/**
	 * iconResource reads simpleName, so this works only because simpleName is declared, and
	 * therefore initialized, before this field.
	 */
	private final Image defaultImage = ImageUtilities.loadImage(iconResource());
	private final Image badge = ImageUtilities.loadImage("star/coremodule/icons/warning12x12.png");
	
	
	/**
	 * Used to initialize the toolbar item
	 * 
	 * @param action
	 *            Execution/Commit action object for the toolbar button
	 */
	@Override
	protected Component getToolbarPresenter(Action action) {
		return getButton();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Calling getButton here creates the button if it does not exist yet. Removing the popup
		// while disabled keeps the edit entry out of reach.
		getButton().setEnabled(enabled);
		getButton().setComponentPopupMenu(enabled ? getPopupMenu() : null);
	}

	@SuppressWarnings("javadoc")
	@Override
	public HelpCtx getHelpCtx() {
		return new HelpCtx(MacroPlayFavoriteAction.class);
	}
	
	/**
	 * This is where we provide the icon to the toolbar.
	 */
	@Override
	protected String iconResource() {
		// For MacroPlayFavoriteAction3 this gives
		// "star/coremodule/actions/icons/MacroPlayFavoriteAction3.png".
		return String.format("star/coremodule/actions/icons/%s.png", simpleName); //$NON-NLS-1$
	}

	@Override
	public void performAction() {
		File file = new File(this.macroFileName);
		if (file.exists()) {
			// false: favorite plays are not added to the recent-macro list.
			fileSelected(file, false);
		} else {
			// When the macro file is missing, the user is sent to the edit dialog instead of
			// playing.
			getEditSettingsAction().actionPerformed(null);
		}
	}
	
	private JButton getButton() {
		if (button == null) {
			// Anything stored in StarSettings?
			String settings = StarSettings.getSingleton().getFavoriteMacro(simpleName);
			// The field must be set before setIconFileName runs. That call reaches getButton
			// again, which would otherwise recurse. The stored string was read just above because
			// setIconFileName rewrites the stored value for this key.
			button = new JButton();
			setIconFileName(""); //sets up the default image
			button.addActionListener(new NeoActionListener() {
				@Override
				protected void executeSpecific(ActionEvent evt) {
					performAction();
				}
			});
			button.setEnabled(isEnabled());
			// Blank stored settings leave the default icon and an empty macro name in place.
			if (!settings.trim().equals("")) {
				setSettings(settings);
			}
		}
		return button;
	}
	
	/**
	 * Returns true if this object has its own toolbar presenter item.
	 */
	public boolean hasToolbarPresenter() {
		// True only once getButton has run, for example through getToolbarPresenter or setEnabled.
		return button != null;
	}

	private JPopupMenu getPopupMenu() {
		if (this.popup == null) {
			this.popup = new JPopupMenu();
			this.popup.add(getEditSettingsAction());
		}
		return this.popup;
	}
	
	private EditSettingsAction getEditSettingsAction() {
		if (this.editAction == null) {
			this.editAction = new EditSettingsAction(this);
		}
		return this.editAction;
	}
	
	/**
	 * @return the macroFileName
	 */
	public String getMacroFileName() {
		return macroFileName;
	}

	/**
	 * @param fileName the macroFileName to set
	 */
	public void setMacroFileName(String fileName) {
		
		// set using the new macro if there is no preset tool tip
		if (getToolTip().isEmpty() || getToolTip().equals(macroFileName)) {
			// The tooltip changes only when it is blank or still shows the old macro path, so a
			// tooltip the user set survives a change of macro.
			setToolTip(fileName);
		}
		
		this.macroFileName = (fileName != null ? fileName : "");
		// Re-applying the current icon refreshes the missing-file badge for the new path and saves
		// the settings.
		setIconFileName(iconFileName);
	}
	
	public Icon getDefaultIcon(){
		return new ImageIcon(defaultImage);	
	}
	
	/**
	 * @return the iconFileName
	 */
	public String getIconFileName() {
		return iconFileName;
	}

	/**
	 * @param fileName the iconFileName to set
	 */
	public void setIconFileName(String fileName) {
		// Any failure to read the image falls back to the default icon, whether the name is blank,
		// the file is missing or the format is unreadable (ImageIO.read returns null, and
		// getScaledInstance then throws).
		ImageIcon icon = (ImageIcon) getDefaultIcon();
		try {
			this.iconFileName = (fileName != null ? fileName : "");
			BufferedImage bufferedImage;
			bufferedImage = ImageIO.read(new File(this.iconFileName));
			// The image is scaled to 16x16 to fit the toolbar.
			Image image = bufferedImage.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
			icon = new ImageIcon(image);
		} catch (Exception ex) {
			icon = (ImageIcon) getDefaultIcon();
		} finally {
			// Runs on success and on fallback alike, so the badge, the button, the action icon and
			// the saved settings always match the chosen icon.
			badgeIcon(icon);
			getButton().setIcon(icon);
			this.setIcon(icon);
			StarSettings.getSingleton().setFavoriteMacro(simpleName, settingsString());
		}
	}
	
	private void badgeIcon(ImageIcon icon) {
		try {
			File file = new File(macroFileName);
			if (!file.exists()) {
				// The warning badge is merged over the current image at offset (4, 0).
				icon.setImage(ImageUtilities.mergeImages(icon.getImage(), badge, 4, 0));
			}
		} catch (Exception ex) {
			// If the merge fails, the badge is placed on the default image instead.
			icon.setImage(ImageUtilities.mergeImages(defaultImage, badge, 4, 0));
		}
	}
	
	/**
	 * @return the ToolTip
	 */
	public String getToolTip() {
		// A tooltip that only repeats macroFileName counts as no tooltip and comes back as "".
		if (getButton().getToolTipText() != null && !getButton().getToolTipText().equals(macroFileName)) {
			return getButton().getToolTipText();
		} 
		return "";
	}

	/**
	 * @param toolTip the tool tip to set
	 */
	public void setToolTip(String toolTip) {
		// An empty tooltip shows the macro path instead. A null argument would throw at isEmpty.
		getButton().setToolTipText(!toolTip.isEmpty() ? toolTip : macroFileName);
		StarSettings.getSingleton().setFavoriteMacro(simpleName, settingsString());
	}
	
	private void setSettings(String settings) {
		if (settings != null) {
			// Only exactly three parts are applied. For example, "/m/Run.java ; /m/run.png ; Run
			// case" splits into three, and each part is trimmed. Any other count leaves the
			// settings unapplied.
			String[] favoriteSettings = settings.split(";");
			if (favoriteSettings.length == 3) {
				// The macro is set before the tooltip because setMacroFileName may replace the
				// tooltip with the path. Each setter saves again, so the last save holds all three
				// values.
				setMacroFileName(favoriteSettings[0].trim());
				setIconFileName(favoriteSettings[1].trim());
				setToolTip(favoriteSettings[2].trim());
			}
		}
	}
	
	private String settingsString() {
		// Semicolons are removed from the tooltip so the stored string still splits into three
		// parts. For example, macro "/m/Run.java", no icon and tooltip "Run; all" give
		// "/m/Run.java ;  ; Run all".
		String tooltip = (getToolTip() != null ? getToolTip().replaceAll(";", "") : "");
		return macroFileName + " ; " + iconFileName + " ; " + tooltip;
	}
	

	/**
	 * Delegates editing of this favorite to the shared MacroEditFavoritesAction instance.
	 */
	private class EditSettingsAction extends AbstractAction {
		
		private MacroPlayFavoriteAction favoriteAction = null;
		private MacroEditFavoritesAction editFavoriteAction = null;
		
		public EditSettingsAction(MacroPlayFavoriteAction favoriteAction) {
			super(EDIT);
			// Passing true to findObject asks for the shared instance to be created if none
			// exists; that instance is enabled so it can run.
			this.editFavoriteAction = (MacroEditFavoritesAction)(Object)SharedClassObject.findObject(MacroEditFavoritesAction.class, true);
			if (this.editFavoriteAction != null) {
				this.editFavoriteAction.setEnabled(true);
			}
			this.favoriteAction = favoriteAction;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Does nothing if no shared edit action was obtained.
			if (this.editFavoriteAction != null) {
				this.editFavoriteAction.editFavoriteAction(this.favoriteAction);
			}
		}
	}
}
