/*
 * Supplies the "New Scene" combo action with its list of choices: getActions returns the geometry,
 * mesh, scalar, vector and empty scene actions in that order, each obtained through
 * SystemAction.get. The array lives in a static field, so every instance of this action shares one
 * array.
 */
package star.coremodule.actions;

import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

import star.locale.annotation.StarAction;

@StarAction(display="New Scene")
public class CreateSceneAction extends ComboAction {
        
    private static CallableSystemAction[] _actions = null;
        
    // ---------------------------------------------------------------

    protected CallableSystemAction [] getActions() {
        // Built on the first call only; later calls return the cached array, so the same five
        // action objects are reused each time.
        if (_actions == null) {
            _actions =
                new CallableSystemAction [] {

                    SystemAction.get(CreateSceneGeometry.class),
                    
                    SystemAction.get(CreateSceneMesh.class),
                    
                    SystemAction.get(CreateSceneScalar.class),
                    
                    SystemAction.get(CreateSceneVector.class),
                    
                    SystemAction.get(CreateSceneEmpty.class)

                };
        }
            
        return _actions;
    }
        
    // ---------------------------------------------------------------

    protected String iconResource() {
        return "star/coremodule/actions/icons/CreateGeometrySceneIcon.png";
    }
       
}
