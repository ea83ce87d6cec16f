package star.coremodule.beaninfo;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.URL;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.openide.explorer.propertysheet.ButtonPanel;
import org.openide.explorer.propertysheet.InplaceEditor;

import star.annotation.Internal;

/**
 * This {@link ButtonPanel} is the base class for editors that work with {@link InplaceEditor}s to
 * provide a custom editor button. The inplace editor is passed as the constructor argument which
 * makes that editor the "main editor".
 */
@Internal
public abstract class DualCustomEditor extends ButtonPanel {

  /**
   * The default spacing between buttons.
   */
  private static final int DEFAULT_CUSTOM_EDITOR_BUTTON_SPACING = 3;

  /**
   * The margin around the custom button hit area.
   */
  private static final int CUSTOM_BUTTON_HIT_AREA_MARGIN = 1;

  /**
   * Creates a new instance of this class.
   *
   * @param inplace the main editor. May be {@code null}.
   */
  public DualCustomEditor(InplaceEditor inplace) {
    // The inplace editor is set before the button is configured. Its border is removed when a
    // component exists, because the constructor accepts a null editor.
    setInplaceEditor(inplace);
    setButtonAction(getSecondaryAction());
    // The served panel gives the button the platform's icon: this editor's icon replaces it.
    button.setIcon(getButtonIcon());
    button.setRolloverIcon(button.getIcon());
    button.setToolTipText(getButtonToolTip());
    if (inplace != null && inplace.getComponent() != null) {
      inplace.getComponent().setBorder(null);
    }
  }

  /**
   * Returns the location of the button icon.
   *
   * @return the location of the button icon.
   */
  protected abstract URL getIconLocation();

  /**
   * Returns the action of the small button.
   *
   * @return the action of the small button.
   */
  protected Action getSecondaryAction() {
    return null;
  }

  /**
   * Returns the tool tip text to display for the small button.
   *
   * @return the tool tip text to display for the small button.
   */
  protected String getButtonToolTip() {
    return null;
  }

  /**
   * Returns the appropriate icon for the small button.
   *
   * @return the appropriate icon for the small button.
   */
  protected Icon getButtonIcon() {
    return new CustomEditorButtonIcon(getIconLocation());
  }

  /**
   * Requires a non-null inplace editor.
   */
  @Override
  public void clear() {
    getInplaceEditor().clear();
  }

  /**
   * Returns the property value in text form. This is the text it will display in the inplace
   * editor.
   *
   * @return a text representation of the property's value
   */
  protected String getValueAsText() {
    return null;
  }

  protected int getCustomButtonWidth() {
    return button.getWidth();
  }

  protected int getPadding() {
    return DEFAULT_CUSTOM_EDITOR_BUTTON_SPACING;
  }

  /**
   * Reserves room for two button widths plus spacing: with 16-pixel buttons that is 2 * 16 + 3 =
   * 35 pixels.
   */
  protected int getCombinedCustomButtonWidth() {
    return 2 * getCustomButtonWidth() + DEFAULT_CUSTOM_EDITOR_BUTTON_SPACING;
  }

  /**
   * The hit box starts the combined width left of the cell's right edge and is widened by the
   * margin on both sides. For example, with maxX 200 and a 16-pixel button, x = 200 - 35 - 1 = 164
   * and width = 18.
   */
  private Rectangle getCustomButtonBounds(Rectangle cellBounds) {
    return new Rectangle((int) cellBounds.getMaxX() - getCombinedCustomButtonWidth()
                         - CUSTOM_BUTTON_HIT_AREA_MARGIN,
                         cellBounds.y, getCustomButtonWidth() + CUSTOM_BUTTON_HIT_AREA_MARGIN * 2,
                         cellBounds.height);
  }

  /**
   * The editor area ends where the button hit box begins. With a cell at x 0 and width 200, its
   * width is 200 - 35 - 1 = 164, so the two areas abut at 164.
   */
  private Rectangle getInplaceEditorBounds(Rectangle cellBounds) {
    return new Rectangle(cellBounds.x, cellBounds.y,
                         cellBounds.width - getCombinedCustomButtonWidth() - CUSTOM_BUTTON_HIT_AREA_MARGIN,
                         cellBounds.height);
  }

  /**
   * Returns {@code true} if the specified point falls within the custom button's area and
   * {@code false} otherwise. Assumes the editor is right-aligned.
   */
  public boolean isOnCustomButton(Point point, Rectangle cellBounds) {
    return getCustomButtonBounds(cellBounds).contains(point);
  }

  /**
   * Returns {@code true} if the specified point falls within the inplace editor's area and
   * {@code false} otherwise.
   */
  public boolean isOnInplaceEditor(Point point, Rectangle cellBounds) {
    return getInplaceEditorBounds(cellBounds).contains(point);
  }

  /**
   * The reported 12-pixel height and 12- or 16-pixel width drive layout, with the wider form used
   * when Table.font exceeds 13. paintIcon ignores x and y and centers the real image in the
   * component.
   */
  private class CustomEditorButtonIcon extends ImageIcon {
    boolean larger;

    public CustomEditorButtonIcon(URL location) {
      super(location);

      Font f = UIManager.getFont("Table.font");
      larger = f != null ? f.getSize() > 13 : false;
    }

    @Override
    public int getIconHeight() {
      return 12;
    }

    @Override
    public int getIconWidth() {
      return larger ? 16 : 12;
    }

    @Override
    public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
      Graphics2D g2d = (Graphics2D) g;
      int w = (c.getWidth() - getImage().getWidth(null)) / 2;
      int h = (c.getHeight() - getImage().getHeight(null)) / 2;
      g2d.drawImage(getImage(), w, h, null);
    }
  }
}
