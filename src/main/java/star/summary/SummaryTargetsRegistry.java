/*
 * Records, for each target object, which object summary its links should point to, and writes
 * these pairs as TargetObject elements. ReportGenerator registers summaries in depth-first order
 * during processComponent. The link mode decides which summary wins when several summaries share a
 * target.
 */
package star.summary;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

@Internal
public class SummaryTargetsRegistry {

   private static final String TARGET_OBJECT_TAGNAME = "TargetObject";
   private static final String OBJECTKEY_ATTRIBUTE = "objectKey";

   private final Map<ClientServerObjectKey, ObjectSummary> _mapTargetSummaries;

   private enum TargetLinkMode {
      FirstOccurrence,
      HighestOccurrence
   }

   /**
    * The mode is fixed at FirstOccurrence, so the first summary registered for a target is kept;
    * because registration follows the depth-first walk, this is the earliest summary in tree
    * order.
    */
   private final TargetLinkMode _linkMode = TargetLinkMode.FirstOccurrence;
   private final SummaryElement _cmpntBase;

   public SummaryTargetsRegistry(SummaryElement element) {
      _mapTargetSummaries = new HashMap<>();
      _cmpntBase = element;
   }

	public void writeToSourceDocument(Element elmtDest) {
      Document dcmtOwner = elmtDest.getOwnerDocument();
      for (ClientServerObjectKey key : _mapTargetSummaries.keySet()) {
         ObjectSummary summary = _mapTargetSummaries.get(key);
         Element elmtTarget = dcmtOwner.createElement(TARGET_OBJECT_TAGNAME);
         elmtTarget.setAttribute(OBJECTKEY_ATTRIBUTE, key.toString());
         elmtTarget.setTextContent(summary.getObjectKeyAsString());
         elmtDest.appendChild(elmtTarget);
      }	   
   }

   public void register(ObjectSummary summary) {
      ClientServerObject target = summary.getTargetObject();
      ClientServerObjectKey key = target.getObjectKey();
      // Keeps the summary nearest the base element. A new summary replaces the stored one only if
      // it is strictly shallower, so on equal depth the first one stays.
      if (_linkMode == TargetLinkMode.HighestOccurrence) {
         int depth = Integer.MAX_VALUE;
         if (_mapTargetSummaries.containsKey(key)) {
            ObjectSummary existingSummary = _mapTargetSummaries.get(key);
            depth = computeDepth(existingSummary);
         }
         if (computeDepth(summary) < depth) {
            _mapTargetSummaries.put(key, summary);
         }
      }
      else if (_linkMode == TargetLinkMode.FirstOccurrence) {
         if (!_mapTargetSummaries.containsKey(key)) {
            _mapTargetSummaries.put(key, summary);
         }
      }
   }

   /**
    * Counts parent steps up to the base element, so a direct child of the base has depth 1. The
    * summary must descend from the base for the walk to end.
    */
   private int computeDepth(SummaryElement summary) {
      int depth = 0;
      if (summary != _cmpntBase) {
         SummaryElement parent = summary.getParentElement();
         depth = computeDepth(parent) + 1;
      }
      return depth;
   }
}
