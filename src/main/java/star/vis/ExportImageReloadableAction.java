/*
 * Lets the user choose a destination file in a save dialog and hands it to the ImageReloadable
 * found by lookup, which does the writing itself. createFileChooser builds the dialog and keeps it
 * in a field, and fileSelected receives the chosen file.
 */
package star.vis;

import java.io.File;

import star.base.neo.NeoFileChooser;
import star.coremodule.actions.FileChooserAction;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * Action for exporting an {@link ImageReloadable} to a file chosen by the user.
 *
 */
@StarAction(display="Export Image(s)...")
public class ExportImageReloadableAction extends FileChooserAction
{
	@StarField(value="Image (*.*)")
	private static final String IMAGE_DESC = Localizer.getField("IMAGE_DESC");

	private StarFileSaveChooser _fileChooser=null;

	public ExportImageReloadableAction()
	{
	}

	@Override
	protected NeoFileChooser createFileChooser()
	{
		// No extension filter is given, only the generic image description, and the last flag is
		// false here while the material export passes true.
		_fileChooser = new StarFileSaveChooser(
			new String[0], new String[]{IMAGE_DESC}, null, getRootProcessObject().getRootObject(), false
		);
		return _fileChooser;
	}

	@Override
	protected void fileSelected(File selectedFile)
	{
		ImageReloadable imageReloadable = lookupObject(ImageReloadable.class);
		// If the lookup finds nothing, the chosen file is ignored and nothing is written.
		if (imageReloadable != null)
		{
			imageReloadable.export(selectedFile);
		}
	}
}
