/*
 * Wraps a SourceEditorPanel in an OK/Cancel dialog whose title comes from the panel. OK goes to
 * the panel's onApply, Cancel to its onClose, and help lookups to the panel.
 */
package star.coremodule.ui;

import java.awt.Component;

import org.openide.util.HelpCtx;

import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarDialog;

@StarDialog(title="")
public class SourceEditorDialog
extends OkCancelDialog
{
    private SimulationProcessObject _simDataObj = null;
    private SourceEditorPanel _content;

    public SourceEditorDialog(SourceEditorPanel content){
        _content = content;
        setTitle(content.getTitle());
    }

    protected @Override Component getContent(SimulationProcessObject simDataObj){
        // Keeps the simulation object passed in and returns the panel given at construction on
        // every call.
        _simDataObj = simDataObj;
        return _content;
    }

    protected @Override void onOk(){
        _content.onApply();
    }

    protected @Override void onCancel(){
        _content.onClose();
    }

    protected @Override HelpCtx getHelpContext(){
        return _content.getHelpContext();
    }
}
