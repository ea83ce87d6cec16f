package star.coremodule;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyEditorManager;
import java.io.File;

import org.netbeans.beaninfo.editors.StringArrayEditor;
import org.netbeans.beaninfo.editors.StringEditor;

import star.base.neo.NeoColorEditor;
import star.common.DoubleEditor;
import star.common.DynamicQuerySelectorInput;
import star.common.IntegerEditor;
import star.common.ui.DynamicQueryPropertyEditor;
import star.coremodule.beaninfo.FontEditor;
import star.coremodule.beaninfo.ServerFileEditor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.ObjectSelectorPropertyEditor;

/**
 * Registers editors globally with PropertyEditorManager, replacing any earlier editor for the same
 * type. Boxed and primitive double and int each need their own entry, since lookup is by exact
 * class.
 */
class StarCoreModuleInstaller$1 implements Runnable
{
    @Override
    public void run()
    {
        PropertyEditorManager.registerEditor(Color.class, NeoColorEditor.class);
        PropertyEditorManager.registerEditor(Font.class, FontEditor.class);
        PropertyEditorManager.registerEditor(Double.class, DoubleEditor.class);
        PropertyEditorManager.registerEditor(double.class, DoubleEditor.class);
        PropertyEditorManager.registerEditor(DynamicQuerySelectorInput.class, DynamicQueryPropertyEditor.class);
        PropertyEditorManager.registerEditor(Integer.class, IntegerEditor.class);
        PropertyEditorManager.registerEditor(int.class, IntegerEditor.class);
        PropertyEditorManager.registerEditor(ObjectSelectorInput.class, ObjectSelectorPropertyEditor.class);
        PropertyEditorManager.registerEditor(String.class, StringEditor.class);
        PropertyEditorManager.registerEditor(String[].class, StringArrayEditor.class);
        // File properties use the server-side file editor.
        PropertyEditorManager.registerEditor(File.class, ServerFileEditor.class);

        // This applies to any thread with no handler of its own. Every such exception is logged
        // with the EDT_ERROR message, whichever thread threw it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread t, Throwable e)
            {
                StarCoreModuleInstaller.logger.log(StarCoreErrorManager.EXCEPTION_WITH_DETAILS,
                        StarCoreModuleInstaller.EDT_ERROR, e);
            }
        });
    }
}
