/*
 * Builds HTML reports whose logo and default stylesheet sit in a resources folder beside the
 * output file. The constructor fixes where these files are read from and the styles and images
 * subfolders they are written to. createTransformBuilder hands the builder the destination paths,
 * and createAuxiliaryFiles reads them back from that same builder to write the files.
 * ReportGenerator.generateOutput calls these in that order, with the transform run between them,
 * so the builder paths are always set before anything is written.
 */
package star.summary.transform;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import star.annotation.Internal;
import star.base.neo.NeoFileUtils;
import star.locale.annotation.StarField;
import star.summary.OutputFormat;
import star.summary.SimulationSummary;

/**
 * Specialized ReportGenerator for creation of HTML-based reports.
 *
 */
@Internal
public class HTMLReportGenerator extends ReportGenerator<HTMLTransformBuilder> {
	
	@StarField("Error executing transform")
	private static final String STYLES_SOURCE_PATH = "/star/summary/styles/html";

	private static final String IMAGES_DESTINATION_FOLDER_NAME = "images";
	
	private static final String STYLES_DESTINATION_FOLDER_NAME = "styles";
	
	private static final String DEFAULT_STYLES_FILE_NAME = "default.css";
	
	private static final String DEFAULT_STYLES_SOURCE_PATH = STYLES_SOURCE_PATH + "/default.css";
	
	private final File _fldrStyles;
	
	private final File _fileLogoSource;
	
	private final File _fldrLogoDest;
	
	private final URL _urlDefaultStylesSource;
	
	HTMLReportGenerator(SimulationSummary summary, File destFile) {
		super(summary, destFile);
		// Sibling folder of the destination, named by getResourcesBaseFolder via
		// NeoFileUtils.getNameMinusExtension; both the styles and images folders are placed under
		// it.
		File fldrRsrcsBase = getResourcesBaseFolder(destFile);
		// Absolute path, so it is resolved from the classpath root rather than relative to this
		// class's package.
		this._urlDefaultStylesSource = getClass().getResource(DEFAULT_STYLES_SOURCE_PATH);
		this._fldrStyles = new File(fldrRsrcsBase, STYLES_DESTINATION_FOLDER_NAME);
		this._fileLogoSource = getDefaultLogoFile();
		this._fldrLogoDest = new File(fldrRsrcsBase, IMAGES_DESTINATION_FOLDER_NAME);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Internal
	public OutputFormat getOutputFormat() {
		return OutputFormat.HTML;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public HTMLTransformBuilder createTransformBuilder(TransformConstraints constraints) {
		File fileDest = getDestinationFile();
		HTMLTransformBuilder builder = new HTMLTransformBuilder(constraints, fileDest);
		
		// Hook up logo file
		builder.setLogoFile(new File(_fldrLogoDest, _fileLogoSource.getName()));
		
		// Hook up default styles file
		File fileDfltStyles = new File(_fldrStyles, DEFAULT_STYLES_FILE_NAME);
		builder.setDefaultStylesFile(fileDfltStyles);
		
		return builder;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createAuxiliaryFiles(HTMLTransformBuilder builder) throws IOException {
		createLogoFile(builder);
		createStyleSheets(builder);
	}
	
	private void createLogoFile(HTMLTransformBuilder builder) throws IOException {
		File logoDestFile = builder.getLogoFile();
		// Any earlier logo is removed and the images folder created, so the write below targets a
		// fresh file whose parent exists.
		if(logoDestFile.exists()) {
			logoDestFile.delete();
		}
		logoDestFile.getParentFile().mkdirs();
		// The logo is decoded and re-encoded, using the source file's extension as the ImageIO
		// format name, e.g. "png" for logo.png.
		BufferedImage image = ImageIO.read(_fileLogoSource);
		String imageTypeDscpt = NeoFileUtils.getExtension(_fileLogoSource);
		ImageIO.write(image, imageTypeDscpt, logoDestFile);
	}
	
	private void createStyleSheets(HTMLTransformBuilder builder) throws IOException {
		File defaultStylesDestFile = builder.getDefaultStylesFile();
		if(defaultStylesDestFile.exists()) {
			defaultStylesDestFile.delete();
		}
		defaultStylesDestFile.getParentFile().mkdirs();
		Path pathStyles = defaultStylesDestFile.toPath();
		// Copy the bundled default stylesheet to the destination file...
		try(InputStream is = _urlDefaultStylesSource.openStream()) {
			// REPLACE_EXISTING covers a file that survived the delete above; the try block closes
			// the classpath stream even if copying fails.
			Files.copy(is, pathStyles, StandardCopyOption.REPLACE_EXISTING);
		}
	}

}
