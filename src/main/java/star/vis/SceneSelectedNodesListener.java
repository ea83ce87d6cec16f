/*
 * Forwards selection changes from explorer panels to scene highlighting. On each new selectedNodes
 * array, it asks every scene with a showing render window to highlight those nodes, then passes
 * them to the manager's highlight manager. It can be paused with setActive and is shut down by
 * finish, which also drops the manager.
 */
package star.vis;

import java.awt.Canvas;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import org.openide.nodes.Node;

public class SceneSelectedNodesListener implements PropertyChangeListener {

    /**
     * Last selection handled; used to skip repeated events.
     */
    private Node[] describedNodes;
    private volatile boolean active = true;
    private SceneManager _sm = null;

    public SceneSelectedNodesListener(SceneManager sm) {
        _sm = sm;
    }

    public void finish() {
        active = false;
        _sm = null;
    }

    public void setActive(boolean v) {
        active = v;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        if ("selectedNodes".equals(evt.getPropertyName())) {
            // Checked before the manager is used, so a finished listener, whose manager is null,
            // returns here.
            if (!active) {
                return;
            }
            Object newVal = evt.getNewValue();

            // Arrays compare by identity, so only the very same array instance is skipped, and
            // only when the event has an old value.
            if (describedNodes != null && describedNodes.equals(newVal) && evt.getOldValue() != null) {
                return;
            }
            // Other values, including null, leave the stored selection unchanged.
            if (newVal instanceof Node[]) {
                describedNodes = (Node[]) newVal;
                Vector<Scene> visibleScenes = new Vector<>();
                for (Scene s : _sm.getScenes()) {
                    Canvas rw = s.getRenderWindow();
                    if (rw != null) {
                        if (rw.isShowing()) {
                            visibleScenes.add(s);
                        }
                    }
                }
                for (Scene s : visibleScenes) {
                    s.handleHighlight(describedNodes);
                }
                _sm.getHighlightManager().highlightNodes(describedNodes);

            }
        }
    }
}
