package star.vis;

import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.annotation.Internal;
import star.common.ui.LayoutViewContainer;
import star.coremodule.ui.layout.ui.LayoutTCView;
import star.coremodule.ui.layout.ui.LayoutTopComponent;
import star.vis.ui.SceneView;

/**
 * This class provides utility functions for working with Scene objects.
 *
 */
@Internal
public class SceneUtils
{
   /**
    * Retrive the scene from the active Scene View.
    *
    * @return The scene being edited in the active Scene View, or null of there is none.
    */
    @Internal
    public static Scene getCurrentScene()
    {
        WindowManager wm = WindowManager.getDefault();
        
        // Only the "editor" mode is searched. If that mode is absent, the method returns null.
        Mode mode = wm.findMode("editor");
        
        if(mode != null)
        {
            TopComponent top = mode.getSelectedTopComponent();
            
            if(top instanceof LayoutTopComponent)
            {
                LayoutTCView tcView = (((LayoutTopComponent)top).getView());
                
                // A layout container answers with the registry's selected scene and not with a
                // scene taken from the view itself.
                if(tcView instanceof LayoutViewContainer)
                {
                    return VisRegistry.getDefault().getSelectedScene();
                }
                
                // The layout view is unwrapped to the view it hosts before the SceneView test.
                tcView = VisRegistry.getViewFromLayout(tcView);
                
                if(tcView instanceof SceneView)
                {
                    SceneView view = (SceneView)tcView;
                    
                    return view.getScene();
                }
            }
        }
        
        // Reached when no editor mode exists, the selected component is not a LayoutTopComponent,
        // or the unwrapped view is not a SceneView.
        return null;
    }
}
