/*
 * Adds renderer membership to a client-side scene object created on a DrawableScene. The shape is
 * attached to or detached from named renderers through native calls run by SsgProcessor.
 */
package star.vis.scenegraph;

public class ClientSideSimpleShape extends ClientSideSceneObject
  {
    private static native void RemoveFromRenderers(long drawableSessionHandle, long handle);
    private static native void AddToRenderer(long drawableSessionHandle, long handle, String rendererName);

    protected ClientSideSimpleShape(DrawableScene scene)
    {
        super(scene);
    }

    public void removeFromRenderers()
    {
        SsgProcessor.invoke(new Runnable() {

            @Override
            public void run()
            {
                RemoveFromRenderers(_drawableSessionHandle, _handle);
            }
        });
    }
    
    public void addToRenderer(final String rendererName)
    {
        SsgProcessor.invoke(new Runnable() {

            @Override
            public void run()
            {
                AddToRenderer(_drawableSessionHandle, _handle, rendererName);
            }
        });
    }

    @Deprecated
    public void addToRendererAndWait(final String rendererName) {

       // Makes the same native call as addToRenderer, but through invokeAndWait.
       SsgProcessor.invokeAndWait(new Runnable() {

          @Override
          public void run() {
             AddToRenderer(_drawableSessionHandle, _handle, rendererName);
          }
       });
    }
    
    @Override
    public void finish()
    {
        // The removal from renderers is requested before super.finish() requests Destroy for the
        // native object.
        removeFromRenderers();
        super.finish();
    }
  }
