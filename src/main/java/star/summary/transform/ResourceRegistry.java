/*
 * Records, for one kind of resource, which ResourceProvider writes which file, and mirrors each
 * record as a ResourcePath child of a DOM element so the XSL transform can look up a file path by
 * object key. ReportGenerator.generateOutput runs the transform first, and then calls
 * createResources only when the registry is non-empty, after clearing and recreating the resource
 * folder, so that each provider writes its own file.
 */
package star.summary.transform;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import star.base.neo.NeoErrorManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.summary.ResourceProvider;

/**
 * Class for registration of resource objects associated with ObjectSummary instances.
 *
 */
final class ResourceRegistry {
	
	@StarField("Error creating resource")
	private static final String RESOURCE_CREATION_ERROR = Localizer.getField("RESOURCE_CREATION_ERROR");
	
	private static final Logger MESSAGE_LOGGER = Logger.getLogger(ResourceRegistry.class.getName());
	
	private static final String OBJECTKEY_ATTRIBUTE = "objectKey";
	
	/**
	 * XPath attribute step matching the objectKey attribute that every ResourcePath element
	 * carries.
	 */
	private static final String INSTANCE_SPECIFIER = "@" + OBJECTKEY_ATTRIBUTE;
	
	/**
	 * Keyed by provider: registering the same provider twice keeps only the last file here but
	 * appends a second element, and creation order follows HashMap iteration.
	 */
	private final Map<ResourceProvider, File> _mapResources = new HashMap<>();
	
	private static final String RESOURCE_TAGNAME = "ResourcePath";
	
	private final Element _elmtBase;
	
	private final URI _uriBase;
	
	private final Class<? extends ResourceProvider> _providerClass;
	
	ResourceRegistry(Element elmtRsrcs, URI uriBase, Class<? extends ResourceProvider> cls) {
		this._elmtBase = elmtRsrcs;
		this._uriBase = uriBase;
		this._providerClass = cls;
	}
	
	Class<? extends ResourceProvider> getProviderClass() {
		return this._providerClass;
	}
	
	void registerResource(ResourceProvider provider, File fileRsrc) {
		_mapResources.put(provider, fileRsrc);
		Document dcmtOwner = _elmtBase.getOwnerDocument();
		// Relative when the file lies under the base URI, e.g. base file:/out/ and
		// file:/out/run/images/k.png give run/images/k.png; otherwise the absolute URI is kept.
		URI uri = _uriBase.relativize(fileRsrc.toURI());
		Element elementResource = dcmtOwner.createElement(RESOURCE_TAGNAME);
		elementResource.setAttribute(OBJECTKEY_ATTRIBUTE,
				provider.getObjectKeyAsString());
		elementResource.setTextContent(uri.toASCIIString());
		_elmtBase.appendChild(elementResource);
	}
	
	File retrieveResource(ResourceProvider provider) {
		return _mapResources.get(provider);
	}
	
	boolean isEmpty() {
		return _mapResources.isEmpty();
	}
	
	Element getBaseElement() {
		return _elmtBase;
	}
	
	String getDescriptor() {
		return _elmtBase.getTagName();
	}
	
	Collection<ResourceProvider> getResourceProviders() {
		return _mapResources.keySet();
	}
	
	void createResources() {
		for(ResourceProvider provider : getResourceProviders()) {
			File destFile = retrieveResource(provider);
			try {
				provider.createResource(destFile);
			} catch (IOException e) {
				// An IOException is logged and the loop moves on, so one failing provider still
				// leaves the other providers' files written.
				MESSAGE_LOGGER.log(NeoErrorManager.EXCEPTION_WITH_DETAILS, RESOURCE_CREATION_ERROR, e);
			}
		}
	}

	String getInstanceSpecifier() {
		return INSTANCE_SPECIFIER;
	}
	
	String getMemberTagName() {
		return RESOURCE_TAGNAME;
	}
	
}
