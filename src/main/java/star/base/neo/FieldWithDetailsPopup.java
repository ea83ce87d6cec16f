package star.base.neo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.openide.util.ImageUtilities;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Component consisting of an edit field and button to pop-up additional information and editing of
 * the held value.
 */
public class FieldWithDetailsPopup extends JPanel implements MouseListener, FocusListener {
	/**
	 * Default icon, used to denote that a field has a pop-up for additional info.
	 */
	private static final String ABOUT_ICON = "star/coremodule/actions/icons/about.png"; //$NON-NLS-1$
	/**
	 * Default tooltip text for the popup-button.
	 */
	@StarField("Details")
	private static final String DETAILS = Localizer.getField("DETAILS"); //$NON-NLS-1$
	/**
	 * The main component.
	 */
	private Component field = null;
	/**
	 * The nearest ancestor container with a border, once found.
	 */
	private Container parent = null;
	/**
	 * The active instance of the popup button.
	 */
	private DetailsButton button = null;
	/**
	 * The value true if the mouse is hovering above the main component.
	 */
	private boolean mouseIn = false;
	/**
	 * The value true if the user has opened a popup-window for additional info.
	 */
	private boolean popupVisible = false;

	/**
	 * Construction using a {@link star.base.neo.FieldWithDetailsPopup.Builder Builder}.
	 *
	 * @param b the builder.
	 */
	public FieldWithDetailsPopup(Builder b) {
		// The layout has no gaps, so the field and the button sit flush against each other.
		this.field = b.component;
		this.setLayout(new BorderLayout(0, 0));
		this.add(this.field, BorderLayout.CENTER);
		// Without content no button is created and no listeners are registered. So focusGained,
		// which uses the button without a null check, is only ever called when a button exists.
		if (b.content != null) {
			this.button = new DetailsButton(b, this.field);
			this.button.addFocusListener(this);
			this.field.addMouseListener(this);
			this.field.addFocusListener(this);
			this.add(this.button, BorderLayout.EAST);
			// The button starts hidden unless the field already has focus when the panel is built.
			this.setButtonVisibility();
		}
	}

	/**
	 * Determines if the popup button should be shown or not.
	 */
	private void setButtonVisibility() {
		if (this.button != null) {
			// The button stays visible while any one of the four conditions holds. For example, if
			// the mouse has left but the field still has focus, the button remains shown.
			this.button.setVisible(this.mouseIn || this.popupVisible || this.field.hasFocus() || this.button.hasFocus());
		}
	}

	/**
	 * Override of the FocusListener method.
	 *
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusGained(FocusEvent e) {
		this.setButtonVisibility();
		// The content area is only filled when the button itself gained focus. Focus on the field
		// shows the flat icon only.
		this.button.setContentAreaFilled(this.button == e.getComponent());
	}

	/**
	 * Override of the FocusListener method.
	 *
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusLost(FocusEvent e) {
		// While focus passes between the field and the button, neither reports hasFocus yet.
		// Recomputing here would hide the button in the middle of the transfer.
		if (e.getOppositeComponent() != this.field && e.getOppositeComponent() != this.button) {
			this.setButtonVisibility();
		}
		if (this.button == e.getComponent()) {
			this.button.setContentAreaFilled(false);
		}
	}

	/**
	 * Override of the MouseListener method.
	 *
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// no-op
	}

	/**
	 * Override of the MouseListener method.
	 *
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		// no-op
	}

	/**
	 * Override of the MouseListener method.
	 *
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		// no-op
	}

	/**
	 * Override of the MouseListener method.
	 *
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		// This is called both for the field and for the bordered ancestor. Entering the ancestor
		// clears mouseIn, because mouseExited does nothing and hover only ends this way.
		this.mouseIn = e.getComponent() == this.field;
		// The ancestor search runs lazily on the first hover. It starts at the grandparent,
		// because the loop moves up before testing. If no ancestor has a border, parent ends as
		// null and the search repeats on the next hover.
		if (this.mouseIn && this.parent == null) {
			boolean borderFound = false;
			this.parent = this.getParent();
			while (this.parent != null && !borderFound) {
				this.parent = this.parent.getParent();
				if (this.parent instanceof JComponent) {
					borderFound = ((JComponent)this.parent).getBorder() != null;
					if (borderFound) {
						this.parent.addMouseListener(this);
					}
				}
			}
		}
		this.setButtonVisibility();
	}

	/**
	 * Override of the MouseListener method.
	 *
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		// no-op
	}

	/**
	 * The popup button for the main field.
	 */
	private class DetailsButton extends JButton {

		/**
		 * Constructor.
		 *
		 * @param b       the main builder object.
		 * @param invoker the main component.
		 */
		public DetailsButton(Builder b, Component invoker) {
			super();
			// The popup
			final DetailsPopup popup = new DetailsPopup(b.content);
			// Setting attributes and hooks
			this.setIcon(b.icon);
			this.setToolTipText(b.hint);
			this.setMargin(null);
			this.setBorder(null);
			this.setOpaque(false);
			this.setContentAreaFilled(false);
			// The button is square, with its side equal to the field's preferred height. A field
			// 22 pixels high gives a 22x22 button.
			this.setPreferredSize(new Dimension(invoker.getPreferredSize().height, invoker.getPreferredSize().height));
			// Adding listener for mouse-clicks to open the popup
			this.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					popup.show(invoker);
				}

				@Override
				public void mouseEntered(MouseEvent e) {
					DetailsButton.this.setContentAreaFilled(true);
				}

				@Override
				public void mouseExited(MouseEvent e) {
					DetailsButton.this.setContentAreaFilled(false);
				}
			});
			// Adding listener for key-strokes to open the popup
			this.addKeyListener(new KeyListener() {
				@Override
				public void keyTyped(KeyEvent e) {
					// no-op
				}

				@Override
				public void keyReleased(KeyEvent e) {
					// no-op
				}

				@Override
				public void keyPressed(KeyEvent e) {
					switch(e.getKeyCode()) {
						case KeyEvent.VK_ENTER:
						case KeyEvent.VK_SPACE:
							// The flag is set before showing, so the button stays visible even
							// when no popup listener has been registered yet.
							FieldWithDetailsPopup.this.popupVisible = true;
							popup.show(FieldWithDetailsPopup.this.field);
							break;
						default:
							// no-op
					}
				}
			});
		}
	}

	/**
	 * The pop-up window for the additional information components.
	 */
	private class DetailsPopup extends JPopupMenu {

		/**
		 * Constructor.
		 *
		 * @param content the content component.
		 */
		public DetailsPopup(Component content) {
			super();
			this.add(content);
		}

		/**
		 * Shows the popup at the lower right corner of the invoker.
		 */
		public void show(Component invoker) {
			if (invoker == null) {
				throw new NullPointerException("invoker may not be null."); //$NON-NLS-1$
			}
			// Coordinates are in the invoker's own space. The field sits at the panel's origin, so
			// a 200x22 field puts the popup at (200,22), its lower-right corner.
			this.requestFocus();
			this.show(invoker, invoker.getX() + invoker.getWidth(), invoker.getY() + invoker.getHeight());
			// Extra listener to set visibility of the button
			this.addPopupMenuListener(new PopupMenuListener() {
				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {
					// no-op
				}

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					// Closing also clears mouseIn, so the button hides unless the field or the
					// button holds focus.
					FieldWithDetailsPopup.this.mouseIn = false;
					FieldWithDetailsPopup.this.popupVisible = false;
					FieldWithDetailsPopup.this.setButtonVisibility();
				}

				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					FieldWithDetailsPopup.this.mouseIn = false;
					FieldWithDetailsPopup.this.popupVisible = true;
					FieldWithDetailsPopup.this.setButtonVisibility();
				}
			});
		}

		/**
		 * Override of the method.
		 *
		 * @see javax.swing.JPopupMenu#processKeyEvent(java.awt.event.KeyEvent, javax.swing.MenuElement[],
		 * javax.swing.MenuSelectionManager)
		 */
		@Override
		public void processKeyEvent(KeyEvent e, MenuElement[] path, MenuSelectionManager manager) {
			// Enter and Escape close the popup on press. Key releases and all other keys go to the
			// default menu handling.
			if (e.getID() != KeyEvent.KEY_RELEASED) {
				switch(e.getKeyCode()) {
					case KeyEvent.VK_ENTER:
					case KeyEvent.VK_ESCAPE:
						this.setVisible(false);
						// The button is made visible before requestFocus, because a hidden
						// component cannot take focus.
						FieldWithDetailsPopup.this.button.setVisible(true);
						FieldWithDetailsPopup.this.button.requestFocus();
						return;
					default:
						// no-op
				}
			}
			super.processKeyEvent(e, path, manager);
		}
	}

	/**
	 * The builder class for this panel.
	 */
	public static class Builder {

		/**
		 * This is required: the constructor adds it as the center component. Content is optional,
		 * and without it no details button exists.
		 */
		private Component component = null;
		private Component content = null;
		private Icon icon = ImageUtilities.loadImageIcon(ABOUT_ICON, false);
		private String hint = DETAILS;

		public Builder component(Component value) {
			this.component = value;
			return this;
		}

		public Builder content(Component value) {
			this.content = value;
			return this;
		}

		public Builder icon(Icon value) {
			this.icon = value;
			return this;
		}

		public Builder hint(String value) {
			this.hint = value;
			return this;
		}

		public FieldWithDetailsPopup build() {
			return new FieldWithDetailsPopup(this);
		}
	}
}
