/*
 * Client part for separation and attachment lines built on feature lines, giving the property
 * sheet two display switches and using a dedicated creation panel as its editor. Each switch reads
 * and writes a boolean stored under its own key, ShowAttachment or ShowSeparation.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.SeparationAttachmentLineCreatePanel;

@StarBean(display = "Separation/Attachment Line", hint = "Separation/Attachment Line Part", visualId = "PartSeparationAttachmentNodeIcon")
public class SeparationAttachmentLinePart extends FeatureLinePart {

    public SeparationAttachmentLinePart(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public SourceEditorPanel createEditor() {
        // The panel is built for this part's simulation.
        return new SeparationAttachmentLineCreatePanel(getSimulation());
    }

    @StarBeanProperty(display = "Display Attachment Lines", hint = "Enables/disables attachment lines display")
    public boolean getShowAttachment() {
        return getBoolean("ShowAttachment");
    }

    public void setShowAttachment(boolean v) {
        set("ShowAttachment", v);
    }

    @StarBeanProperty(display = "Display Separation Lines", hint = "Enables/disables separation lines display")
    public boolean getShowSeparation() {
        return getBoolean("ShowSeparation");
    }

    public void setShowSeparation(boolean v) {
        set("ShowSeparation", v);
    }

}
