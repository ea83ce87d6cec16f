/*
 * Supplies the "Editor" tab of a simulation's multiview by wrapping one EditorView built from the
 * root process object and a scene. That same view is handed out as the multiview element and
 * through getEditorView.
 */
package star.coremodule.ui;

import org.netbeans.core.spi.multiview.MultiViewElement;

import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class EditorMultiviewDesc extends AbstractMultiviewDescription {
    private EditorView _impl = null;
    @StarField("Edit")
    private static final String DISPLAY_NAME = Localizer.getField("DISPLAY_NAME");

    public EditorMultiviewDesc(RootProcessObject rpo, Scene s) {
        super(rpo, AbstractMultiviewDescription.MultiviewIdentifier.Editor);
        // The root process object must be a SimulationProcessObject, or this cast throws
        // ClassCastException.
        _impl = new EditorView((SimulationProcessObject) rpo, s);
    }

    public EditorView getEditorView() {
        return _impl;
    }

    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    @Override
    public MultiViewElement createElement() {
        // Returns the view built in the constructor rather than a new element, so every caller
        // shares one EditorView.
        return _impl;
    }
}
