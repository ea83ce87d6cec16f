package star.common;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A DocumentListener that reports every kind of change (insert, remove, attribute change)
 * through the one method onUpdate.
 * @see DocumentAdapterWithTimer
 */
public abstract class DocumentAdapter implements DocumentListener
{
  /**
   * Called for every change of the document.
   */
  public abstract void onUpdate(DocumentEvent e);

  @Override
  public void insertUpdate(DocumentEvent e)
  {
    onUpdate(e);
  }

  @Override
  public void removeUpdate(DocumentEvent e)
  {
    onUpdate(e);
  }

  @Override
  public void changedUpdate(DocumentEvent e)
  {
    onUpdate(e);
  }
}
