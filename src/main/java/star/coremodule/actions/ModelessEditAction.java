/*
 * Opens a modeless editor container when exactly one StarBeanNode with a customizer adapter is
 * selected, bringing it to the front. Any other selection goes to the superclass's editor.
 */
package star.coremodule.actions;

import org.openide.nodes.Node;

import star.annotation.Internal;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.ModelessEditorContainer;
import star.locale.annotation.StarAction;

@Internal
@StarAction(display="&Edit...")
public class ModelessEditAction extends SimulationCustomizeAction {

    public ModelessEditAction(){
    }

    public void showEditor(Node[] nodes) {
        if(canEditModelessly(nodes)){
            ModelessEditorContainer editorContainer = findEditor(nodes);
            editorContainer.open();
            editorContainer.requestActive();
        }else{
            super.showEditor(nodes);
        }
    }
    /**
     * Casts the first node without checking it; showEditor calls it only after canEditModelessly
     * has confirmed a single StarBeanNode.
     */
    protected ModelessEditorContainer findEditor(Node[] nodes){
        return ModelessEditorContainer.getInstance( (StarBeanNode)nodes[0] );
    }

    private boolean canEditModelessly(Node[] nodes){
        if(nodes.length == 1  &&  (nodes[0] instanceof StarBeanNode)){
            StarBeanNode node = (StarBeanNode)nodes[0];
            return node.hasCustomizerAdapter();
        }else{
            return false;
        }
    }
}
