package star.vis;

import java.io.File;

import star.base.neo.NamedObject;
import star.base.neo.NeoFileUtils;

/**
 * Helpers for building output filenames for exported objects.
 *
 */

public interface ExportUtils{
	/**
	 * @param object NamedObject whose presentation name is part of the filename
	 * @param path File containing the path to the directory to export
	 * @param baseFilename first part of the output filename
	 * @param postfix text appended after the presentation name
	 * @param extension type of file to export
	 * @return full path to output file
	 */
	static String getOutputFilename(NamedObject object, File path, String baseFilename, String postfix, String extension) {
		// Pieces are joined without separators, and the extension comes from
		// NeoFileUtils.getDotExtension.
		String filename = baseFilename + object.getPresentationName() + postfix + NeoFileUtils.getDotExtension (extension);
		// Only the filename is sanitized. The directory in path is used as given.
		return new File(path, NeoFileUtils.sanitizeName(filename)).getAbsolutePath();
	}
}
