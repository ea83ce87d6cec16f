/*
 * Supplies the combo choices for picking a track file: a leading null entry, then every object
 * held by the simulation's TrackFileManager.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class TrackFileEditor extends NodeComboPropertyEditor
{

    public TrackFileEditor()
    {
    }

    public Collection getOptions(Node node)
    {
        Vector allparts = new Vector();
        allparts.add(null);
        allparts.addAll( getSimulation().get(TrackFileManager.class).getObjects());
        return allparts;
    }
}
