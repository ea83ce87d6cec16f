/*
 * Backs a submenu whose entries are NewType creators. setNewTypes installs the array and the
 * enabled flag, and the menu then reads entries by index through getCount, getLabel, isEnabled and
 * getHelpCtx. Each state change (the types, the flag, the threshold indices) calls triggerUpdate,
 * which sends a ChangeEvent to every registered ChangeListener so the menu can rebuild. Picking an
 * entry runs that type's create() through EdtUtils.runAsync and shows any IOException as an error
 * dialog. A null slot in the array stays in the count, but it appears disabled, with an empty
 * label and default help.
 */
package star.coremodule.actions;

import java.io.IOException;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Actions;
import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.vis.EdtUtils;

public class ActSubMenuModel extends EventListenerList implements Actions.SubMenuModel,
                                                     StarSubMenuModel{
    /**
     * Master switch: when false, getCount reports 0 and every isEnabled call is false, whatever
     * the types are.
     */
    private boolean _enabled = true;
    private NewType [] _newTypes = null;
    /**
     * -1 is the unset value; the last index resolves -1 to the final entry, but the first index is
     * returned unchanged.
     */
    private int _firstThresholdingIndex = -1;
    private int _lastThresholdingIndex = -1;

    public void setEnabled(boolean enabled){
        // Listeners are notified only on a real change; setNewTypes, by contrast, always notifies.
        if(_enabled != enabled){
            _enabled = enabled;
            triggerUpdate();
        }
    }

    public void setNewTypes(NewType []newTypes, boolean enabled){
        _newTypes = newTypes;
        _enabled = enabled;
        triggerUpdate();
    }

    @Override
    public boolean isEnabled(int i){
        return _enabled && _newTypes[i] != null;
    }

    private void triggerUpdate(){
        // EventListenerList stores pairs of (class, listener), so stepping down by 2 from the end
        // visits only the listener slots, newest first; with two listeners the length is 4 and
        // indices 3 and 1 are used.
        Object[] listeners = getListenerList();
        if (listeners.length > 0) {
            ChangeEvent event = new ChangeEvent(this);
            for (int listenerCounter = listeners.length - 1;
                 listenerCounter >= 0;
                 listenerCounter -= 2) {
                ((ChangeListener) listeners[listenerCounter]).stateChanged(event);
            }
        }
    }

    public void clear(){
        // The loop walks the array taken before any removal, so removing listeners inside it does
        // not skip entries.
        Object[] listeners = getListenerList();
        if (listeners.length > 0) {
            for (int listenerCounter = listeners.length - 1;
                 listenerCounter >= 0;
                 listenerCounter -= 2) {
                removeChangeListener((ChangeListener) listeners[listenerCounter]);
            }
        }
    }

    @Override
    public int getCount(){
        if(_newTypes != null) {
            // The count includes null slots, e.g. three types with one null gives 3 entries, one
            // of them disabled.
            return _enabled ? _newTypes.length : 0;
        }else{
            return 0;
        }
    }

    @Override
    public String getLabel(int i){
        return _newTypes[i] == null ? "" : _newTypes[i].getName();
    }

    @Override
    public HelpCtx getHelpCtx(int i){
        return _newTypes[i] == null ? HelpCtx.DEFAULT_HELP :
               _newTypes[i].getHelpCtx();
    }

    @Override
    public void performActionAt(int i){
        // Reading the creator now fixes which type is built, even if setNewTypes swaps the array
        // before the async task runs.
        final NewType creator = _newTypes[i];
        if(creator != null) {
            EdtUtils.runAsync(() -> {
                try {
                    creator.create();
                } catch (IOException e) {
                    // A failed creation is reported to the user with the exception's message; it
                    // is not rethrown.
                    DialogDisplayer.getDefault().notify(new
                                                                NotifyDescriptor.Message(e.getMessage(),
                                                                                         NotifyDescriptor.ERROR_MESSAGE));
                }
            });
        }
    }

    @Override
    public void addChangeListener(ChangeListener l){
        add(ChangeListener.class, l);
    }

    @Override
    public void removeChangeListener(ChangeListener l){
        remove(ChangeListener.class, l);
    }

    @Override
    public int getFirstThresholdingIndex(){
        return _firstThresholdingIndex;
    }

    public void setFirstThresholdingIndex(int firstThresholdingIndex){
        _firstThresholdingIndex = firstThresholdingIndex;
        triggerUpdate();
    }

    @Override
    public int getLastThresholdingIndex(){
        // -1 means the last entry
        return _lastThresholdingIndex == -1 ? _newTypes.length - 1 : _lastThresholdingIndex;
    }

    public void setLastThresholdingIndex(int lastThresholdingIndex){
        _lastThresholdingIndex = lastThresholdingIndex;
        triggerUpdate();
    }
}
