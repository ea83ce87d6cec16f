/*
 * Client-side pie chart object. Its child objects, such as the categorizer manager and the pie
 * style, are looked up on the server by string tag, and getChildren sets which children the tree
 * shows and in what order. A drag-and-drop listener is created lazily on first request and dropped
 * on disconnect, so a later request builds a new one. journalChild maps the categorizer manager
 * and the pie style back to their getter calls. dataSetsChanged only notifies observers.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.ui.GeneralizedPlotDnDListener;
import star.locale.annotation.StarBean;
import star.vis.CategorizerManager;

/**
 * A Pie Chart
 */
@StarBean(display="Pie Chart", hint="A Pie Chart",visualId="piePlotIcon")
public class PiePlot extends GeneralizedPlot
{
  /**
   * The tag is private, so callers reach the categorizer manager only through
   * getCategorizerManager.
   */
  private static final String CATEGORIZER_MANAGER_TAG = "CategorizerManager";
  /**
   * PieStyle property of the pie chart
   */
  @Internal
  public static final String PIE_STYLE_TAG   = "PieStyle";

  //
  //| core methods
  //

  public PiePlot(ClientServerObjectKey key)
  {
    super(key);
  }

  //
  // | client memory methods
  //
  private GeneralizedPlotDnDListener _dndListener;

  @Override
  public void disconnect()
  {
    // The cached listener is released before the parent disconnects, so the next getDnDListener
    // call creates a fresh one.
    _dndListener = null;
    super.disconnect();
  }

  //
  // | drag and drop methods
  //

  @Override
  protected GeneralizedPlotDnDListener getDnDListener()
  {
    // The listener is created on first use and reused until disconnect clears it.
    if (_dndListener == null)
    {
      _dndListener = new GeneralizedPlotDnDListener(this);
    }
    return _dndListener;
  }

  //
  // | children methods
  //

  /**
   * Gets the children to be displayed.
   *
   * @return Collection of the child objects
   */
  @Override
  public Collection<Object> getChildren()
  {
    // The categorizer manager is not listed here, so the tree does not show it even though
    // journalChild still recognises it.
    Vector<Object> keys = new Vector<Object>();

    keys.add(this.getDataSetManager());
    keys.add(this.getPieStyle());
    keys.add(this.getLegend());
    keys.add(this.getAnnotationPropManager());
    return keys;
  }
  // child methods

  /**
   * Gets the CategorizerManager
   *
   * @return  CategorizerManager
   */
  public CategorizerManager getCategorizerManager()
  {
    return (CategorizerManager)this.getClientServerObject(PiePlot.CATEGORIZER_MANAGER_TAG);
  }

  public PieStyle getPieStyle()
  {
    return(PieStyle)this.getClientServerObject(PiePlot.PIE_STYLE_TAG);
  }

  // | JOURNALING

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol()+".";

    // Children are compared by identity against the objects the getters return; any other child
    // uses the inherited journal text.
    if (child == this.getCategorizerManager())
    {
      j += "getCategorizerManager()";
    }
    else if (child == this.getPieStyle())
    {
      j += "getPieStyle()";
    }
    else
    {
      j = super.journalChild(child);
    }

    return j;
  }
  // | COM_*
  public void dataSetsChanged( NeoProperty args )
  {
    // The args are ignored; any data set change only marks the plot as changed for its observers.
    this.getChangedObservable().notifyObservers();
  }
}
