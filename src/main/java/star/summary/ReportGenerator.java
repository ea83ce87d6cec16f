/*
 * Base for report generators: it turns a SimulationSummary into a DOM source document that a
 * subclass's transform renders. The document has a RootObjectSummary root holding an ObjectModel
 * element, a SummarySection with TargetObjects and SummaryElements, and then one element per
 * resource registry, named by that registry's descriptor. The path methods build XPath strings
 * that match this layout, for use as transform index paths. Subclasses must create their
 * registries through createResourceRegistry before calling createTransformSource, because only
 * registries in the shared map are written.
 */
package star.summary;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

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

public abstract class ReportGenerator {

   private static final String OBJECT_MODEL_TAGNAME     = "ObjectModel";
   public static final String REPORT_REGISTRY_TAGNAME = "ReportContentRegistry";
   public static final String IMAGE_REGISTRY_TAGNAME = "SummaryImages";
   public static final String SUMMARY_TAGNAME = "RootObjectSummary";

   private static final String SECTION_TAGNAME = "SummarySection";

   private static final String OBJECT_SUMMARY_TAGNAME = "ObjectSummary";
   private static final String OBJECTKEY_ATTRIBUTE = "objectKey";
   private static final String DISPLAY_NAME_ATTRIBUTE = "displayName";
   private static final String SUMMARY_TYPE_ATTRIBUTE = "summaryType";
   private static final String TARGET_OBJECT_ATTRIBUTE = "targetObject";
   private static final String SUMMARY_ELEMENTS_TAGNAME = "SummaryElements";
   private static final String TARGET_OBJECTS_TAGNAME = "TargetObjects";
   private static final String SUMMARY_CLASS_SUFFIX = "Summary";

   /**
    * Created again on each createTransformSource call and used by processComponent during that
    * call.
    */
   private ObjectSummaryWriter _writerObjectSummary; 

   /**
    * Keyed by descriptor, so creating a second registry with the same descriptor replaces the
    * first in the map.
    */
   private final Map<String, ResourceRegistry<? extends ObjectSummary>> _mapResourceRegistries;

   private final SimulationSummary _summary;

   protected ResourceRegistry getResourceRegistry(String tagName) {
      return _mapResourceRegistries.get(tagName);
   }

   protected SimulationSummary getSimulationSummary() {
      return _summary;
   }

   private SummaryTargetsRegistry _rgstyTargets;

   protected ReportGenerator(SimulationSummary summary) {
      _mapResourceRegistries = new HashMap<>();
      _summary = summary;
   }

   abstract void generateOutput(File fileDest);

   /**
    * The descriptor is used both as the map key and as the name of the element written into the
    * source document.
    */
   protected ResourceRegistry createResourceRegistry(String dscpt, URI uriBase) {
      ResourceRegistry registry = new ResourceRegistry(dscpt, uriBase);
      _mapResourceRegistries.put(dscpt, registry);
      return registry;
   }
   
   /**
    * For example, this returns "/RootObjectSummary/ObjectModel", matching the element that
    * createTransformSource appends to the root.
    */
   protected final String getObjectModelPath() {
      return "/" + SUMMARY_TAGNAME + "/" + OBJECT_MODEL_TAGNAME;
   }

   protected final String getResourceRegistryPath(ResourceRegistry registry) {
      return "/" + SUMMARY_TAGNAME + "/" + registry.getDescriptor();
   }

   protected final String getRegistryMemberPath(ResourceRegistry registry) {
      return getResourceRegistryPath(registry) + "/" + registry.getMemberTagName();
   }

   protected final String getDefaultTargetObjectsPath() {
      return "/" + SUMMARY_TAGNAME + "/" + SECTION_TAGNAME + "/" + TARGET_OBJECTS_TAGNAME;
   }

   /**
    * Resolves STAR_HOME/bin/logo.png. STAR_HOME must be set, since File's constructor throws
    * NullPointerException for a null path.
    */
   protected File getDefaultLogoFile() {
      File fldrBase = new File(System.getenv("STAR_HOME"));
      File fldrBin = new File(fldrBase,"bin");
      return new File(fldrBin, "logo.png");
   }
   
   /**
    * Builds a new in-memory document on each call. The order of steps matters: summaries are
    * walked first, which fills the object model and the target registry, and only then are the
    * registries and targets written out.
    */
   @Internal
   protected Source createTransformSource() throws ParserConfigurationException {
      DocumentBuilderFactory fctyDcmtBuilder = DocumentBuilderFactory.newInstance();
      DocumentBuilder dcmtBuilder = fctyDcmtBuilder.newDocumentBuilder();
      Document document = dcmtBuilder.newDocument();

      Element elmtRootSummary = document.createElement(SUMMARY_TAGNAME);
      document.appendChild(elmtRootSummary);

      Element elmtObjectModel = createEmptyElement(elmtRootSummary, OBJECT_MODEL_TAGNAME);

      RootObject root = RootObject.getInstance(_summary);
      ObjectModel model = new ObjectModel(root, elmtObjectModel);

      // Create the section to contain the summary elements

      Element elmtSection = createEmptyElement(elmtRootSummary, SECTION_TAGNAME);

      // Initialize the component registries

      _writerObjectSummary = new ObjectSummaryWriter();
      // A fresh targets registry per call keeps summaries from earlier calls out of the
      // TargetObjects element.
      _rgstyTargets = new SummaryTargetsRegistry(_summary);

      Element elmtTargets = model.createEmptyElement(elmtSection, TARGET_OBJECTS_TAGNAME);
      Element elmtCmpnts = model.createEmptyElement(elmtSection, SUMMARY_ELEMENTS_TAGNAME);

      processComponent(model, _summary, elmtCmpnts);

      // HashMap iteration order is unspecified, so the order of registry elements under the root
      // can vary between runs.
      _mapResourceRegistries.keySet().stream().forEach(key -> {
         Element elmtRegistry = createEmptyElement(elmtRootSummary, key);
         _mapResourceRegistries.get(key).writeToObjectModel(elmtRegistry);
      });

      // Runs last so that every summary registered during processComponent is listed.
      _rgstyTargets.writeToSourceDocument(elmtTargets);

      return new DOMSource(document.getDocumentElement());
   }

   private Element createEmptyElement(Element parent, String tagName) {
      Document dcmtOwner = parent.getOwnerDocument();
      Element element = dcmtOwner.createElement(tagName);
      parent.appendChild(element);
      return element;
   }

   /**
    * Walks the summary tree depth first. Only ObjectSummary children produce an element; any other
    * child is skipped together with its whole subtree, because recursion happens only when an
    * element was made. Each object summary adds its target to the model, records the target's key,
    * writes its properties, registers itself as a link for that target, and gets its own
    * SummaryElements container for its children.
    */
   private void processComponent(ObjectModel model, SummaryElement source, Element elmtDest) {
      for (SummaryElement child : source.getChildElements()) {
         Element elmtChildCmpnt = null;
         if (child instanceof ObjectSummary) {
            ObjectSummary summary = (ObjectSummary)child;
            ClientServerObject target = summary.getTargetObject();
            model.add(target);
            elmtChildCmpnt = model.createEmptyElement(elmtDest, OBJECT_SUMMARY_TAGNAME);
            elmtChildCmpnt.setAttribute(TARGET_OBJECT_ATTRIBUTE, target.getObjectKeyAsString());
            _writerObjectSummary.writeToObjectModel(model, summary, elmtChildCmpnt);
            _rgstyTargets.register(summary);
         }
         if (elmtChildCmpnt != null) {
            elmtChildCmpnt.setAttribute(OBJECTKEY_ATTRIBUTE, child.getObjectKeyAsString());
            elmtChildCmpnt.setAttribute(DISPLAY_NAME_ATTRIBUTE, child.getPresentationName());
            Element elmtChildren = model.createEmptyElement(elmtChildCmpnt, SUMMARY_ELEMENTS_TAGNAME);
            processComponent(model, child, elmtChildren);
         }
      }
   }

   /**
    * Strips a trailing "Summary" from the class's simple name, so "ScalarSummary" gives "Scalar".
    * A class named exactly "Summary" keeps its name, because the cut position would be zero.
    */
   private final String getSummaryValueType(ObjectSummary summary) {
      String valueType = summary.getClass().getSimpleName();
      if (valueType.endsWith(SUMMARY_CLASS_SUFFIX)) {
         int chpos = valueType.length() - SUMMARY_CLASS_SUFFIX.length();
         if (chpos > 0) {
            valueType = valueType.substring(0, chpos);
         }
      }
      return valueType;
   }

   private class ObjectSummaryWriter extends AbstractObjectModelWriter<ObjectSummary> {

      @Override
      protected void writeToObjectModel(ObjectModel model, ObjectSummary source, Element element) {
         String summaryType = getSummaryValueType(source);
         if (summaryType != null) {
            element.setAttribute(SUMMARY_TYPE_ATTRIBUTE, summaryType);
         }
         appendPropertyElements(model, element, source);
      }
   }
}
