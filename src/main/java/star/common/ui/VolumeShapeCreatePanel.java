/*
 * Base editor panel for creating or editing a volume shape; the shape fields live in a
 * ShapeGeneralizedPanel that a subclass builds. The constructor builds the UI through
 * createEditorPanel and, when a source shape is given, loads that shape into the panel. onApply
 * calls the subclass's applyChanges. onClose clears the scene's highlighting and editing state and
 * marks the source shape's editor as no longer showing.
 */
package star.common.ui;

import java.util.Collections;

import star.annotation.Internal;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoGui;
import star.common.Simulation;
import star.common.VolumeShape;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.GraphicalSourceEditorPanel;
import star.vis.Scene;

@Internal
abstract public class VolumeShapeCreatePanel extends GraphicalSourceEditorPanel {
    
    private final VolumeShape _sourceData;
    private final Simulation _sim;
    private ShapeGeneralizedPanel _shapePanel;
    
    protected VolumeShapeCreatePanel(StarBeanNode node) {
        // Node-based construction has no source shape, so the panel opens empty.
        this(node.getSimulation(), null);
        setNode(node);
    }
    
    protected VolumeShapeCreatePanel(Simulation sim, VolumeShape source) {
        _sim = sim;
        _sourceData = source;
        // createEditorPanel is called from this constructor, before a subclass's own field
        // initialisers have run.
        buildUI();
        
        if (_sourceData != null) {
            _shapePanel.loadShapeData(_sourceData);
        }
    }
    
    abstract protected void applyChanges();
    abstract protected ShapeGeneralizedPanel createEditorPanel();
            
    
    final protected VolumeShape getVolumeShape() {
        return _sourceData;
    }
    
    final protected boolean hasVolumeShape() {
        return _sourceData != null;
    }
    
    final protected ShapeGeneralizedPanel getEditorPanel() {
        return _shapePanel;
    }
    
    final protected Simulation getSimulation() {
        return _sim;
    }
    
    private void buildUI() {
        NeoGui.setVerticalLayout(this);
        
        _shapePanel = createEditorPanel();
        add(_shapePanel);
    }
    
    @Override
    final public void setScene(Scene scene) {
        super.setScene(scene);
        _shapePanel.setScene(scene);
    } 
    
    @Override
    final public void onClose() {
        // Scene cleanup runs only when a scene was set; the source shape's flag is cleared either
        // way.
        if (_scene != null) {
            _shapePanel.closeWidgets();
            _scene.highlightPart(Collections.emptyList());
            _scene.setEditingPart(false);
            _scene.updatePipeline();
        }
        
        if (_sourceData != null) {
            _sourceData.setShowingEditor(false);
        }
        super.onClose();
    }
    
    @Override
    public boolean validateInput() {
        return true;
    }
    
    @Override
    final public void onApply() {
        _inApply = true;
        
        try {
            // A NeoException from applyChanges is reported through the error manager instead of
            // being thrown, and _inApply is reset on that path too.
            applyChanges();
        }
        catch (NeoException ex) {
            NeoErrorManager.getSingleton().notify(ex);
            _inApply = false;
            return;
        }
        
        _inApply = false;
    }
}
