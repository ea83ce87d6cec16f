package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * A special editor which only shows time scales that contain physics continua.
 */
public class TimeScaleEditor extends NodeComboPropertyEditor
{
    @Override
    public Collection getOptions(Node node)
    {
        Vector<TimeScale> collection = new Vector<TimeScale>();
        // Null comes first so the active time scale can be cleared; only time scales with at least
        // one physics continuum follow.
        collection.add(null);
        for (Object ob : this.getSimulation().get(TimeScaleManager.class).getObjects())
        {
            TimeScale timeScale = (TimeScale) ob;
            
            // only add non-empty time scales
            if (!timeScale.getPhysicsContinua().isEmpty())
            {
                collection.add(timeScale);
            }
        }
        return collection;
    }
}
