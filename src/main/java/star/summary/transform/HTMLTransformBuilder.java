package star.summary.transform;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Formatter;
import java.util.List;

import javax.imageio.ImageIO;

import star.annotation.Internal;
import star.base.neo.HtmlUtils;
import star.base.neo.NeoFileUtils;
import star.common.RootObject;
import star.summary.ObjectSummary;
import star.summary.OutputFormat;
import star.summary.SimulationSummary;
import star.summary.SummaryElement;

/**
 * Specialized TransformBuilder used in the creation of HTML outputs
 *
 */
@Internal
public final class HTMLTransformBuilder extends TransformBuilder {
	
	/**
	 * The %s receives the summary's presentation name.
	 */
	private static final String REPORT_TITLE_FORMAT =
			"Simcenter STAR-CCM+  %s";
	
	private static final String LOGO_IMAGE_FORMAT =
			"<img class=\"banner-logo\" src=\"%s\"/>";
	
	private static final String PRESENTATION_NAME_FORMAT =
			"<p class=\"summary-title\">%s</p>";
	
	private static final String SESSION_PATH_FORMAT =
			"<p class=\"session-path\">%s</p>";
	
	/**
	 * %tc renders the full date and time using the formatter's default locale.
	 */
	private static final String REPORT_DATE_FORMAT =
			"<p class=\"report-date\">%tc</p>";
	
	/**
	 * Stored without angle brackets. writeContentSpecific wraps it in &lt;/&gt; inside xsl:text
	 * with output escaping disabled, so the transformed output carries a literal DOCTYPE line.
	 */
	private static final String DOCTYPE_SPECIFICATION =
			"!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" "
			+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\"";
	
	
	private File _fileLogo;
	
	private File _fileDefaultStyles;
	
	private final List<URI> _lstStyleSheets = new ArrayList<>();
	
	/**
	 * Constructor.
	 * 
	 * @param constraints The TransformConstraints under which the builder will operate
	 * @param fileDest The destination Report file
	 */
	public HTMLTransformBuilder(TransformConstraints constraints, File fileDest) {
		super(constraints, OutputFormat.HTML, fileDest);
		addTemplates(fileDest.toURI());
	}
	
	/**
	 * Constructor for a builder without constraints; the caller defines the indexes.
	 * 
	 * @param summary The summary to transform
	 * @param uriBase The base URI that resources are referenced relative to
	 * @param uriDcmt The URI of the destination Report file
	 */
	public HTMLTransformBuilder(SimulationSummary summary, URI uriBase, URI uriDcmt) {
		super(summary, OutputFormat.HTML, uriBase, new File(uriDcmt));
		addTemplates(uriDcmt);
	}
	
	private void addTemplates(URI uriDest) {
		// This is the report path relative to the base URI. For example, base file:/out/ with
		// destination file:/out/report.html gives "report.html". It is quoted so that XSLT reads
		// the variable as a string literal, not as an XPath expression.
		String path = getBaseURI().relativize(uriDest).toASCIIString();
		addGlobalVariable("document-path", "\'" + path.replace("'", "%27") + "\'");
		
		addIncludePath(getTemplatesRootPath() + "/html/common.xsl");
		addIncludePath(getTemplatesRootPath() + "/html/Objects.xsl");
		addIncludePath(getTemplatesRootPath() + "/html/Collections.xsl");
		addIncludePath(getTemplatesRootPath() + "/html/NeoInputs.xsl");
	}
	
	/**
	 * Setter used by HTMLReportGenerator for reference to default stylesheet file. 
	 * 
	 * @param f the File
	 */
	void setDefaultStylesFile(File f) {
		this._fileDefaultStyles = f;
	}
	
	/**
	 * Getter for reference to default stylesheet file.
	 * 
	 * @return The file
	 */
	File getDefaultStylesFile() {
		return this._fileDefaultStyles;
	}
	
	/**
	 * Writes nothing when no default stylesheet has been set. The href is relative to the document
	 * base, so the report and its resource folder can be moved together.
	 */
	private void writeStyleSheets(StringBuilder sb) {
		URI uriDcmtBase = getBaseURI();
		
		// default styles...
		if(_fileDefaultStyles != null) {
			URI uriStyles = _fileDefaultStyles.toURI();
			sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"")
			.append(uriDcmtBase.relativize(uriStyles).toASCIIString())
			.append("\"/>");
		}
		for(URI uriStyles : _lstStyleSheets) {
			sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"")
			.append(uriDcmtBase.relativize(uriStyles).toASCIIString())
			.append("\"/>");
		}
	}
	
	/**
	 * Adds a stylesheet that the document links to, after the default one.
	 * 
	 * @param uriStyles The stylesheet's URI
	 */
	public void addStyleSheet(URI uriStyles) {
		_lstStyleSheets.add(uriStyles);
	}
	
	/**
	 * Getter for the logo file referenced by this builder.
	 * 
	 * @return The logo file
	 */
	File getLogoFile() {
		return this._fileLogo;
	}
	
	/**
	 * Setter for the File referenced by this builder as a logo
	 * to be displayed.
	 * 
	 * @param f The logo File
	 */
	void setLogoFile(File f) {
		this._fileLogo = f;
	}
	
	/**
	 * Sets the logo to be displayed from its URI.
	 * 
	 * @param uriLogo The logo's URI
	 */
	public void setLogoURI(URI uriLogo) {
		setLogoFile(new File(uriLogo));
	}

	/**
	 * HTML-specific implementation of the method for writing the content
	 * specific to this type of TransformBuilder.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected void writeContentSpecific(SimulationSummary summary, StringBuilder sb) {
		// The Formatter writes into the same StringBuilder, so formatted text and appended text
		// land in call order.
		Formatter formatter = new Formatter(sb);
		sb.append("<xsl:text disable-output-escaping='yes'>&lt;")
			.append(DOCTYPE_SPECIFICATION)
			.append("&gt;</xsl:text>");
		
		sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
		
		sb.append("<head>");
		sb.append("<title>");
		formatter.format(REPORT_TITLE_FORMAT,
				HtmlUtils.htmlEncode(summary.getPresentationName()));
		sb.append("</title>");
		
		writeStyleSheets(sb);
		
		sb.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>");
		
		sb.append("<base href=\".\"/>");
		
		sb.append("</head>");
		sb.append("<body>");
		
		// The banner and table of contents are written as fixed markup now. The sections are
		// filled in by the write-summary-section template when the transform runs.
		writeBanner(summary, sb);
		
		writeTableOfContents(summary, sb);
		
		/*
		 * Handle the sections...
		 */
		sb.append("<xsl:call-template name=\"write-summary-section\">")
			.append("<xsl:with-param name=\"section-node\" select=\"/RootObjectSummary/SummarySection\"/>")
		.append("</xsl:call-template>");
		
		sb.append("</body>")
			.append("</html>");
	}

	/**
	 * HTML-specific implementation that creates a block that provides an
	 * optional logo representation, as well as document metadata, such
	 * as session name and report time/date. 
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	protected void writeBanner(SimulationSummary summary, StringBuilder sb) {
		sb.append("<div id=\"banner\">")
			.append("<table class=\"banner\">")
				.append("<tbody>")
					.append("<tr class=\"banner\">");
		
		Formatter formatter = new Formatter(sb);
		
		// The logo cell is emitted only when a logo file has been set.
		if(_fileLogo != null) {
			URI uriLogo = _fileLogo.toURI();
			URI uriDcmtBase = getBaseURI();
			sb.append("<td class=\"banner-logo\">");
			
			formatter.format(LOGO_IMAGE_FORMAT,
					uriDcmtBase.relativize(uriLogo).toASCIIString());
			
			sb.append("</td>");
		}
		
		String displayName = summary.getPresentationName();
		
		String sessionPath = RootObject.getInstance(summary).getSessionPath();
		
		sb.append("<td class=\"banner-metadata\">");
		formatter.format(PRESENTATION_NAME_FORMAT, HtmlUtils.htmlEncode(displayName));
		formatter.format(SESSION_PATH_FORMAT, HtmlUtils.htmlEncode(sessionPath));
		formatter.format(REPORT_DATE_FORMAT, new Date());
		sb.append("</td>")
			.append("</tr>")
			.append("</tbody>")
			.append("</table>")
			.append("</div>");
	}

	/**
	 * HTML implementation for table of contents.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected void writeTableOfContents(SimulationSummary summary, StringBuilder sb) {
		Collection<SummaryElement> childElements = summary.getChildElements();
		// No list is written when the summary has no children. Children that are not ObjectSummary
		// instances get no entry; their subtrees are listed at their level.
		if(!childElements.isEmpty()) {
			URI uriDcmtBase = getBaseURI();
			sb.append("<ul>");
			for(SummaryElement elmtChild : childElements) {
				writeTableOfContents(elmtChild, sb, uriDcmtBase);
			}
			sb.append("</ul>");
		}
	}
	
	/**
	 * Recursive. Each entry links to the report file with the object key as fragment, e.g.
	 * "report.html#12". The entry text is HTML-encoded, and each nested level gets its own <ul>.
	 */
	private void writeTableOfContents(SummaryElement element, StringBuilder sb, URI uriDcmtBase) {
		if(!(element instanceof ObjectSummary)) {
			element.getChildElements().forEach(child -> writeTableOfContents(child, sb, uriDcmtBase));
			return;
		}
		ObjectSummary summary = (ObjectSummary) element;
		URI uriDcmt = getDestinationFile().toURI();
		sb.append("<li class=\"toc-summary-name\">")
			.append("<a href=\"")
			.append(uriDcmtBase.relativize(uriDcmt).toASCIIString())
			.append("#")
			.append(summary.getObjectKeyAsString())
			.append("\">")
			.append(HtmlUtils.htmlEncode(summary.getPresentationName()))
			.append("</a>")
			.append("</li>");
		
		Collection<SummaryElement> childElements = summary.getChildElements();
		if(!childElements.isEmpty()) {
			sb.append("<ul>");
			childElements.forEach(childSummary -> writeTableOfContents(childSummary, sb, uriDcmtBase));
			sb.append("</ul>");
		}
	}
	
	/**
	 * Requires setLogoFile to have been called first. The source is re-encoded in the format named
	 * by its extension.
	 */
	public void createLogoFile(final File fileSource) throws IOException {
		if(_fileLogo.exists()) {
			_fileLogo.delete();
		}
		File fldrLogoParent = _fileLogo.getParentFile();
		fldrLogoParent.mkdirs();
		BufferedImage image = ImageIO.read(fileSource);
		String imageTypeDscpt = NeoFileUtils.getExtension(fileSource);
		ImageIO.write(image, imageTypeDscpt, _fileLogo);
	}

}
