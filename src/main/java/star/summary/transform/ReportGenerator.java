package star.summary.transform;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import star.annotation.Internal;
import star.base.neo.NeoFileUtils;
import star.base.report.ReportSummary;
import star.summary.OutputFormat;
import star.summary.ResourceProvider;
import star.summary.SimulationSummary;
import star.summary.ViewObjectSummary;

/**
 * Abstract base class for objects that facilitate the creation of output files
 * via the transformation method(s) for XML documents based on the SimulationSummary.
 *
 * @param <T> A constrained TransformBuilder class.
 */
@Internal
public abstract class ReportGenerator<T extends TransformBuilder> {
	
	/** Tag name of the report content registry. */
	public static final String REPORT_REGISTRY_TAGNAME = "ReportContentRegistry";
	
	/** Tag name of the image registry. */
	public static final String IMAGE_REGISTRY_TAGNAME = "SummaryImages";
	
	private final SimulationSummary _summary;
	
	private final File _destFile;
	
	@Internal
	public enum Resource {
		
		/**
		 * Each constant ties a registry tag name to the ResourceProvider class it collects and to
		 * a descriptor. generateOutput walks values() in declaration order, so view images are
		 * created before report content.
		 */
		ViewImage(IMAGE_REGISTRY_TAGNAME, ViewObjectSummary.class, "images"),
		ReportContent(REPORT_REGISTRY_TAGNAME, ReportSummary.class, "reports");
		
		private final String _tagName;
		private final Class<? extends ResourceProvider> _clsProvider;
		private final String _dscpt;
		
		private Resource(String tag, Class<? extends ResourceProvider> cls, String dscpt) {
			this._tagName = tag;
			this._clsProvider = cls;
			this._dscpt = dscpt;
		}
		
		public String getTagName() {
			return _tagName;
		}
		
		public Class<? extends ResourceProvider> getProviderClass() {
			return _clsProvider;
		}
		
		public String getDescriptor() {
			return _dscpt;
		}
	}
	
	/**
	 * Static factory method.
	 * 
	 * @param summary The Simulation Summary that defines the document contents
	 * @param format The OutputFormat
	 * @param baseName The basic name of the file (without extension)
	 * @param destFolder The destination folder for the report
	 * @return An appropriate ReportGenerator. If no concrete implementation
	 * 		exists, null is returned for the base class.
	 */
	@Internal
	public static ReportGenerator createInstance(SimulationSummary summary, OutputFormat format, 
			String baseName, File destFolder) {
		// If the format's extension is "html", baseName "summary" gives summary.html inside
		// destFolder.
		String fileName = baseName + "." + format.getDefaultFileNameExtension();
		File destFile = new File(destFolder, fileName);
		return createInstance(summary, format, destFile);
	}
	
	@Internal
	public static ReportGenerator createInstance(SimulationSummary summary, OutputFormat format, 
			File destFile) {
		// Only HTML has a generator. Any other format returns null, so callers must check the
		// result.
		ReportGenerator generator = null;
		if(format == OutputFormat.HTML) {
			generator = new HTMLReportGenerator(summary, destFile);
		}
		return generator;
	}
	
	/**
	 * Protected constructor.
	 * 
	 * @param summary The Simulation Summary that defines the document contents
	 * @param fileDest The destination File
	 */
	@Internal
	protected ReportGenerator(SimulationSummary summary, File fileDest) {
		this._summary = summary;
		this._destFile = fileDest;
	}

	/**
	 * @return The destination file
	 */
	@Internal
	protected File getDestinationFile() {
		return _destFile;
	}

	/**
	 * Gives the OutputFormat for which this ReportGenerator creates content.
	 * 
	 * @return The OutputFormat
	 */
	@Internal
	public abstract OutputFormat getOutputFormat();
	
	/**
	 * Creates the TransformBuilder that will be used to create the transform
	 * used in the actual content generation.
	 * 
	 * @param constraints The TransformConstraints for the generation operation
	 * @return The TransformBuilder
	 */
	@Internal
	public abstract T createTransformBuilder(TransformConstraints constraints);
	
	/**
	 * Executes the logic to generate the appropriate output content file.
	 * 
	 * @throws ParserConfigurationException In case of error creating the object
	 * 	model used to drive transform
	 * @throws TransformerException In case of transform error
	 * @throws IOException In case of error generating auxiliary files or
	 * 	creating/writing to the output file
	 */
	@Internal
	public void generateOutput() 
			throws ParserConfigurationException, TransformerException, IOException {
		// The constraints get the parent folder and the bare name, e.g. /out/report.html gives
		// /out and "report".
		String baseName = NeoFileUtils.getNameMinusExtension(_destFile);
		File fldrParent = _destFile.getParentFile();
		TransformConstraints constraints = TransformConstraints.createInstance(_summary, 
				fldrParent, baseName);
		// Order: build the transform, write the main file and its resources, then the auxiliary
		// files. The auxiliary step uses the paths the builder recorded.
		T builder = createTransformBuilder(constraints);
		Transformer transformer = builder.buildTransform(_summary);
		generateOutput(constraints, transformer, _destFile);
		createAuxiliaryFiles(builder);
	}
	
	/**
	 * Writes the transformed output to the destination file and creates
	 * the registered resources.
	 * 
	 * @param constraints The TransformConstraints for the generation operation
	 * @param transformer The Transformer producing the output
	 * @param destFile The destination file
	 * @throws ParserConfigurationException In case of error creating the transform source
	 * @throws TransformerException In case of transform error
	 * @throws IOException In case of error creating/writing to the output file
	 */
	@Internal
	public static void generateOutput(TransformConstraints constraints, Transformer transformer, 
			File destFile) 
			throws ParserConfigurationException, TransformerException, IOException {
		// The source is created before the destination is opened, so a failure here leaves any
		// existing output file untouched.
		Source source = constraints.createTransformSource();
		// createNewFile does nothing when the file exists. FileOutputStream then truncates the
		// file anyway.
		destFile.createNewFile();
		
		try(OutputStream os = new BufferedOutputStream(new FileOutputStream(destFile))) {
			// Perform the output transform...
			Result result = new StreamResult(os);
			transformer.transform(source, result);
		}
		
		// Generate the resources...
		for(Resource resource : Resource.values()) {
			ResourceRegistry registry = constraints.getResourceRegistry(resource);
			File fldrRsrcs = constraints.getResourceFolder(resource);
			// Each run empties and removes the resource folder so files from an earlier report do
			// not remain. File.delete returns false, without throwing, when the folder is not
			// empty.
			if(fldrRsrcs.exists()) {
				NeoFileUtils.deleteFiles(fldrRsrcs.listFiles());
				fldrRsrcs.delete();
			}
			// The folder is recreated only when something is registered for it.
			if(!registry.isEmpty()) {
				fldrRsrcs.mkdirs();
				// A provider that fails is logged inside createResources and does not abort this
				// loop.
				registry.createResources();
			}
		}
	}

	/**
	 * Creates auxiliary files associated with the underlying transform.
	 * 
	 * @param builder The TransformBuilder for the transform
	 * @throws IOException In case of error creating the file(s)
	 */
	@Internal
	public abstract void createAuxiliaryFiles(T builder) throws IOException;
	
	@Internal
	protected static File getResourcesBaseFolder(File fileDest) {
		// For example, /out/report.html gives /out/report.
		File fldrParent = fileDest.getParentFile();
		return new File(fldrParent, NeoFileUtils.getNameMinusExtension(fileDest));
	}
	
	@Internal
	protected File getDefaultLogoFile() {
		// Resolves to $STAR_HOME/bin/logo.png. If STAR_HOME is unset, getenv returns null and the
		// File constructor throws NullPointerException.
		File fldrBase = new File(System.getenv("STAR_HOME"));
		File fldrBin = new File(fldrBase, "bin");
		return new File(fldrBin, "logo.png");
	}
	
}
