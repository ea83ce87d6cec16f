/*
 * Drives a scene's animation through native calls keyed by the scene's session and scene handles.
 * The constructor reads both handles once from the DrawableScene and reuses them for every call.
 * Each public method wraps its native call in a runnable handed to SsgProcessor rather than
 * calling native code directly. Start, update, hasAnimation and reset go through invokeAndWait,
 * and start and hasAnimation return the Boolean their runnable stores with setReturnValue. Stop
 * alone uses invoke.
 */
package star.vis.scenegraph;

public class AnimationManager
  {
    private static native void Reset(long sessionHandle, long sceneHandle);
    private static native boolean Start(long sessionHandle, long sceneHandle);
    private static native void Update(long sessionHandle, long sceneHandle, double time);
    private static native void Stop(long sessionHandle, long sceneHandle);
    private static native boolean HasAnimation(long sessionHandle, long sceneHandle);

    private final DrawableScene _scene;
    private final long _sceneHandle;
    private final long _sessionHandle;
    
    public AnimationManager( DrawableScene scene )
    {
        super();
        
        this._scene = scene;
        this._sceneHandle = this._scene.getHandle();
        this._sessionHandle = this._scene.getSessionHandle();
    }
    
    public boolean start()
    {
        // The native result is stored with setReturnValue inside the runnable and comes back as
        // the return value of invokeAndWait.
        return SsgProcessor.invokeAndWait( new SsgProcessor.ResultRunnable< Boolean >() {
            
            @Override
            public void runSpecific()
            {
                setReturnValue(Start( AnimationManager.this._sessionHandle, AnimationManager.this._sceneHandle));
            }
        } );
    }

    /**
     * The time parameter is final because the anonymous runnable captures it.
     */
    public void update(final double time)
    {
        SsgProcessor.invokeAndWait( new SsgProcessor.CompletableRunnable() {

            @Override
            protected void runSpecific()
            {
                Update( AnimationManager.this._sessionHandle, AnimationManager.this._sceneHandle, time );                
            }
            
        } );
    }
    
    public void stop()
    {
        // Unlike the other methods, this one uses invoke rather than invokeAndWait, and it has no
        // result to wait for.
        SsgProcessor.invoke(new SsgProcessor.CompletableRunnable() {
            
            @Override
            protected void runSpecific()
            {
                Stop( AnimationManager.this._sessionHandle, AnimationManager.this._sceneHandle );
            }
        });
    }

    public boolean hasAnimation()
    {
        return SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<Boolean>() {
            
            @Override
            public void runSpecific()
            {
                setReturnValue(HasAnimation(AnimationManager.this._sessionHandle, AnimationManager.this._sceneHandle));
            }
        });
    }
    
    public void reset()
    {
        SsgProcessor.invokeAndWait( new SsgProcessor.CompletableRunnable() {

            @Override
            protected void runSpecific()
            {
                Reset(AnimationManager.this._sessionHandle, AnimationManager.this._sceneHandle);
            }
        });
    }
}
