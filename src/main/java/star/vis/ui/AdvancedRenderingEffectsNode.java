/*
 * Tree node for advanced rendering effects that lets ShadowSharpness be edited only while surface
 * shadows are enabled. An observer on the effects' property changes rechecks this rule after each
 * change, and the constructor applies it once for the initial state. Finish disposes the observer
 * before the base cleanup.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.ClientServerObjectNode;
import star.vis.AdvancedRenderingEffects;

public class AdvancedRenderingEffectsNode extends ClientServerObjectNode {
    private AdvancedRenderingEffects _renderingEffects;
    private NeoObserver _renderingEffectsPropertiesObserver;

    public AdvancedRenderingEffectsNode(AdvancedRenderingEffects are) throws IntrospectionException {
        super(are, are);
        _renderingEffects = are;
        
        _renderingEffectsPropertiesObserver = new NeoObserver() {
            @Override
            public void update(NeoSubject subject, Object arg) {
                resetShadowSharpnessEditable();
            }
        };
        
        _renderingEffects.getPropertyChangeObservable().addObserver(_renderingEffectsPropertiesObserver);
        
        // Applied directly, because the observer reacts only to later changes.
        resetShadowSharpnessEditable();
    }

    @Override
    public void finish() {
        _renderingEffectsPropertiesObserver.finish();
        super.finish();
    }

    @Override
    public boolean canCopy() {
        return true;
    }
    
    private void resetShadowSharpnessEditable() {
        boolean surfaceShadowsEnabled = _renderingEffects.getEnableSurfaceShadows();
        setPropertyWriteAllowed("ShadowSharpness", surfaceShadowsEnabled);
    }
}
