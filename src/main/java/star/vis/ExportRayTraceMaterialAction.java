/*
 * Exports the ray-trace materials found by lookup to a single file chosen in a save dialog.
 * createFileChooser builds a dialog filtered to the rendering-material extension. fileSelected
 * then passes the file's absolute path and the whole material collection to one manager, which
 * writes them.
 */
package star.vis;

import java.io.File;
import java.util.Collection;

import star.base.neo.NeoFileChooser;
import star.coremodule.actions.FileChooserAction;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * Action for exporting the selected {@link RayTraceMaterial}s to a file.
 *
 */
@StarAction(display="Export...")
public class ExportRayTraceMaterialAction extends FileChooserAction
{
	@StarField(value="Rendering Materials (*.rendermatl)")
	private static final String RENDERING_MATERIALS_DESC = Localizer.getField("RENDERING_MATERIALS_DESC");

	/**
	 * The extension is given without a leading dot and is used as the chooser's filter.
	 */
	private static final String RENDERING_MATERIALS_EXT = "rendermatl";

	private StarFileSaveChooser _fileChooser=null;

	public ExportRayTraceMaterialAction()
	{}

	@Override
	protected NeoFileChooser createFileChooser()
	{
		_fileChooser = new StarFileSaveChooser(
			new String[]{RENDERING_MATERIALS_EXT}, new String[]{RENDERING_MATERIALS_DESC}, null,
			getRootProcessObject().getRootObject(), true
		);
		return _fileChooser;
	}

	@Override
	protected void fileSelected(File selectedFile)
	{
		final Collection<RayTraceMaterial> rtms = lookupObjects(RayTraceMaterial.class);
		// An empty lookup writes nothing. Otherwise the manager of the first material exports
		// every looked-up material, so all of them go through that one manager.
		if (!rtms.isEmpty())
		{
			final RayTraceMaterialManager rtmManager = rtms.iterator().next().getManager();
			rtmManager.exportRenderingMaterials(selectedFile.getAbsolutePath(), rtms);
		}
	}
}
