/*
 * Edits a list of file names as multi-line text and lets files dropped onto the text area be
 * appended as new lines. Both constructors wrap the text area's existing transfer handler in
 * TextAreaTransferHandler, which handles file-list drops itself and passes every other transfer to
 * the wrapped handler. The value is read by parsing the current text through FileStringJoiner.
 */
package star.coremodule.beaninfo;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyEditor;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

import org.netbeans.beaninfo.editors.StringCustomEditor;
import org.openide.explorer.propertysheet.PropertyEnv;

import star.annotation.Internal;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class MultiFileNameCustomEditor extends StringCustomEditor {

    @StarField("Enter file names on separate lines or drag and drop files to add them to the list.")
    protected final static String SEPARATE_FILES_INFO = Localizer.getField(
            "SEPARATE_FILES_INFO");

    public MultiFileNameCustomEditor(String value) {
        // The served editor takes its instructions only together with a property environment.
        super(value, true);
        initTransferHandler();
    }

    public MultiFileNameCustomEditor(String value,
            PropertyEditor editor, PropertyEnv env) {
        super(value, true, false, SEPARATE_FILES_INFO, editor, env);
        initTransferHandler();
    }

    private void initTransferHandler() {
        // Runs after the superclass constructor has built textArea; the previous handler becomes
        // the delegate, so ordinary text paste and drop still work.
        TransferHandler th = new TextAreaTransferHandler(
                textArea.getTransferHandler());
        textArea.setTransferHandler(th);
    }

    /**
     * Parsed again on each call, so typed edits are seen without any commit step.
     */
    protected Object getPropertyValue() throws IllegalStateException {
        return FileStringJoiner.splitFilePathString(textArea.getText());
    }
    
    @Internal
    public Object getValue() {
        return getPropertyValue();
    }

    /**
     * Appends dropped files to the text area; other transfers go to the
     * original handler.
     */
    private static class TextAreaTransferHandler extends TransferHandler {

        /**
         * The text area's original handler; the constructor rejects null with a
         * NullPointerException.
         */
        private TransferHandler delegate;

        public TextAreaTransferHandler(TransferHandler handler) {
            delegate = Objects.requireNonNull(handler, "handler may not be null");
        }

        @Override
        public boolean canImport(TransferSupport support) {
            // A transfer offering a Java file list is accepted whatever the delegate says;
            // otherwise the delegate decides.
            return Arrays.stream(support.getDataFlavors())
                    .anyMatch(DataFlavor::isFlavorJavaFileListType)
                    || delegate.canImport(support);
        }

        @Override
        public boolean importData(TransferSupport support) {
            // Swing's default importData(TransferSupport) forwards to the two-argument importData
            // below; the delegate is asked only when that returns false, for example when no
            // regular file was dropped.
            return super.importData(support) || delegate.importData(support);
        }

        @Override
        public boolean importData(JComponent comp, Transferable t) {
            String newFileNames = "";
            List<File> fileList = new ArrayList<>();
            for (DataFlavor df : t.getTransferDataFlavors()) {
                // A flavor whose data cannot be read is skipped, so later flavors are still tried.
                try {
                    if (df.isFlavorJavaFileListType()) {
                        Collection<File> files = (Collection<File>) t.getTransferData(df);
                        for (File file : files) {
                            // Directories are left out, so dropping only folders gives an empty
                            // list and a false return.
                            if (!file.isDirectory()) {
                                fileList.add(file);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (fileList.isEmpty()) {
                return false;
            }
            newFileNames = FileStringJoiner.joinFilesToString(fileList);
            if (!newFileNames.isEmpty()) {
                JTextComponent textArea = (JTextComponent) comp;
                String text = textArea.getText();
                // Starts the new names on their own line; an empty area also gets a leading
                // newline, so "" becomes "\n" followed by the joined names.
                if (!text.endsWith("\n")) {
                    text += "\n";
                }
                text += newFileNames;
                textArea.setText(text);
                return true;
            }
            return false;
        }

        @Override
        public int getSourceActions(JComponent c) {
            return COPY;
        }

        @Override
        protected Transferable createTransferable(JComponent c) {
            return new StringSelection(((JTextComponent) c).getSelectedText());
        }
    }

}
