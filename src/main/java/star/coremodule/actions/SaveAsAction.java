/*
 * Offers a save-as chooser for the active root process and saves to whichever file the user picks.
 * createFileChooser proposes a file next to the current one and filters on the application's
 * default extension. The base class then hands the chosen file to fileSelected, which calls saveAs
 * on the root process. setThreaded chooses the threaded flag for the next save only, because
 * fileSelected puts the flag back to true afterwards.
 */
package star.coremodule.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.filechooser.FileFilter;

import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileUtils;
import star.common.RootObject;
import star.coremodule.Application;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display = "Save As...", hint = "Save to a New File")
public class SaveAsAction extends FileChooserAction
{
    @StarField("star")
    private static final String DEFAULT_NAME = Localizer.getField("DEFAULT_NAME");

    @StarField ("_Copy")
    private static final String COPY = Localizer.getField("COPY");

    private boolean _threaded = true;

    @Override
    protected NeoFileChooser createFileChooser()
    {
        RootObject root = getRootProcessObject().getRootObject();
        // Example: for a current file named pipe.sim this yields "pipe", and the else branch
        // appends COPY, so the proposal reads "pipe_Copy" when COPY is localized as "_Copy". A
        // blank base name falls back to DEFAULT_NAME instead.
        String defaultName = NeoFileUtils.getNameMinusExtension(getRootProcessObject().getFile());
        if(defaultName.trim().equals("")){
            defaultName = DEFAULT_NAME;
        }else{
            defaultName += COPY;
        }
        // The proposed file sits in the same directory as the current file and has no extension of
        // its own.
        final File defaultFile = new File(getRootProcessObject().getFile().getParent(),defaultName);
        final Application app = root.getApplication();
        final String fileExtension = app.getApplicationConfig().getDefaultFileExtension();
        final String fileDescription = app.getApplicationConfig().getFileDescription();
        final NeoFileChooser chooser = new StarFileSaveChooser(new String[]{fileExtension}, new String[]{fileDescription},defaultFile, root);
        // The filter is read before accept-all is turned on and restored after it. Swing's
        // setAcceptAllFileFilterUsed(true) adds the accept-all filter through
        // addChoosableFileFilter, which also selects it, so without the restore the extension
        // filter would not stay selected.
        final FileFilter filter = chooser.getFileFilter();
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setFileFilter(filter);
        chooser.setSelectedFile(defaultFile);
        // Forwards every chooser action event as a "FILE_SELECTED" property change.
        chooser.addActionListener(new fileSelectedListener());
        return chooser;
    }

    public void setThreaded(boolean threaded){
        _threaded = threaded;
    }

    /**
     * Returning false means this action never asks for an overwrite confirmation through the base
     * class.
     */
    @Override
    protected boolean askOkToOverwrite(){
        return false;
    }

    /**
     * The icon resource for the action.
     * @return icon resource
     */
    protected String iconResource(){
        return "star/coremodule/actions/icons/SaveAs.png";
    }

    @Override
    protected void fileSelected(File selectedFile)
    {
        this.getRootProcessObject().saveAs(selectedFile, _threaded);
        // Resets the flag so that a setThreaded(false) call affects just this one save.
        _threaded = true;
    }

    public void doAction()
    {
        this.performAction();
    }

    class fileSelectedListener implements ActionListener{
        @Override
        public void actionPerformed(ActionEvent e)
        {
            firePropertyChange("FILE_SELECTED",null,e);
        }
    }
}
