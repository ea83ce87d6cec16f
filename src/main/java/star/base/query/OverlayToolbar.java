package star.base.query;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Toolbar for overlaying transparently on top of another component. Buttons
 * added to the toolbar will not display focus borders. The toolbar is not
 * floatable. If a button is added using
 * {@link #add(javax.swing.Action)} you should explicitly set its background
 * color to suit the underlying component.
 */
class OverlayToolbar extends JToolBar {
	/**
	 * Shared by every button this toolbar creates: 3 px of empty space on each side, with no focus
	 * or rollover painting.
	 */
	private static final int BORDER_SIZE      = 3;
	private static final Border ROLLOVER_BUTTON_BORDER =
			new EmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE);

	/**
	 * Create an overlay toolbar.
	 */
	public OverlayToolbar() {
		// A null name is passed on as is; the one-argument constructor documents null as allowed.
		this(null);
	}

	/**
	 * Create a named overlay toolbar.
	 *
	 * @param componentName component name (plain ID); may be {@code null}
	 */
	public OverlayToolbar(String componentName) {
		setFloatable(false);

		// No border on the toolbar itself.
		setBorder(null);

		// Render transparently so the background of the underlying
		// component shows through.
		setOpaque(false);
		ComponentNames.setNameAndHelpContext(this, componentName);
	}

	@Override
	public JButton add(Action action) {
		// Every button created from an action passes through here, including those from
		// add(Action, String), so all of them get this styling.
		final JButton button = super.add(action);

		// Disable the standard focus border and use a plain empty border instead.
		button.setFocusable(false);
		button.setBorder(ROLLOVER_BUTTON_BORDER);
		return button;
	}

	/**
	 * Add a named action. <strong>Note: </strong> you should explicitly
	 * set the correct background color on buttons created using this method.
	 *
	 * @param action        action
	 * @param componentName component name (plain ID)
	 * @return the created button
	 */
	public JButton add(Action action, String componentName) {
		// Goes through the overridden add so focus and border settings are applied before the name
		// is set.
		JButton button = add(action);
		ComponentNames.setNameAndHelpContext(button, componentName);
		return button;
	}

	/**
	 * Update the background color on all buttons in the toolbar.
	 *
	 * @param bg background
	 */
	public void updateButtonsBackground(Color bg) {
		// Only direct children that are buttons are recoloured; separators and other components
		// keep their background.
		for (Component comp : getComponents()) {
			if (comp instanceof JButton) {
				comp.setBackground(bg);
			}
		}
	}
}
