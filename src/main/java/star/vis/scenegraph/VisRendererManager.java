package star.vis.scenegraph;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;

import star.common.CanvasCollectionRenderer;
import star.common.ChartCanvasCollectionRenderer;
import star.common.StarPlot;
import star.vis.EdtUtils;
import star.vis.StarCanvas;

/**
 *
 * Helper class that is used for managing CanvasCollectionRendeders
 *
 * During the finish-session, the CanvasCollectionRendeders are killed without
 * unpausing etc. as most likely they will be called to kill before this (and
 * handle it there.
 *
 *
 */
public class VisRendererManager
{

    DrawableSession _session;
    //Map of CavasCollectionRenderers
    private HashMap<String, ArrayList<CanvasCollectionRenderer>> _renderersMap = new HashMap<String, ArrayList<CanvasCollectionRenderer>>(100);

    VisRendererManager(DrawableSession session)
    {
        _session = session;
    }

    /**
     * This is typically done as the visualization session for the client is
     * killed. At this time, the edt will be paused/unpaused (regardless of
     * visualizations) so the killing property of the renderes must be hand.
     */
    void finish()
    {
        // Each renderer is finished directly, then the whole map is cleared, with no per-renderer
        // removal.
        for (ArrayList<CanvasCollectionRenderer> rendererCollection : _renderersMap.values())
        {
            for (CanvasCollectionRenderer renderer : rendererCollection)
            {
                killRendererInternal(renderer);
            }
        }
        _renderersMap.clear();
    }

    /**
     * Create a CanvasCollectionRenderer this will not automatically kill any
     * existing renderes associated with the given StarPlot
     */
    public synchronized CanvasCollectionRenderer createRenderer(StarPlot plot)
    {
        CanvasCollectionRenderer renderer = new ChartCanvasCollectionRenderer(plot);

        // getRenderer looks up by plot.getObjectKeyAsString(), so it finds this renderer only when
        // that equals getKey().
        if (_renderersMap.containsKey(renderer.getKey()))
        {
            _renderersMap.get(renderer.getKey()).add(renderer);
        }
        else
        {
            ArrayList<CanvasCollectionRenderer> list = new ArrayList<CanvasCollectionRenderer>();
            list.add(renderer);
            _renderersMap.put(renderer.getKey(), list);
        }

        return renderer;
    }

    /**
     * Get the first renderer associated with the given plot, or null if there is none.
     */
    public CanvasCollectionRenderer getRenderer(StarPlot plot)
    {
        return getRenderer(plot, 0);
    }

    /**
     * Get the renderer at the given index associated with the given plot, or null if there is none.
     */
    public CanvasCollectionRenderer getRenderer(StarPlot plot, int index)
    {
        String key = plot.getObjectKeyAsString();
        ArrayList<CanvasCollectionRenderer> rendererCollection = _renderersMap.get(key);
        // Negative or out-of-range indexes and unknown plots give null, never an exception.
        if (rendererCollection != null && index > -1 && index < rendererCollection.size())
        {
            return _renderersMap.get(key).get(index);
        }

        return null;
    }

    public synchronized void killRenderer(CanvasCollectionRenderer renderer)
    {
        if (renderer == null)
        {
            return;
        }

        ArrayList<CanvasCollectionRenderer> rendererCollection = _renderersMap.get(renderer.getKey());
        // Null renderers and renderers this manager does not hold are ignored. An emptied list
        // stays in the map.
        if (rendererCollection != null && rendererCollection.contains(renderer))
        {
            rendererCollection.remove(renderer);

            killRendererInternal(renderer);

        }
    }

    private void killRendererInternal(CanvasCollectionRenderer renderer)
    {
        if (renderer.getRenderCanvas() != null)
        {
            final StarCanvas starCanvas = renderer.getRenderCanvas();
            // The canvas is removed from its Swing parent through EdtUtils, because Swing
            // containers are changed on the EDT. renderer.finish() follows the removal.
            EdtUtils.invoke(new Runnable()
            {
                @Override
                public void run()
                {
                    Container container = starCanvas.getParent();
                    if (container != null)
                    {
                        container.remove(starCanvas);
                    }
                }
            });
            EdtUtils.flush();
        }
        renderer.finish();
    }
}
