package star.common;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * This class holds the PieStyle settings of the Pie Chart.
 *
 */
@StarBean(display="Pie Chart Style", hint="Pie chart style settings")
public class PieStyle extends ClientServerObject
{
  private static final String LABEL_STYLE_SETTINGS_TAG = "LabelStyleSettings";
  private static final String BORDER_STYLE_SETTINGS_TAG = "BorderStyleSettings";
  private static final String INNER_RADIUS_TAG = "InnerRadius";


  public PieStyle(ClientServerObjectKey key)
  {
    super(key);
  }



  /**
   * Gets Children
   *
   * @return  Collection of Children
   */
  @Override
  public Collection<Object> getChildren()
  {
    Vector<Object> keys = new Vector<Object>();

    // Only label and border settings are displayed; the InnerRadius key is not read anywhere in
    // this class.
    keys.add(this.getLabelStyleSettings());
    keys.add(this.getBorderStyleSettings());
    return keys;
  }

  /**
   * Is this node empty?  Never.
   *
   * @return always false
   *
   */
  @Override
  public boolean isEmpty()
  {
    // This never reports empty, so the style node always shows in the tree.
    return false;
  }

  @Internal
  public void notifyChildrenChanged(NeoProperty args)
  {
    // A child change only notifies observers; args is not read.
    this.getChangedObservable().notifyObservers();
  }

  /**
   * Gets Label Style Settings
   *
   * @return  Label Style Settings
   */
  public LabelStyleSettings getLabelStyleSettings()
  {
    return(LabelStyleSettings)this.getClientServerObject(LABEL_STYLE_SETTINGS_TAG);
  }

  /**
   * Gets Border Style Settings
   *
   * @return  Border Style Settings
   */
  public BorderStyleSettings getBorderStyleSettings()
  {
    return(BorderStyleSettings)this.getClientServerObject(BORDER_STYLE_SETTINGS_TAG);
  }

  // | JOURNAL

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol()+".";

    // Children are matched by identity; anything else uses the superclass journal form.
    if (child == this.getLabelStyleSettings())
    {
      j += "getLabelStyleSettings()";
    }
    else if (child == this.getBorderStyleSettings())
    {
      j += "getBorderStyleSettings()";
    }
    else
    {
      j = super.journalChild(child);
    }

    return j;
  }
}
