/*
 * Maps each summary's object key to the URI of a resource file, relative to a base URI, and writes
 * the entries into the source document as ResourcePath elements. The transform can look these up
 * by the objectKey attribute named by getInstanceSpecifier.
 */
package star.summary;

import java.io.File;
import java.net.URI;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;

@Internal
public class ResourceRegistry<T extends ObjectSummary> {

   private static final String OBJECTKEY_ATTRIBUTE = "objectKey";
   
   private static final String INSTANCE_SPECIFIER = "@" + OBJECTKEY_ATTRIBUTE;
   
   private static final String BASE_URI_ATTRIBUTE = "baseURI";

   /**
    * A TreeMap gives entries in key order, and adding a second file for the same key replaces the
    * first.
    */
   private final Map<ClientServerObjectKey, URI> _mapResources;

   private static final String RESOURCE_TAGNAME = "ResourcePath";

   private final String _dscpt;
   private final URI _uriBase;

   public ResourceRegistry(String dscpt, URI uriBase) {
      _mapResources = new TreeMap<>();
      _dscpt = dscpt;
      _uriBase = uriBase;
   }

   /**
    * Relativizes against the base, so base "file:/out/" and file "file:/out/run/images/a.png" give
    * "run/images/a.png". A file outside the base keeps its absolute URI.
    */
   public void add(T summary, File f) {
      URI uri = _uriBase.relativize(f.toURI());
      _mapResources.put(summary.getObjectKey(), uri);
   }

   public boolean isEmpty() {
      return _mapResources.isEmpty();
   }

   public String getDescriptor() {
      return _dscpt;
   }

   /**
    * Each entry becomes a ResourcePath element with an objectKey attribute and the relative URI as
    * text. The base URI goes on the container so the relative URIs can be resolved.
    */
   public void writeToObjectModel(Element element) {
      Document dcmtOwner = element.getOwnerDocument();
      for (ClientServerObjectKey key : _mapResources.keySet()) {
         Element elementResource = dcmtOwner.createElement(RESOURCE_TAGNAME);
         elementResource.setAttribute(OBJECTKEY_ATTRIBUTE, key.getObjectKeyAsString());
         elementResource.setTextContent(_mapResources.get(key).toASCIIString());
         element.appendChild(elementResource);
      }
      element.setAttribute(BASE_URI_ATTRIBUTE, _uriBase.toASCIIString());
	}
   
   public String getInstanceSpecifier() {
      return INSTANCE_SPECIFIER;
   }
   
   public String getMemberTagName() {
      return RESOURCE_TAGNAME;
   }
}
