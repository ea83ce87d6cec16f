/*
 * Assembles an XSLT 1.0 stylesheet as text and turns it into a JAXP Transformer or a parsed DOM
 * document. Subclasses and callers register imports, includes, xsl:key indexes and global
 * variables, then build. The constraints constructor predefines keys over the source document that
 * TransformConstraints lays out, while the other constructor leaves the indexes to the caller.
 * Import and include paths are stored raw and resolved through the current ResourceLocator only
 * when content is built, so setResourceLocator must be called before building. Each build
 * regenerates the whole text, and subclasses supply the body of the root template.
 */
package star.summary.transform;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Formatter;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import star.annotation.Internal;
import star.base.neo.NeoErrorManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.summary.OutputFormat;
import star.summary.SimulationSummary;

///////////////////////////////////////////////////////////////////////////////
/**
 * Builder of a transform document.
 */
@Internal
public abstract class TransformBuilder
{
    /////////////////////////////////////////////////////////////////
    // CONSTANTS
    private static final String OUTPUT_METHOD_FORMAT = "<xsl:output method=\"%s\"/>";    
    /**
     * Each format is filled by a Formatter and appended to the stylesheet text; values are
     * inserted as given, without XML escaping.
     */
    private static final String IMPORT_PATH_FORMAT = "<xsl:import href=\"%s\"/>";
    private static final String INCLUDE_PATH_FORMAT = "<xsl:include href=\"%s\"/>";
    private static final String GLOBAL_VARIABLE_FORMAT = "<xsl:variable name=\"%s\" select=\"%s\"/>";
    @StarField("Error writing 'import' path")
    private static final String IMPORT_PATH_WRITE_ERROR = Localizer.getField("IMPORT_PATH_WRITE_ERROR");
    @StarField("Error writing 'include' path")
    private static final String INCLUDE_PATH_WRITE_ERROR = Localizer.getField("INCLUDE_PATH_WRITE_ERROR");
    /**
     * Absolute class-path location; the leading slash makes the default locator resolve it from
     * the class path root rather than from this package.
     */
    private static final String TEMPLATES_ROOT = "/star/summary/templates";
    
    /////////////////////////////////////////////////////////////////
    // MEMBERS
    private final List<String> _lstImportPaths = new ArrayList<>();
    /**
     * Raw include paths, kept in insertion order like the import paths and resolved only at build
     * time; a duplicate produces its own element.
     */
    private final List<String> _lstIncludePaths = new ArrayList<>();
    private final OutputFormat _outputMethod;
    /**
     * Each entry becomes one xsl:key element, written in the order it was defined.
     */
    private final List<TransformIndex> _lstIndices = new ArrayList<>();
    /**
     * Sorted by name, so variables are emitted alphabetically; adding a name again replaces its
     * select expression.
     */
    private final Map<String,String> _mapGlobalVariables = new TreeMap<>();
    /**
     * Null when built with the constructor that takes the summary and base URI.
     */
    private final TransformConstraints _constraints;
    private final File _fileDest;
    /**
     * Set only by the constructor without constraints, which gives the base URI and the summary
     * directly.
     */
    private final URI _uriBase;
    private final SimulationSummary _summary;
    private ResourceLocator _locator = new DefaultResourceLocator();

    /////////////////////////////////////////////////////////////////
    // STATIC MEMBERS
    private static final Logger MESSAGE_LOGGER = Logger.getLogger(TransformBuilder.class.getName());
    /**
     * Maps each resource kind to the name of the key that looks up its registry members; EnumMap
     * iterates in enum declaration order, so the keys are defined in that order.
     */
    private static final EnumMap<ReportGenerator.Resource,String> RESOURCE_INDEX_NAMES;
    
    static
    {
        RESOURCE_INDEX_NAMES = new EnumMap<>(ReportGenerator.Resource.class);
        RESOURCE_INDEX_NAMES.put(ReportGenerator.Resource.ReportContent, "lookup-summary-report");
        RESOURCE_INDEX_NAMES.put(ReportGenerator.Resource.ViewImage, "lookup-summary-image");
    }

    /////////////////////////////////////////////////////////////////
    // CONSTRUCTION
    protected TransformBuilder(
        TransformConstraints constraints, 
        OutputFormat method,
        File fileDest)
    {
        _outputMethod = method;
        _fileDest = fileDest;
        _constraints = constraints;
        _uriBase = null;
        _summary = null;
        
        // Define indexes.
        this.defineIndex(
            "locate-target-node", 
            constraints.getObjectModelPath() + "/RootObject//*",
            "@objectKey");
        this.defineIndex(
            "lookup-registry-member", 
            constraints.getDefaultSectionPath() + "/SummaryElements//*",
            "@targetObject");
        for (ReportGenerator.Resource resource : RESOURCE_INDEX_NAMES.keySet())
        {
            final String strName = RESOURCE_INDEX_NAMES.get(resource);
            // The registry supplies the expression used as the key value, and the constraints
            // build the XPath of the registry's member elements.
            final ResourceRegistry rgsty = constraints.getResourceRegistry(resource);
            final String strElmtPath = constraints.getRegistryMemberPath(rgsty);
            final String strIdentifier = rgsty.getInstanceSpecifier();
            this.defineIndex(strName, strElmtPath, strIdentifier);
        }
    }
    
    /**
     * Builder for a transform of the given summary without constraints: the caller defines the
     * indexes and gives the base URI that resources are written relative to.
     */
    protected TransformBuilder(
        SimulationSummary summary,
        OutputFormat method,
        URI uriBase,
        File fileDest)
    {
        _outputMethod = method;
        _fileDest = fileDest;
        _constraints = null;
        _uriBase = uriBase;
        _summary = summary;
    }
    
    /////////////////////////////////////////////////////////////////
    // PROPERTIES
    /**
     * Defines the <code>ResourceLocator</code> that will be used to retrieve
     * resources referenced within the transform. The default locator resolves
     * resources through the class loader.
     * @param locator <code>ResourceLocator</code> instance that will be used to 
     * retrieve resources referenced within the transform.
     */
    public void setResourceLocator(ResourceLocator locator)
    {
        _locator = locator;
    }
    
    protected File getDestinationFile()
    {
        return _fileDest;
    }
    
    public TransformConstraints getSourceRepository()
    {
        return _constraints;
    }
    
    protected URI getBaseURI()
    {
        // Constraints take precedence; without them, the URI given to the second constructor is
        // returned.
        return _constraints != null ? _constraints.getBaseURI() : _uriBase;
    }
    
    /////////////////////////////////////////////////////////////////
    // METHODS
    public final void defineIndex(String strName, String strPath, String strIdentifier)
    {
        _lstIndices.add(new TransformIndex(strName, strPath, strIdentifier));
    }
    
    protected final void addImportPath(String strPath)
    {
        _lstImportPaths.add(strPath);
    }
    
    protected final void addGlobalVariable(String strName, String strSelect)
    {
        _mapGlobalVariables.put(strName, strSelect);
    }
    
    protected final void addIncludePath(String strPath)
    {
        _lstIncludePaths.add(strPath);
    }

    /**
     * Protected so a subclass can change how the keys are written; the base writes each index in
     * definition order.
     */
    protected void writeIndices(StringBuilder sbrContent)
    {
        for (TransformIndex idx : _lstIndices)
            idx.writeTransformSegment(sbrContent);
    }
    
    private void writeOutputMethod(StringBuilder sbrContent)
    {
        Formatter fmtr = new Formatter(sbrContent);
        fmtr.format(OUTPUT_METHOD_FORMAT, _outputMethod.toString());
    }
    
    /**
     * Compiles the XSLT document.
     * @return <code>String</code> content of the XSLT document.
     */
    private String buildTransformContent(SimulationSummary summary)
    {
        // Order matters: XSLT 1.0 requires xsl:import elements to be the first children of
        // xsl:stylesheet, so they are written before the output method, keys, variables and
        // includes.
        StringBuilder sbrContent = new StringBuilder();
        sbrContent.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sbrContent.append("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\">");
        this.writeImportPaths(sbrContent);
        this.writeOutputMethod(sbrContent);
        this.writeIndices(sbrContent);
        this.writeGlobalVariables(sbrContent);
        this.writeIncludePaths(sbrContent);
        // The subclass content becomes the body of the single template matching the document root.
        sbrContent.append("<xsl:template match=\"/\">");
        this.writeContentSpecific(summary, sbrContent);
        sbrContent.append("</xsl:template>");
        sbrContent.append("</xsl:stylesheet>");
        return sbrContent.toString();
    }
    
    protected abstract void writeContentSpecific(SimulationSummary summary,
        StringBuilder sbrDest);
    
    public void printContent(SimulationSummary summary, PrintWriter pwrDest)
    {
        final String strContent = this.buildTransformContent(summary);
        pwrDest.write(strContent);
    }
    
    private void writeGlobalVariables(StringBuilder sbrContent)
    {
        Formatter fmtr = new Formatter(sbrContent);
        // Names come out in TreeMap order, and each select text is written verbatim as an XPath
        // expression in the attribute.
        for (String strName : _mapGlobalVariables.keySet())
            fmtr.format(GLOBAL_VARIABLE_FORMAT, strName, _mapGlobalVariables.get(strName));
    }
    
    private void writeImportPaths(StringBuilder sbrContent)
    {
        Formatter fmtr = new Formatter(sbrContent);
        for (String strPath : _lstImportPaths)
        {
            try
            {
                // A path the locator cannot resolve is logged and skipped, so the stylesheet is
                // still built without that import.
                final URI uriResolved = _locator.findResource(strPath);
                fmtr.format(IMPORT_PATH_FORMAT, uriResolved.toASCIIString());
            }
            catch (URISyntaxException use)
            {
                MESSAGE_LOGGER.log(
                    NeoErrorManager.EXCEPTION_WITH_DETAILS,
                        IMPORT_PATH_WRITE_ERROR,
                        use);
            }
        }
    }
    
    private void writeIncludePaths(StringBuilder sbrContent)
    {
        Formatter fmtr = new Formatter(sbrContent);
        for (String strPath : _lstIncludePaths)
        {
            try
            {
                // Handled the same way as imports: an unresolved include is logged and left out
                // instead of failing the build.
                final URI uriResolved = _locator.findResource(strPath);
                fmtr.format(INCLUDE_PATH_FORMAT, uriResolved.toASCIIString());
            }
            catch (URISyntaxException use)
            {
                MESSAGE_LOGGER.log(
                    NeoErrorManager.EXCEPTION_WITH_DETAILS,
                        INCLUDE_PATH_WRITE_ERROR,
                        use);
            }
        }
    }
    
    protected final String getTemplatesRootPath()
    {
        return TEMPLATES_ROOT;
    }
    
    @Internal
    public Transformer buildTransform(SimulationSummary summary) throws TransformerConfigurationException
    {
        // The stylesheet is read from memory with no system ID, so its import and include hrefs
        // resolve only because they are written as absolute URIs from the locator; each call
        // creates a new factory and compiles again.
        final String strContent = this.buildTransformContent(summary);
        StringReader rdrTransform = new StringReader(strContent);
        Source src = new StreamSource(rdrTransform);
        TransformerFactory fctyTrsfm = TransformerFactory.newInstance();        
        return fctyTrsfm.newTransformer(src);
    }
    
    /**
     * Builds the transform of the summary given to the constructor.
     */
    @Internal
    public Transformer buildTransform() throws TransformerConfigurationException
    {
        // Uses the summary stored by the second constructor; with the constraints constructor that
        // field is null, and null is passed on to writeContentSpecific.
        return this.buildTransform(_summary);
    }
    
    @Internal
    public Document createTransformDocument(SimulationSummary summary) 
        throws TransformerConfigurationException, SAXException, IOException, ParserConfigurationException
    {
        // Instead of compiling, parses the generated text as plain XML with the factory's default
        // settings; malformed content surfaces as SAXException.
        final String strContent = this.buildTransformContent(summary);
        StringReader rdrTransform = new StringReader(strContent);
        InputSource src = new InputSource(rdrTransform);
        DocumentBuilderFactory fctyDcmtBuilder = DocumentBuilderFactory.newInstance();
        return fctyDcmtBuilder.newDocumentBuilder().parse(src);
    }
    
    /**
     * Subclass hook that appends banner markup; buildTransformContent does not call it directly,
     * so writeContentSpecific decides where the banner appears.
     */
    protected abstract void writeBanner(
        SimulationSummary summary, 
        StringBuilder sbrContent);
    
    /**
     * Writes the table of content as an XSL transform template.
     */
    protected abstract void writeTableOfContents(
        SimulationSummary summary, 
        StringBuilder sbrContent);
    
    /**
     * Default <code>ResourceLocator</code> implementation which delegates
     * the resolution of resources to 'getResource' methods of the instance
     * <code>Class</code>.
     */
    private class DefaultResourceLocator
        implements ResourceLocator
    {
        @Override
        public URI findResource(String strPath) throws URISyntaxException
        {
            // getClass() is this nested locator class: a path starting with "/" resolves from the
            // class path root, and any other path resolves against this package. Class.getResource
            // returns null when the path is not found, which is reported as URISyntaxException.
            final URL urlResource = getClass().getResource(strPath);
            if (urlResource == null)
                throw new URISyntaxException(strPath, "Resource not found");
            // toURI can itself throw URISyntaxException for a URL that is not a valid URI, and
            // callers handle that the same way as a missing resource.
            return urlResource.toURI();
        }
    }
}
