/*
 * A tree node for a set of particle tracks. Its default action and popup menu highlight the tracks
 * in the current scene or rename them. It hands the tracks to display and plot code as a
 * one-element collection. On copy it adds the tracks under TRACK_FLAVOR, which the static block
 * registers for render-window transfers.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.NamedObject;
import star.base.neo.ui.DataFlavorRegistry;
import star.base.neo.ui.NamedObjectNode;
import star.common.Displayable;
import star.common.ParticleTracks;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.RenameObjectAction;

public class ParticleTracksNode extends NamedObjectNode implements Displayable,PlotDataProviderNode
{
    private ParticleTracks _tracks;

    public ParticleTracksNode(ParticleTracks anParticleTracks) throws IntrospectionException 
    {
        super(anParticleTracks);

        _tracks = anParticleTracks;
    }

    @Override
    public Action getPreferredAction() 
    {
        return SystemAction.get(HighlightPartCurrentSceneAction.class);
    }

    /**
     * This method provides a list of popup menu actions.
     */
    @Override
    public Action[] getActions(boolean ctxt) {
        // The null entry is a separator between highlight and rename.
        Action[] actions = new Action[] {
            SystemAction.get(HighlightPartCurrentSceneAction.class),
            null,
            SystemAction.get(RenameObjectAction.class),
        };
        return actions;                   
    }

    public Collection<NamedObject> getObjectsToDisplay() 
    {
        // A new one-element Vector on each call.
        Vector<NamedObject> ret = new Vector<NamedObject>();

        ret.add(_tracks);

        return ret;
    }
    public static final DataFlavor TRACK_FLAVOR = new DataFlavor(ParticleTracks.class,"ParticleTracks");
    
    static {
        // Registered once, when the class is initialized.
        DataFlavorRegistry.registerRenderWindowDataFlavor(TRACK_FLAVOR);
        DataFlavorRegistry.registerRenderWindowMultiFlavor(TRACK_FLAVOR);
    }
    
   @Override
   public Transferable clipboardCopy() throws IOException{
       // Keeps the superclass flavors and adds TRACK_FLAVOR, which resolves to the tracks object
       // when the data is requested.
       ExTransferable et = ExTransferable.create(super.clipboardCopy());
       et.put(new ExTransferable.Single(TRACK_FLAVOR) { 
           @Override
           protected Object getData() {
               return _tracks;
           }        
       });
       return et;
    }
}
