/*
 * Displayer for the surface mesh widget that reports itself as temporary, with no visible node, no
 * field functions and no toolbar editor; both initialization hooks do nothing.
 */
package star.meshing;

import javax.swing.JComponent;

import star.base.neo.ClientServerObjectKey;
import star.vis.Displayer;

public class SurfaceMeshWidgetDisplayer extends Displayer {

    public SurfaceMeshWidgetDisplayer(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public boolean isTemporary() {
        return true;
    }

    @Override
    public boolean isNodeVisible() {
        return false;
    }

    @Override
    public boolean hasFieldFunctions() {
        return false;
    }

    @Override
    public JComponent getToolbarEditor() { return null; }

    @Override
    public void initialize() {
    }

    @Override
    protected void initializeSpecific() {
    }
}
