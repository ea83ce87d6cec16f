/*
 * Saves the current layout under the fixed name "default", the same name RenameLayoutAction
 * refuses to rename.
 */
package star.coremodule.ui.layout.ui;

import star.locale.annotation.StarAction;

@StarAction(display="&Save Layout As Default")
public class SaveLayoutAsDefaultAction extends SaveLayoutAction {

    public SaveLayoutAsDefaultAction() {
        putValue("noIconInMenu", Boolean.TRUE);
    }

    @Override
    protected String getLayoutName() {
        return "default";
    }

}
