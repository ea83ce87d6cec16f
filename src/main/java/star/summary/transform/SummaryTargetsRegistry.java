/*
 * Keeps, for each target object key, the single object summary chosen to stand for that target,
 * and can write that mapping as TargetObject child elements of a DOM element. Callers pass
 * summaries to register while walking a summary tree rooted at the element given to the
 * constructor. The link mode decides which summary wins when several share a target, and depth is
 * measured by following parent links up to that root.
 */
package star.summary.transform;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.summary.ObjectSummary;
import star.summary.SummaryElement;

///////////////////////////////////////////////////////////////////////////////
/**
 * Registry linking each target object to the object summary that represents it.
 */
@Internal
public class SummaryTargetsRegistry
{
    /////////////////////////////////////////////////////////////////
    // CONSTANTS
    private static final String TARGET_OBJECT_TAGNAME = "TargetObject";
    private static final String OBJECTKEY_ATTRIBUTE = "objectKey";
    
    /////////////////////////////////////////////////////////////////
    // NESTED TYPES
    private enum TargetLinkMode
    {
        /**
         * FirstOccurrence keeps the earliest registration for a target, while HighestOccurrence
         * keeps the registration closest to the root element.
         */
        FirstOccurrence,
        HighestOccurrence;
    }
    
    /////////////////////////////////////////////////////////////////
    // MEMBERS
    private final Map<ClientServerObjectKey,ObjectSummary> _mapTargetSummaries = new HashMap<>();
    private final TargetLinkMode _linkMode = TargetLinkMode.FirstOccurrence;
    /**
     * Root of the summary tree; computeDepth counts parent steps up to this element, which itself
     * has depth 0.
     */
    private final SummaryElement _cmpntBase;
    
    /////////////////////////////////////////////////////////////////
    // CONSTRUCTION
    public SummaryTargetsRegistry(SummaryElement summary)
    {
        _cmpntBase = summary;
    }

    public void writeToSourceDocument(Element elmtDest)
    {
        final Document dcmtOwner = elmtDest.getOwnerDocument();
        // HashMap iteration, so the TargetObject elements come out in no fixed order.
        for (ClientServerObjectKey keyTarget : _mapTargetSummaries.keySet())
        {
            final ObjectSummary objsryTarget = _mapTargetSummaries.get(keyTarget);
            final Element elmtTarget = dcmtOwner.createElement(TARGET_OBJECT_TAGNAME);
            // The attribute holds the target's key, and the text content holds the key of the
            // summary chosen for it.
            elmtTarget.setAttribute(OBJECTKEY_ATTRIBUTE, keyTarget.toString());
            elmtTarget.setTextContent(objsryTarget.getObjectKeyAsString());
            elmtDest.appendChild(elmtTarget);
        }
    }
    
    public void register(ObjectSummary objsryRegister)
    {
        final ClientServerObject objTarget = objsryRegister.getTargetObject();
        final ClientServerObjectKey keyRegister = objTarget.getObjectKey();
        
        if (_linkMode == TargetLinkMode.HighestOccurrence)
        {
            // With no summary yet for this target, MAX_VALUE lets any depth win; because the test
            // below is strict, a later summary at equal depth does not replace the current one.
            int iTargetLevel = Integer.MAX_VALUE;
            if (_mapTargetSummaries.containsKey(keyRegister))
            {
                final ObjectSummary objsry = _mapTargetSummaries.get(keyRegister);
                iTargetLevel = computeDepth(objsry);
            }

            final int iRegisterLevel = computeDepth(objsryRegister);
            if (iRegisterLevel < iTargetLevel)
            {
                _mapTargetSummaries.put(keyRegister, objsryRegister);
            }
        }
        else if (_linkMode == TargetLinkMode.FirstOccurrence)
        {
            if (!_mapTargetSummaries.containsKey(keyRegister))
                _mapTargetSummaries.put(keyRegister, objsryRegister);
        }
    }
    
    private int computeDepth(SummaryElement objsry)
    {
        int iDepth = 0;
        // Recursion stops at the root: a child of the root gives 0 + 1 = 1, and a grandchild gives
        // 2.
        if (objsry != _cmpntBase)
        {
            final SummaryElement cmpntParent = objsry.getParentElement();
            iDepth = computeDepth(cmpntParent) + 1;
        }
        return iDepth;
    }
}
