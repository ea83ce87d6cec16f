package star.coremodule.ui;

import java.util.Vector;

import star.base.neo.NeoComboBox;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class represents a combobox which allows the user
 * to choose whether vertices are merged.
 */

public class DoMergeVerticesComboBox extends NeoComboBox
{
  @StarField("Yes")
  private static final String YES = Localizer.getField("YES");

  @StarField("No")
  private static final String NO = Localizer.getField("NO");

  public DoMergeVerticesComboBox()
  {

     // The items are the localized Yes and No strings, so getSelectedEntry returns localized text.
     Vector comboitems = new Vector();

     comboitems.add(YES);
     comboitems.add(NO);
     setItems(comboitems);
  }

  public String getSelectedEntry()
  {
    return getSelectedItem().toString();
  }
}
