/*
 * Offers one menu entry for each representation of the selected scene's simulation and applies the
 * chosen one to every selected scene. getTypes builds one AddType per representation; the
 * framework shows each entry by its getName and calls create when it is picked. create captures
 * the selected scenes and applies the representation to them later on the event thread through
 * EdtUtils.invokeLater.
 */
package star.coremodule.actions;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.common.Representation;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;
import star.vis.Scene;

@StarAction(display = "A&pply Representation")
public class SceneApplyRepresentationAction extends NewObjectAction
{
    protected boolean asynchronous()
    {
        return false;
    }

    public HelpCtx getHelpCtx()
    {
        return new HelpCtx(this.getClass());
    }

    public void setEnabled(boolean enabled)
    {
        if(!enabled){
            super.setEnabled(enabled);
        }else{
            Scene scene = lookupObject(Scene.class);
            // Enabled only when more than one representation exists. For example, two
            // representations enable it, but a single one leaves it disabled, even though getTypes
            // would still list that one.
            super.setEnabled(scene != null && scene.getSimulation().getRepresentationManager().getObjects().size() > 1);
        }
    }

    protected NewType[] getTypes()
    {
        // Only the first Scene found here decides which representations are listed.
        Scene scene = this.lookupObject(Scene.class);
        if(scene == null){
            return new NewType[0];
        }else{
            Collection<Representation> representations = scene.getSimulation().getRepresentationManager().getObjects();
            if (representations.size() < 1) {
                return new NewType[0];
            }else {
                LinkedList items = new LinkedList();
                for (Representation rep : representations) {
                    items.add(new AddType(rep));
                }
                // One entry per representation, in the order the manager's collection returns
                // them.
                return (NewType[]) items.toArray(new NewType[0]);
            }
        }
    }

    /**
     * Wraps a single representation as a menu entry whose label is the representation's toString.
     */
    private class AddType extends NewType
    {
        Representation _representation;
        public AddType(Representation representation){
            _representation = representation;
        }
        public String getName(){
            return _representation.toString();
        }
        public void create() throws IOException{
            // The scenes are captured when the entry is picked, before the deferred run, so the
            // selection at pick time is the one that gets updated.
            final Collection<Scene> scenes = lookupObjects(Scene.class);
            EdtUtils.invokeLater(new Runnable(){
                public void run(){
                    Iterator<Scene> iter = scenes.iterator();
                    while(iter.hasNext()){
                        Scene s = iter.next();
                        s.applyRepresentation(_representation);
                    }
                }
            });
        }
    }
}
