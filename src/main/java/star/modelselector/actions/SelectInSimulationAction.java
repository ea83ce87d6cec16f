/*
 * Selects the looked-up continuum object in the application's root object, after hiding the window
 * that currently has keyboard focus. The action is enabled exactly when such an object is found in
 * the lookup.
 */
package star.modelselector.actions;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.Collections;
import java.util.Optional;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.ContinuumObject;
import star.common.StarUtils;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;

@Internal
@StarAction(display = "Select in Application")
public class SelectInSimulationAction extends ActiveSimulationAction {
    @Override
    public boolean isEnabled() {
        return getTargetReference().isPresent();
    }

    private Optional<ContinuumObject> getTargetReference() {
        return Optional.ofNullable(lookupObject(ContinuumObject.class));
    }

    @Override
    public void performAction() {
        KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        Window window = focusManager.getFocusedWindow();
        // With no focused window nothing is hidden, and the selection still goes ahead.
        Optional.ofNullable(window).ifPresent(w -> w.setVisible(false));
        // The target is cast to ClientServerObject so that it can go into the singleton collection
        // passed to selectObjectsInRootObject.
        Optional<ClientServerObject> targetRef = getTargetReference().map(ClientServerObject.class::cast);
        StarUtils.selectObjectsInRootObject(Collections.singleton(targetRef.get()));
    }
}
