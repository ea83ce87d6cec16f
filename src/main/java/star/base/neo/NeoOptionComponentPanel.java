/*
 * Option panel that places a titled selector row above the option cards, framed by vertical
 * spacing; the title is the localized default unless the second constructor supplies one.
 */
package star.base.neo;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Option panel showing a labelled option selector above the option cards.
 * 
 */
public class NeoOptionComponentPanel extends NeoComboComponentPanel
{
  @StarField("Options")
  private String _title = Localizer.getField("_title");

  public NeoOptionComponentPanel(NeoOptionModel optionModel)
  {
    super(optionModel);
  }

  public NeoOptionComponentPanel(String title, NeoOptionModel optionModel)
  {
    super(optionModel);
    _title = title;
  }

  @Override
  protected void assemble(JPanel cards)
  {
    // The selector from getOptionPanel is paired with the title label, with the O key as its
    // mnemonic.
    JPanel nameOptionPanel = NeoGui.createNamedHorizontalPair(_title, KeyEvent.VK_O, getOptionPanel());

    NeoGui.setVerticalLayout(this);
    // Unrelated-size struts go above the selector row, between it and the cards, and below the
    // cards.
    add(NeoGui.unrelatedVerticalStrut());
    add(nameOptionPanel);
    add(NeoGui.unrelatedVerticalStrut());
    add(cards);
    add(NeoGui.unrelatedVerticalStrut());
  }
}
