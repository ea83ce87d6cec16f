/*
 * Shows one read-only, word-wrapped message next to an icon, with the icon and text colour chosen
 * from a java.util.logging Level. The nested Builder collects text, level and location, and the
 * constructor applies them; setMessage changes the text and level afterwards. The panel hides
 * itself whenever the trimmed message is empty and asks its parent to repaint after each change.
 */
package star.base.neo;

import java.awt.Color;
import java.awt.Container;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class EmbeddedMessagePanel extends JPanel {
  public enum Location {
    TOP, CENTER, BOTTOM
  }
  private final Icon errorIcon = UIManager.getIcon("OptionPane.errorIcon");
  private final Icon warningIcon = UIManager.getIcon("OptionPane.warningIcon");
  private final Icon infoIcon = UIManager.getIcon("OptionPane.informationIcon");
  private final Color defaultForeground = UIManager.getColor("Label.foreground");

  private JTextArea textArea = new JTextArea();
  private JLabel iconLabel = new JLabel();
  private Level messageLevel = null;

  public EmbeddedMessagePanel(Builder builder) {
    // A null background makes the panel, label and text area take their parent's background.
    setBackground(null);
    iconLabel.setBackground(null);
    textArea.setBackground(null);
    textArea.setEditable(false);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    // Not focusable, so keyboard focus skips the message text.
    textArea.setFocusable(false);

    setEmptyBorder(builder.location);

    updateMessage(builder.text, builder.level);

    NeoGui.applyGroupLayoutTo(this, iconLabel, textArea);
  }

  public void setMessage(String message) {
    // Keeps the current level, so only the text changes.
    setMessage(message, messageLevel);
  }

  public void setMessage(String message, Level level) {
    updateMessage(message, level);
  }

  public String getMessage() {
    return textArea.getText();
  }

  private void updateMessage(String message, Level level) {
    messageLevel = level;
    // Levels compare by intValue: SEVERE (1000) and above give red text and the error icon,
    // WARNING (900) up to SEVERE the warning icon, and lower ones such as INFO (800) the info
    // icon. A null level shows no icon and the label foreground.
    if (level == null) {
      textArea.setForeground(defaultForeground);
      iconLabel.setIcon(null);
    } else if (level.intValue() >= Level.SEVERE.intValue()) {
      textArea.setForeground(Color.RED);
      iconLabel.setIcon(errorIcon);
    } else if (level.intValue() >= Level.WARNING.intValue()) {
      textArea.setForeground(Color.BLACK);
      iconLabel.setIcon(warningIcon);
    } else {
      textArea.setForeground(Color.DARK_GRAY);
      iconLabel.setIcon(infoIcon);
    }

    // Null becomes "", and trimming means a whitespace-only message like "  " also hides the
    // panel.
    String trimmedMessage = message == null ? "" : message.trim();
    textArea.setText(trimmedMessage);
    setVisible(!trimmedMessage.isEmpty());

    // The parent repaints because the panel's visibility may just have changed.
    Container parent = getParent();
    if (parent != null) {
      parent.repaint();
    }
  }

  private void setEmptyBorder(Location location) {
    // A 12-pixel empty gap goes on the sides facing other content: below for TOP, both sides for
    // CENTER, and above for BOTTOM or any other value, including null.
    if (location == Location.TOP) {
      setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
    } else if (location == Location.CENTER) {
      setBorder(BorderFactory.createEmptyBorder(12, 0, 12, 0));
    } else {
      setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
    }
  }

  /**
   * Defaults are empty text, so the panel starts hidden, no level, and BOTTOM location.
   */
  public static class Builder {
    private String text = "";
    private Level level = null;
    private Location location = Location.BOTTOM;

    public Builder text(String value) {
      this.text = value;
      return this;
    }

    public Builder level(Level value) {
      this.level = value;
      return this;
    }

    public Builder location(Location value) {
      this.location = value;
      return this;
    }

    public EmbeddedMessagePanel build() {
      return new EmbeddedMessagePanel(this);
    }
  }
}
