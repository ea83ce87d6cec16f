/*
 * Abstract base for highlight handling tied to an optional scene; disconnect calls finish before
 * dropping the scene, so finish can still read getScene.
 */
package star.vis;

import org.openide.nodes.Node;

public abstract class HighlightHandler {

  private Scene scene = null;

  public HighlightHandler(final Scene s) {
    scene = s;
  }

  /**
   * Leaves the scene null, so getScene returns null.
   */
  public HighlightHandler() {}

  protected Scene getScene() {
    return scene;
  }

  public abstract boolean handleHighlight(Node[] selectedNodes);

  public boolean handleHighlightWindow(final Node[] selectedNodes) {
    return handleHighlight(selectedNodes);
  }

  public abstract void clearHighlights();

  public void disconnect() {
    finish();
    scene = null;
  }

  public abstract void finish();
}
