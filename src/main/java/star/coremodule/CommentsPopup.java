package star.coremodule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * The popup in which the comment of a tree row is edited. It opens below a comments button with
 * the button's comment text; when it closes, a changed text is written to the objects of the
 * button. Escape closes it without writing, Ctrl+Enter closes it and writes.
 */
class CommentsPopup extends JPopupMenu {

  private final JTextArea textArea = new JTextArea(5, 30);

  private CommentsButton button;
  private String originalText;
  private boolean cancelled;

  /** Longer texts are refused while typing; zero or less means no limit. */
  private int maxCommentLength;

  CommentsPopup() {
    setLayout(new BorderLayout());
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    ((AbstractDocument) textArea.getDocument()).setDocumentFilter(new LengthFilter());
    JScrollPane scrollPane = new JScrollPane(textArea);
    scrollPane.setPreferredSize(new Dimension(300, 100));
    add(scrollPane, BorderLayout.CENTER);

    textArea.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
    textArea.getActionMap().put("cancel", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        cancelled = true;
        setVisible(false);
      }
    });
    textArea.getInputMap(JComponent.WHEN_FOCUSED).put(
      KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "commit");
    textArea.getActionMap().put("commit", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      }
    });

    addPopupMenuListener(new PopupMenuListener() {
      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      }

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        commit();
      }

      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
  }

  void setMaxCommentLength(int maxCommentLength) {
    this.maxCommentLength = maxCommentLength;
  }

  /**
   * Opens the popup for the given comments button.
   */
  @Override
  public void show(Component invoker, int x, int y) {
    button = (CommentsButton) invoker;
    originalText = button.getCommentText();
    cancelled = false;
    // the shown text is never refused, only edits that make it longer
    int max = maxCommentLength;
    maxCommentLength = 0;
    textArea.setText(originalText);
    maxCommentLength = max;
    textArea.setEditable(!button.isReadOnly());
    textArea.setCaretPosition(textArea.getDocument().getLength());
    super.show(invoker, x, y);
    textArea.requestFocusInWindow();
  }

  private void commit() {
    CommentsButton b = button;
    button = null;
    if (b == null) {
      return;
    }
    String text = textArea.getText();
    if (!cancelled && textArea.isEditable() && !text.equals(originalText)) {
      b.setCommentText(text);
      b.updateToolTipText();
    }
    b.useDefaultIcon();
  }

  /** Refuses an edit that would make the text longer than the maximum comment length. */
  private class LengthFilter extends DocumentFilter {
    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
      throws BadLocationException {
      replace(fb, offset, 0, string, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
      throws BadLocationException {
      int newLength = fb.getDocument().getLength() - length + (text == null ? 0 : text.length());
      if (maxCommentLength <= 0 || newLength <= maxCommentLength || text == null) {
        super.replace(fb, offset, length, text, attrs);
      }
    }
  }
}
