/*
 * Toolbar toggle that pauses macro recording on the active root object. The button is built once
 * in getToolbarPresenter. setEnabled keeps it usable only while the root is recording, and
 * updateButton shows it selected while a macro journal exists but recording is stopped. Clicking
 * it asks the root object to pause recording.
 */
package star.coremodule.actions;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import org.openide.util.Utilities;

import star.base.neo.NeoJournal;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction (display="Pause Recording")
public class MacroPauseRecordAction extends ActiveRootAction {
    // Created lazily by getToolbarPresenter and null until then, so the button helpers skip it.
    private JToggleButton _toggleButton = null;

    @StarField("Pause Recording")
    public final static String TOOLTIP = Localizer.getField("TOOLTIP");

    @Override
    public void setEnabled(boolean b) {
      // Disabling always goes through; enabling is limited to times when the root process object
      // is recording, and the button follows the action's state.
      if(b == false){
        super.setEnabled(b); 
        enableButton(b);
      }
      else{
        RootProcessObject rpo = this.getRootProcessObject();
        super.setEnabled(rpo.isRecording());
        enableButton(rpo.isRecording());
      }
    }

    @Override
    protected Component getToolbarPresenter(Action action) {
        super.init();
        if (_toggleButton == null) {
            Image image = Utilities.loadImage(iconResource());
            _toggleButton = new JToggleButton(new ImageIcon(image));
            _toggleButton.setToolTipText(TOOLTIP);
            // Starts disabled until setEnabled turns it on during recording.
            _toggleButton.setEnabled(false);
            _toggleButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // The click calls performAction directly, not through the action's
                    // actionPerformed.
                    performAction();
                }
            });
        }
        return _toggleButton;
    }

    protected String iconResource() {
        return "star/coremodule/actions/icons/MacroPause.png";        
    }

    public void updateButton() {
      if (_toggleButton != null) {
        boolean macroRecordPaused = false;
        NeoJournal j = null;
        try { 
          j = NeoJournal.getJournal(getRootProcessObject().getRootObject());
        } catch (Exception e) {
          // Journal unavailable: the button is shown as not paused
          j = null;
        }
        if (j != null && j.hasMacroJournalFile() && !j.isRecording()) 
          macroRecordPaused = true;
        // Selection mirrors the journal: pressed while paused, released otherwise.
        _toggleButton.setSelected(macroRecordPaused);
      }
    }

    private void enableButton(boolean enabled) {
      if (_toggleButton != null){
        _toggleButton.setEnabled(enabled);
      }
    }


    @Override
    public void performAction() {
      RootProcessObject rpo = this.getRootProcessObject();
      // Does nothing when there is no root process object.
      if (rpo != null)
        rpo.pauseRecordMacro();
    }
}
