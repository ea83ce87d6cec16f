package star.coremodule.ui;

import java.util.logging.Level;

import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Extend SourceEditorPanel to make the scene transparent while the panel
 * is in use, so that intersections with sources are easier to see.
 */
public abstract class GraphicalSourceEditorPanel extends SourceEditorPanel
{
  @StarField ("Any committed changes will override the query for part selection with a static list..")
  protected static final String REPLACE_FILTER_WARNING =
    Localizer.getField("REPLACE_FILTER_WARNING");

  /**
   * Holds the scene's transparency mode from before setScene made the scene transparent; onClose
   * restores it. It stays 0 until a non-null scene is set.
   */
  private int _transparencyOverride = 0;

  private StarBeanNode _node;

  protected int getTransparencyOverride()
  {
    return _transparencyOverride;
  }

  public void setScene(Scene s)
  {
    _scene = s;

    if (_scene != null) {
      // The mode must be read before makeTransparent changes it.
      _transparencyOverride = _scene.getTransparencyOverrideMode();

      // Make the view transparent to see intersections of source shapes and scene objects
      _scene.makeTransparent(true);
    }
  }

  public void onClose()
  {
    if (_scene != null) {
      _scene.setTransparencyOverrideMode(_transparencyOverride);
      _scene.updatePipeline();
      // Turns renderer widget selection back on after onOpen turned it off.
      _scene.getHighlightManager().toggleRendererWidgets(true, _scene);
    }
  }

  public void onOpen()
  {
    // The warning is shown only when the source's parts input is driven by a query, because
    // committing replaces that query with a static list.
    if (getSource() != null &&
        getSource().getInputPartsInput().getQuery() != null) {
      setMessage(REPLACE_FILTER_WARNING, Level.WARNING);
    }

    if (_scene != null) {
      // Disable the selection of renderer widgets in the graphics window
      _scene.getHighlightManager().toggleRendererWidgets(false, _scene);
    }
  }

  protected void setNode(StarBeanNode node)
  {
    _node = node;
  }

  protected void selectNodeFor(Object shape)
  {
    // Calls with a null node or a null shape are ignored.
    if (_node != null && shape != null) {
      _node.selectNodeFor(shape);
    }
  }
}
