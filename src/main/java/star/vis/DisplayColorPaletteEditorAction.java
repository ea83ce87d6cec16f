/*
 * Shows a dialog for viewing or editing the color palette of the ColorPaletteNode found by lookup.
 * A user-editable palette gets an OK button that writes the panel's colors back into the palette
 * and refreshes the node's icon. A palette that is not user-editable is shown with only a Cancel
 * option.
 */
package star.vis;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;

import star.base.neo.NeoGui;
import star.coremodule.actions.ActiveRootAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.ui.ColorPaletteEditorPanel;
import star.vis.ui.ColorPaletteNode;

@StarAction(display = "Open with Color Palette Editor")
public class DisplayColorPaletteEditorAction extends ActiveRootAction {
    @StarField("Ok")
    private final static String OKAY = Localizer.getField("OKAY");
    @StarField("Color Palette")
    private final static String COLOR_PALETTE_TITLE = Localizer.getField("COLOR_PALETTE_TITLE");
    private final static String COLOR_PALETTE_TITLE_FORMAT = COLOR_PALETTE_TITLE + ": %s";

    @Override
    public void performAction() {
        EdtUtils.invoke(() -> {
            final ColorPaletteNode node = lookupObject(ColorPaletteNode.class);
            // With no palette node in the lookup, nothing is shown.
            if (node == null)
                return;
            final ColorPalette colorPalette = node.getColorPalette();
            // The palette's editability is passed into the panel so that the panel and the OK
            // button agree.
            final ColorPaletteEditorPanel content = new ColorPaletteEditorPanel(colorPalette, colorPalette.isUserEditable());
            // The title is the localized palette title, then ": ", then the palette's presentation
            // name.
            DialogDescriptor descriptor = NeoGui.getDialogDescriptor(String.format(COLOR_PALETTE_TITLE_FORMAT, colorPalette.getPresentationName()), content, -1, true, true, true);
            List<Object> options = new ArrayList<>();
            if (colorPalette.isUserEditable()) {
                JButton okButton = new JButton(new AbstractAction(OKAY) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Colors are copied only when OK is pressed. The icon notification comes
                        // after the palette is updated, so the refreshed icon can show the new
                        // colors.
                        colorPalette.setColors(content.getColors());
                        node.notifyIconChanged();
                    }
                });
                okButton.setMnemonic(KeyEvent.VK_ENTER);
                options.add(okButton);
            }
            // Cancel is always offered, even when it is the only option.
            options.add(NotifyDescriptor.CANCEL_OPTION);
            descriptor.setOptions(options.toArray());
            // Every option is also a closing option, so pressing either button dismisses the
            // dialog.
            descriptor.setClosingOptions(options.toArray());
            // Cancel is the starting value, so closing the dialog without pressing OK leaves the
            // palette unchanged.
            descriptor.setValue(NotifyDescriptor.CANCEL_OPTION);
            Dialog dialogDisp = NeoGui.createDialog(descriptor);
            dialogDisp.setVisible(true);
        });
    }
}
