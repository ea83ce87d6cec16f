/*
 * Wraps a native scene object created on a renderer's session, keeping its handle and exchanging
 * its properties as serialized NeoProperty strings. The constructor creates the native object
 * through SsgProcessor, and the property getters read the current string back. setProperties
 * queues a new string, update notifies observers through EdtUtils, and finish destroys the native
 * object once. When visualization is disabled, reads return the string last passed to
 * setProperties instead of calling native code.
 */
package star.vis.scenegraph;

import java.util.Observable;

import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.vis.EdtUtils;

public class ClientSideSceneObject
  {
    private boolean _finished = false;
    
    private static native long Create(long drawableSessionHandle, long drawableSceneHandle, String name);
    private static native void Destroy(long drawableSessionHandle, long handle);
    private static native String UpdateProperties(long drawableSessionHandle, long handle);
    private static native void SetProperties(long drawableSessionHandle, long handle, String propString);
    
    private static final String _readOnlyTag = "ReadOnly";

    protected final long _drawableSessionHandle;
    protected final ViewObjectRenderer _viewObjectRenderer;
    protected final long _handle;
    /**
     * Observers are notified by update() and all removed by finish().
     */
    private Observable _propertyObservable = new NeoObservable();
    // Without the native library, what its store would hold: the properties last set; a new
    // object is not shown until they make it visible.
    private volatile String _propertiesWithoutRenderer = "{'Visible': false}";
    
    /**
     * When vis is disabled this returns the cached string; otherwise it waits for the native read
     * on SsgProcessor. A null result is turned into an empty string.
     */
    private String updateProperties()
    {
        if (!SsgProcessor.getSingleton().isVisEnabled())
        {
            return _propertiesWithoutRenderer;
        }
        String propString = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<String>(){

            @Override
            public void runSpecific()
            {
                setReturnValue(UpdateProperties(_drawableSessionHandle, _handle));
            }
        });
        
        return (propString == null) ? "" : propString;
    }

    protected NeoProperty getReadOnlyProperties()
    {
        String propString = updateProperties();
        
        return getReadOnlyProperties(NeoProperty.fromString(propString));
    }

    /**
     * Picks the nested "ReadOnly" entry out of an already parsed property set, so a caller holding
     * the full set avoids a second native read.
     */
    protected NeoProperty getReadOnlyProperties(NeoProperty props)
    {
        return props.getNeoProperty(_readOnlyTag);
    }

    protected NeoProperty getProperties()
    {
        String propString = updateProperties();
        
        return NeoProperty.fromString(propString);
    }

    protected void setProperties(NeoProperty props)
    {
        String cachedPropertiesString = props.toString(); // serialized now, the native call runs later
        // The cache is updated before the native call is queued, so with vis disabled a read right
        // after this call already sees the new properties.
        _propertiesWithoutRenderer = cachedPropertiesString;
        SsgProcessor.invoke(new Runnable() {

            @Override
            public void run()
            {
                SetProperties(_drawableSessionHandle, _handle, cachedPropertiesString);
            }
        });
    }

    public long getHandle()
    {
        return _handle;
    }

    protected Observable getChangedObservable()
    {
        return _propertyObservable;
    }

    final void update()
    {
        EdtUtils.invoke(new Runnable() {

            @Override
            public void run()
            {
                _propertyObservable.notifyObservers();
            }
        });
    }

    protected ClientSideSceneObject(ViewObjectRenderer viewObjectRenderer)
    {
        _viewObjectRenderer = viewObjectRenderer;
        _drawableSessionHandle = _viewObjectRenderer.getSessionHandle();
        final long drawableSceneHandle = _viewObjectRenderer.getHandle();
        // The constructor waits for Create so that the final _handle is assigned before it
        // returns. The name passed is the runtime subclass's simple name, for example
        // "ClientSideSimpleShape".
        _handle = SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<Long>(){

            @Override
            public void runSpecific()
            {
                setReturnValue(Create(_drawableSessionHandle, drawableSceneHandle, ClientSideSceneObject.this.getClass().getSimpleName()));
            }
        });
    }

    public void finish()
    {
        // The flag makes repeated calls do nothing, so Destroy is queued at most once per object.
        if ( !_finished )
        {
            _finished = true;
            _propertyObservable.deleteObservers();
            SsgProcessor.invoke(new Runnable() {

                @Override
                public void run()
                {
                    Destroy(_drawableSessionHandle, _handle);
                }
            });
        }
    }

    public void render()
    {
        _viewObjectRenderer.render();
    }

    protected ViewObjectRenderer getViewObjectRenderer()
    {
        return _viewObjectRenderer;
    }

    protected DrawableScene getScene()
    {
        return _viewObjectRenderer instanceof DrawableScene ? (DrawableScene)_viewObjectRenderer : null;
    }
}
