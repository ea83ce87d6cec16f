/*
 * Extends the file property editor so that, when its custom editor is a file chooser, the chooser
 * starts at a useful file. A RelativeFile value is resolved to its absolute path, or to its base
 * directory when the chooser selects only directories and the file does not exist. A plain File
 * value is used as is. The chooser is then wrapped in a panel that reports the chooser's selected
 * file as the new property value.
 */
package star.coremodule.beaninfo;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

import org.netbeans.beaninfo.editors.FileEditor;
import org.openide.explorer.propertysheet.editors.EnhancedCustomPropertyEditor;

@Deprecated
public class RelativeFileEditor extends FileEditor
{
    private JFileChooser _fc = null;

    @Override
    public Component getCustomEditor()
    {
        Component c = super.getCustomEditor();
        
        if (c instanceof JFileChooser)
        {
            _fc = (JFileChooser)c;

            File f = null;
            RelativeFile rf = null;
            
            try
            {
                // A null value passes this cast, which leaves both rf and f null, so no file is
                // preselected.
                rf = (RelativeFile)getValue();
            }
            catch (ClassCastException cce)
            {
                f = (File)getValue();
            }
            
            if (rf != null)
            {
                // A missing path cannot be selected as a directory, so the existing base directory
                // is shown instead.
                if (_fc.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY && !rf.exists())
                    f = rf.getBaseDir();
                else
                    f = new File(rf.getAbsolutePath());
            }
            
            _fc.setSelectedFile(f);

            c = new Wrapper(c);
        }

        return c;
    }
    
    private class Wrapper extends JPanel implements EnhancedCustomPropertyEditor
    {
        public Wrapper(Component c)
        {
            add(c);
        }

        @Override
        public Object getPropertyValue() throws IllegalStateException
        {
            // Returns the chooser's File exactly as selected, without turning it back into a
            // RelativeFile.
            return _fc.getSelectedFile();
        }
    }
}
