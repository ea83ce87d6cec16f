/*
 * Builds, from a simulation summary, the DOM source document that generated stylesheets run
 * against, and describes its layout to TransformBuilder. createInstance creates a
 * RootObjectSummary root holding an ObjectModel element, a SummarySection with SummaryElements,
 * and one registry element per resource kind. It then walks the summary tree to fill the model and
 * summary elements, and walks it again to register resource files for each kind. The path methods
 * return XPath strings matching this layout, which TransformBuilder uses to define its keys, and
 * createTransformSource exposes the document to the transform.
 */
package star.summary.transform;

import java.io.File;
import java.net.URI;
import java.util.EnumMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.RootObject;
import star.common.dom.AbstractObjectModelWriter;
import star.common.dom.ObjectModel;
import star.summary.ObjectSummary;
import star.summary.ResourceProvider;
import star.summary.SimulationSummary;
import star.summary.SummaryElement;

///////////////////////////////////////////////////////////////////////////////
/**
 * Encapsulates the state of an object model and summary adequate to a
 * specific transform document.
 */
@Internal
public class TransformConstraints
{
    /////////////////////////////////////////////////////////////////
    // CONSTANTS
    private static final String SUMMARY_TAGNAME = "RootObjectSummary";
    private static final String OBJECT_MODEL_TAGNAME = "ObjectModel";
    private static final String SECTION_TAGNAME = "SummarySection";
    private static final String SUMMARY_ELEMENTS_TAGNAME = "SummaryElements";
    private static final String OBJECT_SUMMARY_TAGNAME = "ObjectSummary";        
    private static final String TARGET_OBJECT_ATTRIBUTE = "targetObject";
    private static final String OBJECTKEY_ATTRIBUTE = "objectKey";
    private static final String DISPLAY_NAME_ATTRIBUTE = "displayName";
    private static final String SUMMARY_TYPE_ATTRIBUTE = "summaryType";
    private static final String SUMMARY_CLASS_SUFFIX = "Summary";
    
    /////////////////////////////////////////////////////////////////
    // MEMBERS
    private static DocumentBuilder DOCUMENT_BUILDER;
        
    private final Document _document;
    private final ObjectModel _objectModel;
    private final URI _uriBase;
    /**
     * Destination folder and registry for each resource kind; createResourceRegistry fills both
     * maps together.
     */
    private final EnumMap<ReportGenerator.Resource,File> _mapResourceFolders
        = new EnumMap<>(ReportGenerator.Resource.class);
    private final EnumMap<ReportGenerator.Resource,ResourceRegistry> _mapRegistries
        = new EnumMap<>(ReportGenerator.Resource.class);
        
    /////////////////////////////////////////////////////////////////
    // CONSTRUCTION
    @Internal
    public static TransformConstraints createInstance(
        SimulationSummary summary, 
        File folderDest,
        String strImplicitFolder) 
        throws ParserConfigurationException
    {
        // Create the document instances
        final Document document = getDocumentBuilderInstance().newDocument();
        // Resulting layout: RootObjectSummary holds ObjectModel and SummarySection, and
        // SummarySection holds SummaryElements; registry elements are added under
        // RootObjectSummary later.
        final Element elmtRootSummary = document.createElement(SUMMARY_TAGNAME);
        document.appendChild(elmtRootSummary);
        final Element elmtObjectModel = document.createElement(OBJECT_MODEL_TAGNAME);
        elmtRootSummary.appendChild(elmtObjectModel);
        final Element elmtDefaultSection = document.createElement(SECTION_TAGNAME);
        elmtRootSummary.appendChild(elmtDefaultSection);

        // Create the component summaries node.
        final Element elmtComponents = document.createElement(SUMMARY_ELEMENTS_TAGNAME);
        elmtDefaultSection.appendChild(elmtComponents);

        // Create object model.
        final RootObject root = RootObject.getInstance(summary);
        final ObjectModel model = new ObjectModel(root, elmtObjectModel);
        
        // Resources go into a subfolder of the destination, while the base URI is the destination
        // itself. For destination out and implicit folder Run, files land under
        // out/Run/<descriptor>, and each registry receives the URI of out.
        final File folderResources = new File(folderDest, strImplicitFolder);
        final URI uriBase = folderDest.toURI();
        
        final TransformConstraints constraints = new TransformConstraints(
            document, uriBase, model);
        // The summary tree is processed before the resources, so the registry elements follow
        // SummarySection inside the root element.
        constraints.processComponent(summary, model, elmtComponents);
        constraints.processResources(summary, folderResources, elmtRootSummary);
        
        return constraints;
    }
    
    @Internal
    public static TransformConstraints createInstance(
        SimulationSummary summary, 
        File folderDest)
        throws ParserConfigurationException
    {
        // The summary's presentation name is used as the implicit resource folder.
        return createInstance(summary, folderDest, summary.getPresentationName());
    }
    
    private TransformConstraints(
        Document document, 
        URI uriBase,
        ObjectModel model)
    {
        _document = document;
        _uriBase = uriBase;
        _objectModel = model;
    }
    
    /////////////////////////////////////////////////////////////////
    // METHODS
    private static DocumentBuilder getDocumentBuilderInstance()
        throws ParserConfigurationException
    {
        // Created on the first call and stored in the static field, so every later call and every
        // instance reuses the same DocumentBuilder.
        if (DOCUMENT_BUILDER == null)
        {
            final DocumentBuilderFactory fctyDcmtBuilder = DocumentBuilderFactory.newInstance();
            DOCUMENT_BUILDER = fctyDcmtBuilder.newDocumentBuilder();
        }
        return DOCUMENT_BUILDER;
    }
    
    private ResourceRegistry createResourceRegistry(
        ReportGenerator.Resource resource, 
        File fldrRsrcs,
        Element elmtParent)
    {
        String strRgstyDscpt = resource.getTagName();
        // Raw Class taken from the resource kind; registerSummaryResources tests summary elements
        // against it to find providers of this kind.
        final Class cls = resource.getProviderClass();        
        final Element elmtRgsty = _document.createElement(strRgstyDscpt);
        elmtParent.appendChild(elmtRgsty);
        final ResourceRegistry rgsty = new ResourceRegistry(
            elmtRgsty, 
            _uriBase,
            cls);
        // Registering a kind again replaces its map entries but leaves the earlier registry
        // element in the document.
        _mapRegistries.put(resource, rgsty);
        _mapResourceFolders.put(resource, fldrRsrcs);
        return rgsty;
    }
        
    /**
     * Obtains the XPath specifier for the object model.
     * @return <code>String</code>
     */
    String getObjectModelPath()
    {
        // With the tag constants this gives /RootObjectSummary/ObjectModel, matching the elements
        // created in createInstance.
        return "/" + SUMMARY_TAGNAME + "/" + OBJECT_MODEL_TAGNAME;
    }
    
    /**
     * Obtains the XPath specifier for the default summary section.
     * @return <code>String</code>
     */
    final String getDefaultSectionPath()
    {
        return "/" + SUMMARY_TAGNAME + "/" + SECTION_TAGNAME;
    }
        
    /**
     * Obtains the XPath specifier for the members of a registry.
     * @return <code>String</code>
     */
    final String getRegistryMemberPath(ResourceRegistry registry)
    {
        final String strRgstyTag = registry.getDescriptor();
        final String strMemberTag = registry.getMemberTagName();
        // For a registry with descriptor D and member tag M the result is /RootObjectSummary/D/M.
        // Registry elements are created directly under the root, so this matches only when the
        // descriptor equals the element tag name the registry was created with.
        return "/" + SUMMARY_TAGNAME + "/" + strRgstyTag + "/" + strMemberTag;
    }
    
    public File getResourceFolder(ReportGenerator.Resource resource)
    {
        // Null for a kind that processResources has not registered.
        return _mapResourceFolders.get(resource);
    }
    
    /**
     * Obtains the resource registry for the specified type of resource.
     * @param resource <code>Resource</code> type descriptor of the registry 
     * to retrieve.
     * @return The <code>ResourceRegistry</code> reference. 
     */
    ResourceRegistry getResourceRegistry(ReportGenerator.Resource resource)
    {
        return _mapRegistries.get(resource);
    }
    
    URI getBaseURI()
    {
        return _uriBase;
    }

    @Internal
    public Document getDocument()
    {
        return _document;
    }
    
    ObjectModel getObjectModel()
    {
        return _objectModel;
    }
    
    @Internal
    public Source createTransformSource()
    {
        // Wraps the root element rather than the Document node itself.
        return new DOMSource(_document.getDocumentElement());
    }
    
    
    /**
     * Initiates the recursive processing of an object's summary.
     * @param summary <code>SimulationSummary</code> that is the starting point
     * of the processing.
     */
    private void processComponent(SimulationSummary summary, ObjectModel model, Element elmtDest) 
    {
        // One writer and one target registry serve the whole walk; the registry's root is the
        // top-level summary, so depths are counted from it.
        ObjectSummaryWriter summaryWriter = new ObjectSummaryWriter();
        final SummaryTargetsRegistry targetsRegistry = new SummaryTargetsRegistry(summary);
        this.processComponent(model, summaryWriter, summary, elmtDest, targetsRegistry);
    }
    
    private void processResources(
        SimulationSummary summary,
        File fldrResources,
        Element elmtParent)
    {
        // Create resource registries.
        for (ReportGenerator.Resource resource : ReportGenerator.Resource.values())
        {
            // Each kind gets its own subfolder named by its descriptor, and every kind gets a
            // registry element even when no summary element provides that kind.
            final File fldrResourceType = new File(
                fldrResources, resource.getDescriptor());
            final ResourceRegistry rgstyResource = this.createResourceRegistry(
                resource, fldrResourceType, elmtParent);

            this.registerSummaryResources(summary, fldrResourceType, rgstyResource);
        }
    }

    private void registerSummaryResources(
        SummaryElement summaryElement,
        File fldrDest,
        ResourceRegistry registry)
    {
        // Recursion stops at a provider: the subtree below a matching element is not searched for
        // further providers of the same kind.
        summaryElement.getChildElements().forEach((childElement) ->
        {
            if (registry.getProviderClass().isAssignableFrom(childElement.getClass()))
            {
                ResourceProvider provider = (ResourceProvider)childElement;
                // A provider that declines is neither registered nor searched below.
                if (provider.shouldProvideResource())
                {
                    File fileDest = provider.getResourceFile(fldrDest);
                    registry.registerResource(provider, fileDest);
                }
            }
            else
            {
                this.registerSummaryResources(childElement, fldrDest, registry);
            }
        }); 
    }
    
    /**
     * Provides the recursive processing of an object's summary.
     */
    private void processComponent(
        ObjectModel model,
        ObjectSummaryWriter summaryWriter,
        SummaryElement summary, 
        Element elmtDest,
        SummaryTargetsRegistry targetsRegistry)
    {
        // Only ObjectSummary children produce elements. Any other child produces no element, and
        // its subtree is processed into the same destination element.
        for (SummaryElement childSummary : summary.getChildElements())
        {
            Element elmtChildCmpnt = null;
            if (childSummary instanceof ObjectSummary)
            {
                final ObjectSummary objSummary = (ObjectSummary)childSummary;
                final ClientServerObject targetObject = objSummary.getTargetObject();
                // The target object is added to the object model so that the summary element can
                // refer to it by key.
                model.add(targetObject);
                elmtChildCmpnt = model.createEmptyElement(elmtDest, OBJECT_SUMMARY_TAGNAME);
                elmtChildCmpnt.setAttribute(TARGET_OBJECT_ATTRIBUTE, targetObject.getObjectKeyAsString());
                summaryWriter.writeToObjectModel(model, objSummary, elmtChildCmpnt);
                // The registry keeps the first summary registered for each target, which in this
                // depth-first, pre-order walk is the first one in document order.
                targetsRegistry.register(objSummary);
            }
            
            if (elmtChildCmpnt != null)
            {
                // objectKey is the summary's own key, while targetObject, set above, is the key of
                // the object the summary describes.
                elmtChildCmpnt.setAttribute(OBJECTKEY_ATTRIBUTE, childSummary.getObjectKeyAsString());
                elmtChildCmpnt.setAttribute(DISPLAY_NAME_ATTRIBUTE, childSummary.getPresentationName());
                // Children of an ObjectSummary nest inside that summary's own SummaryElements
                // element, mirroring the summary tree.
                final Element elmtChildren = model.createEmptyElement(elmtChildCmpnt, SUMMARY_ELEMENTS_TAGNAME); 
                this.processComponent(model, summaryWriter, childSummary, elmtChildren, targetsRegistry);
            }
            else
            {
                this.processComponent(model, summaryWriter, childSummary, elmtDest, targetsRegistry);
            }
        }
    }
    
    /**
     * Obtains the name of the class of specifications for the specified
     * component to be applied as an attribute on the DOM element it produces.
     * @param objectSummary Source <code>ObjectSummary</code> instance.
     * @return <code>String</code> name of the value type of the summary.
     */
    private final String getSummaryValueType(final ObjectSummary objectSummary)
    {
        String strValueType = objectSummary.getClass().getSimpleName();
        // Strips the Summary suffix from the simple class name, so ViewSummary gives View; a class
        // named just Summary gives iChPos 0 and keeps its full name.
        if (strValueType.endsWith(SUMMARY_CLASS_SUFFIX))
        {
            int iChPos = strValueType.length() - SUMMARY_CLASS_SUFFIX.length();
            if (iChPos > 0)
                strValueType = strValueType.substring(0, iChPos);
        }

        return strValueType;
    }
    
    /////////////////////////////////////////////////////////////////
    // NESTED TYPES
    private class ObjectSummaryWriter
        extends AbstractObjectModelWriter<ObjectSummary>
    {
        @Override
        protected void writeToObjectModel(
            ObjectModel model,
            ObjectSummary source, 
            Element element)
        {
            final String strSummaryType = getSummaryValueType(source);
            if (strSummaryType != null)
            {
                element.setAttribute(SUMMARY_TYPE_ATTRIBUTE, strSummaryType);
            }
            
            // The base writer supplies the property elements; the summaryType attribute is set
            // before them.
            this.appendPropertyElements(model, element, source);
        }
    }
}
