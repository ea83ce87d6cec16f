package star.summary.ui;

import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JToggleButton;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTreeTable;
import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoGui;
import star.base.neo.ObjectRegistry;
import star.common.DynamicComponentSettings;
import star.common.FilterModel;
import star.common.JToggleButtonSerializer;
import star.common.JXTableSerializer;
import star.common.RootObject;
import star.common.ViewModeSerializer;
import star.common.ViewModeSetting;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.summary.ClientServerObjectList;
import star.summary.ObjectSummary;
import star.summary.RootSummary;
import star.summary.SummaryElement;
import star.summary.SummaryTargetProvider;
import star.summary.SummaryUtilities;

/**
 * A singleton UI helper class that presents a dialog hosting a configurable ObjectSelector
 * component that allows users to select inclusive descendants for a given summary.
 */
class DescendantsSelectionDialog {
   @StarField("Select Descendants of '%s' to Include")
   private static final String TARGET_SPECIFIED_TITLE = Localizer.getField("TARGET_SPECIFIED_TITLE");

   @StarField("Select Descendants to Include")
   private static final String DEFAULT_TITLE = Localizer.getField("DEFAULT_TITLE");

   /**
    * A static, singleton instance of this class.
    */
   private static DescendantsSelectionDialog _instance = null;

   private DynamicComponentSettings dialogSettings;

   /**
    * Gets a singleton instance of this class.
    *
    * @return a singleton instance of this class.
    */
   public static DescendantsSelectionDialog getInstance() {
      // The single instance is created lazily on first request.
      if (_instance == null) {
         _instance = new DescendantsSelectionDialog();
      }
      return _instance;
   }

   /**
    * Displays a dialog to prompt for a selection and returns a value indicating whether the
    * operation should proceed.
    *
    * @param target      the selections source object.
    * @param destElement the parent summary element.
    * @return a value indicating whether the operation was not cancelled and the new summaries were
    * created.
    */
   boolean showCreate(ClientServerObject target, SummaryElement destElement) {
      final RootObject root = RootObject.getInstance(target);
      final RootSummary rootSummary = destElement.getRootSummary();

      boolean cancelled = false;

      final ObjectTree treeObjects = new ObjectTree(target);

      final ClientServerObjectList descendants = SummaryUtilities.listSelectableDescendants(target);

      // With no selectable descendants, the tree holds only the root node. Only a summary for
      // target itself is created, and no selector is shown.
      if (!descendants.isEmpty()) {

         final String title = String.format(TARGET_SPECIFIED_TITLE, target.getPresentationName());
         final List<String> availableTargets = SummaryUtilities.getObjectKeys(descendants);

         final Collection<? extends CsoKeyProvider> selections = querySelections(root, descendants,
               availableTargets, title);
         final boolean hasSelections = (selections != null);
         cancelled = !hasSelections;

         if (hasSelections) {

            final ClientServerObjectList itemsToCreate = new ClientServerObjectList();

            for (CsoKeyProvider provider : selections) {
               itemsToCreate.add(SelectorUtils.createObject(root, provider));
            }

            // build the tree
            for (ClientServerObject cso : itemsToCreate) {
               treeObjects.ensureObjectNodeExists(cso, itemsToCreate);
            }

         }

      }

      // execute the calculated summary inclusion/exclusion operations
      if (!cancelled) {

         final Set<String> processed = new HashSet<>();
         final ObjectNode rootNode = treeObjects.getRootNode();

         final boolean removalsIdentified = identifySummariesToRemove(rootSummary,
               rootNode, processed);

         cancelled = !removalsIdentified;
         // Deletions run before creations, so each object has one summary once the new ones are
         // created. The user is asked about every duplicate before anything is changed, which
         // means a cancel leaves the summaries untouched.
         if (removalsIdentified) {
            processDeletions(rootNode);
            processCreations(rootNode, destElement);
         }

      }

      return !cancelled;
   }

   /**
    * Recursively captures/identifies instances of ObjectSummary that must be removed to preserve
    * the independent/distinct summary requirement (i.e. only a single instance of object summary
    * for a given object).
    *
    * @param baseElement the element whose existing summaries for each object are searched.
    * @param node        the current node to add summaries for.
    * @param processed   a set that tracks already processed summaries.
    * @return a value indicating whether the operation should proceed (true indicates the
    * algorithm should progress, false indicates the user cancelled and the caller should not
    * proceed).
    */
   private boolean identifySummariesToRemove(SummaryElement baseElement, ObjectNode node,
         Set<String> processed) {

      final ClientServerObject cso = node.getSourceObject();
      boolean cancelled = false;

      final List<ObjectSummary> existingSummaries = baseElement.findSummariesForObject(cso);
      if (!existingSummaries.isEmpty()) {

         final List<ObjectSummary> duplicates = new ArrayList<>();

         for (ObjectSummary summary : existingSummaries) {
            final String dscptKey = summary.getObjectKeyAsString();
            // Summaries already dealt with, including descendants of a summary handled earlier,
            // are left out. The user is then asked at most once about each of them.
            if (!processed.contains(dscptKey)) {
               duplicates.add(summary);
            }
         }

         if (!duplicates.isEmpty()) {
            final DuplicatesPolicyDialog.DuplicatesPolicy policy =
                  DuplicatesPolicyDialog.showPolicySelect(cso, duplicates, baseElement);

            // Policies other than Replace and Cancel keep the existing summaries, but they are
            // still marked as processed.
            cancelled = (policy == DuplicatesPolicyDialog.DuplicatesPolicy.Cancel);

            if (!cancelled) {
               for (ObjectSummary summary : duplicates) {
                  if (policy == DuplicatesPolicyDialog.DuplicatesPolicy.Replace) {
                     node.registerSummaryToRemove(summary);
                  }
                  indicateSummaryAsProcessed(summary, processed);
               }
            }
         }
      }

      boolean successful = !cancelled;

      // process child nodes
      if (successful) {
         Iterator<ObjectNode> itrChildNodes = node.getChildNodes().iterator();
         ObjectNode childNode;
         // The update clause runs after childNode is assigned in the body. The walk stops at the
         // first child subtree in which the user cancels.
         for (; itrChildNodes.hasNext() && successful;
              successful = identifySummariesToRemove(baseElement, childNode, processed)) {
            childNode = itrChildNodes.next();
         }
      }

      return successful;
   }

   /**
    * Registers the summary as having been processed and does the same for all ObjectSummary
    * instances that are descendants of the parameter.
    *
    * @param summary   the summary to track.
    * @param processed a set that tracks already processed summaries.
    */
   private void indicateSummaryAsProcessed(ObjectSummary summary, Set<String> processed) {
      processed.add(summary.getObjectKeyAsString());
      for (SummaryElement element : summary.getChildElements()) {
         if (element instanceof ObjectSummary) {
            final ObjectSummary childSummary = (ObjectSummary) element;
            indicateSummaryAsProcessed(childSummary, processed);
         }
      }
   }

   /**
    * Recursively deletes previously identified ObjectSummary instances that must be removed, and
    * updates their "parent children auto created" entries.
    *
    * @param node the current node to delete summaries for.
    */
   private void processDeletions(ObjectNode node) {

      final ClientServerObject source = node.getSourceObject();

      for (ObjectSummary summary : node.getSummariesToRemove()) {
         final SummaryElement parentElement = summary.getParentElement();
         if (parentElement != null) {

            if (parentElement instanceof ObjectSummary) {
               final ObjectSummary parentSummary = (ObjectSummary) parentElement;
               final ClientServerObject parentTarget = parentSummary.getTargetObject();
               // The removed summary's target gets automatic creation switched off in its former
               // parent. The new summary is built under the new parent instead.
               if (SummaryUtilities.listSelectableChildren(parentTarget).contains(source)) {
                  // the new summary will satisfy the "children added automatically" requirement
                  parentSummary.setAutoCreateAllowed(source, false);
               }
            }

            parentElement.getChildElementsManager().deleteObjectSummary(summary);
         }
      }

      for (ObjectNode childNode : node.getChildNodes()) {
         processDeletions(childNode);
      }

   }

   /**
    * Recursively creates new summaries in the parent SummaryElement instance based on the specified
    * node and its child nodes.
    *
    * @param node          the current node to create summaries for.
    * @param parentElement the parent SummaryElement instance where the new summary should be
    *                      created.
    */
   private void processCreations(ObjectNode node, SummaryElement parentElement) {

      final ClientServerObject source = node.getSourceObject();

      // create the new summary, propagate the created summary to child nodes
      final SummaryElement element = parentElement.createChildObjectSummary(source);

      if (parentElement instanceof ObjectSummary) {
         // enable the "children added automatically" if it will be satisfied by the new summary
         final ObjectSummary parentSummary = (ObjectSummary) parentElement;
         final ClientServerObject parentTarget = parentSummary.getTargetObject();
         if (SummaryUtilities.listSelectableChildren(parentTarget).contains(source)) {
            parentElement.setAutoCreateAllowed(source, true);
         }
      }

      // Automatic creation is switched off for every selectable child of the new summary. The
      // recursion below then switches it back on only for children that were selected explicitly.
      for (ClientServerObject cso : SummaryUtilities.listSelectableChildren(source)) {
         element.setAutoCreateAllowed(cso, false);
      }

      for (ObjectNode childNode : node.getChildNodes()) {
         processCreations(childNode, element);
      }
   }

   private class ObjectTree {
      private final Map<String, ObjectNode> _mapNodes = new HashMap<>();
      private final ObjectNode _rootNode;

      /**
       * The root node is registered under the target's key, so a lookup of the target itself
       * resolves to the root node.
       */
      private ObjectTree(ClientServerObject source) {
         _rootNode = new ObjectNode(null, source);
         _mapNodes.put(source.getObjectKeyAsString(), _rootNode);
      }

      private ObjectNode ensureObjectNodeExists(ClientServerObject source,
            ClientServerObjectList itemsToCreate) {
         final String dscptKey = source.getObjectKeyAsString();
         ObjectNode node = _mapNodes.get(dscptKey);

         // Nodes are memoized by object key. An ancestor reached through several selected
         // descendants gets a single node, and it is created before its children so they can
         // attach to it.
         if (node == null) {
            ObjectNode parentNode = _rootNode;

            final ClientServerObject csoAncestor =
                  DescendantsSelectionDialog.this.findClosestAncestor(source, itemsToCreate);
            if (csoAncestor != null) {
               final ObjectNode ancestorNode =
                     ensureObjectNodeExists(csoAncestor, itemsToCreate);
               parentNode = ancestorNode;
            }

            // Items with no selected ancestor hang directly under the root node.
            node = parentNode.createChildNode(source);

            _mapNodes.put(source.getObjectKeyAsString(), node);
         }

         return node;
      }

      public ObjectNode getRootNode() {
         return _rootNode;
      }
   }

   private class ObjectNode {

      private final ClientServerObject _source;
      private final ObjectNode _parentNode;
      private final List<ObjectNode> _childNodes = new ArrayList<>();
      private final List<ObjectSummary> _summariesToRemove = new ArrayList<>();

      private ObjectNode(ObjectNode parent, ClientServerObject cso) {
         _source = cso;
         _parentNode = parent;
      }

      public ClientServerObject getSourceObject() {
         return _source;
      }

      public ObjectNode getParentNode() {
         return _parentNode;
      }

      public ObjectNode createChildNode(ClientServerObject cso) {
         final ObjectNode node = new ObjectNode(this, cso);
         _childNodes.add(node);
         return node;
      }

      public List<ObjectNode> getChildNodes() {
         return _childNodes;
      }

      /**
       * A summary is registered at most once, even if several paths reach it.
       */
      private void registerSummaryToRemove(ObjectSummary summary) {
         if (!_summariesToRemove.contains(summary)) {
            _summariesToRemove.add(summary);
         }
      }

      /**
       * A summary for a different object is judged by its parent summary, asked of the parent
       * node. A summary therefore counts as removed when an ancestor summary is registered.
       */
      public boolean isRegisteredToRemove(ObjectSummary summary) {
         boolean registered = false;

         if (summary.getTargetObject() == _source) {
            registered = _summariesToRemove.contains(summary);

         } else {
            final SummaryElement parentElement = summary.getParentElement();
            if (parentElement instanceof ObjectSummary) {
               final ObjectSummary parentSummary = (ObjectSummary) parentElement;
               registered = getParentNode().isRegisteredToRemove(parentSummary);
            }
         }

         return registered;
      }

      public List<ObjectSummary> getSummariesToRemove() {
         return _summariesToRemove;
      }

      @Override
      public String toString() {
         return "ObjectNode{" + _source.toString() + "}";
      }
   }

   /**
    * Displays a dialog to prompt for a selection and updates the summary for the specified
    * destination element if the operation is confirmed by OK.
    *
    * @param destElement       the summary element being modified (which may be a RootSummary
    *                          instance).
    * @param initialSelections the initial selections.
    * @param availableTargets  the keys of the targets available for selection.
    */
   void showModify(SummaryElement destElement,
         List<? extends CsoKeyProvider> initialSelections, List<String> availableTargets) {

      final RootObject root = RootObject.getInstance(destElement);

      String title = DEFAULT_TITLE;

      if (destElement instanceof SummaryTargetProvider) {
         final ClientServerObject cso = ((SummaryTargetProvider) destElement).getTargetObject();
         title = String.format(TARGET_SPECIFIED_TITLE, cso.getPresentationName());
      }

      final Collection<? extends CsoKeyProvider> selections =
            querySelections(root, initialSelections, availableTargets, title);

      if (selections != null) {

         final ClientServerObjectList itemsToCreate = new ClientServerObjectList();

         // Selected keys are resolved to live objects through the registry, so the comparisons
         // below by object identity work.
         final ObjectRegistry registry = root.getObjectRegistry();
         for (CsoKeyProvider provider : selections) {
            final String dscptKey = provider.getObjectKeyAsString();
            final ClientServerObjectKey key = registry.generateObjectKey(dscptKey);
            itemsToCreate.add(registry.getObject(key));
         }

         // remove summaries that no longer apply
         processDeselections(destElement, itemsToCreate);

         final Map<String, ObjectSummary> mapSummaries = new TreeMap<>();
         final RootProcessNode rootNode =
               RootProcessNodeManager.getSingleton().getRootProcessNode(root);

         // create new summaries where necessary
         for (ClientServerObject cso : itemsToCreate) {
            ensureSummaryExists(cso, destElement, rootNode, itemsToCreate, mapSummaries);
         }

         // Moves the process tree's selection to the modified element and expands it, so the
         // changes are shown.
         rootNode.selectAndExpandNodeFor(destElement);
      }
   }

   /**
    * Returns null on any outcome other than OK; callers treat null as a cancel. An OK with nothing
    * selected returns an empty collection, not null.
    */
   private Collection<? extends CsoKeyProvider> querySelections(RootObject root,
         List<? extends CsoKeyProvider> initialSelections,
         List<String> availableTargets, String title) {

      Collection<? extends CsoKeyProvider> selections = null;

      // create an ObjectSelector object, configured to present summary targets
      final SelectorDescriptor dscpt =
            new SelectorDescriptor.Builder(root, FilterModel.ObjectSummaryFilterModel)
                  .selectionType(ModelDescriptor.SelectionType.Multiple)
                  .selected(initialSelections)
                  .context(availableTargets)
                  .build();

      final ObjectSelector selector = new ObjectSelector(dscpt);

      // create and display the corresponding DialogDescriptor object
      final DialogDescriptor descriptor =
            NeoGui.getOkCancelDialogDescriptor(title, selector, true, true, true);

      // The dialog is shown in its own modal loop. setVisible returns only after it closes, which
      // is what allows the descriptor's value to be read right afterwards.
      final Dialog dialog = NeoGui.createDialog(descriptor, true, null);
      dialog.addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosed(WindowEvent e) {
            dialogSettings.uninstall();
         }

         @Override
         public void windowOpened(WindowEvent e) {

            // Settings are attached when the window opens and detached when it closes.
            // dialogSettings is shared by every dialog this instance shows.
            dialogSettings = new DynamicComponentSettings(dialog, selector);
            dialogSettings.setPrefix("ObjectSelector");
            dialogSettings.registerSettingSerializerObjects(new ViewModeSerializer(
                  ViewModeSetting.class));
            dialogSettings.registerSettingSerializerObjects(new JToggleButtonSerializer(
                  JToggleButton.class));
            dialogSettings.registerSettingSerializerObjects(new JXTableSerializer(JXTable.class));
            dialogSettings.registerSettingSerializerObjects(new JXTableSerializer(JXTreeTable.class));

            dialogSettings.install();
         }
      });
      dialog.setVisible(true);

      if (descriptor.getValue() == NotifyDescriptor.OK_OPTION) {
         selections = selector.getSelected();
      }

      return selections;
   }

   private ObjectSummary ensureSummaryExists(ClientServerObject source, SummaryElement destElement,
         RootProcessNode rootNode, ClientServerObjectList itemsToCreate,
         Map<String, ObjectSummary> mapSummaries) {

      final String dscptKey = source.getObjectKeyAsString();
      // Summaries are memoized by object key. An ancestor shared by several selected objects is
      // created once, ahead of its descendants.
      ObjectSummary summary = mapSummaries.get(dscptKey);

      if (summary == null) {
         SummaryElement parentElement = destElement;

         final ClientServerObject csoAncestor = findClosestAncestor(source, itemsToCreate);
         if (csoAncestor != null) {
            final ObjectSummary summaryAncestor = ensureSummaryExists(csoAncestor, destElement,
                  rootNode, itemsToCreate, mapSummaries);
            parentElement = summaryAncestor;
         }

         summary = parentElement.getChildElementsManager().createObjectSummary(source);

         mapSummaries.put(source.getObjectKeyAsString(), summary);

         // if necessary, update the "children added automatically" option for the parent element
         if (parentElement instanceof ObjectSummary) {
            final ObjectSummary parentSummary = (ObjectSummary) parentElement;
            final ClientServerObject parentTarget = parentSummary.getTargetObject();
            // Automatic creation of this child is switched on in the parent only when the child is
            // one the parent could create by itself.
            if (SummaryUtilities.listSelectableChildren(parentTarget).contains(source)) {
               parentElement.setAutoCreateAllowed(source, true);
            }
         }
      }

      return summary;
   }

   /**
    * Returns the selected item nearest above csoTarget, or null when no selected item is an
    * ancestor. Callers then attach csoTarget to their base element.
    */
   private ClientServerObject findClosestAncestor(ClientServerObject csoTarget,
         ClientServerObjectList itemsToCreate) {
      ClientServerObject ancestor = null;
      int numGenerations = Integer.MAX_VALUE;

      for (ClientServerObject item : itemsToCreate) {
         final int n = countGenerations(item, csoTarget);
         // n == 0 means the item is csoTarget itself and n < 0 means it is not an ancestor; both
         // are skipped. On equal distances the item seen first in the list wins.
         if (n > 0) {
            if (n < numGenerations) {
               ancestor = item;
               numGenerations = n;
            }
         }
      }

      return ancestor;
   }

   /**
    * Counts how many parent steps lead from csoDest up to csoSource: 0 when they are the same
    * object, -1 when csoSource is not an ancestor. If csoSource is the grandparent of csoDest, the
    * result is 2. The identity test comes before the root test, so the root counts as the ancestor
    * of everything under it.
    */
   private int countGenerations(ClientServerObject csoSource, ClientServerObject csoDest) {
      final RootObject root = RootObject.getInstance(csoSource);
      int numGenerations;

      if (csoDest == csoSource) {
         // the source is the destination
         numGenerations = 0;

      } else if (csoDest == root) {
         // reached the root of the node tree without finding the source
         numGenerations = -1;

      } else {
         // the root is the parent of itself
         final ClientServerObject csoParent = csoDest.getParent();
         // An object that is its own parent stops the walk, so an ancestor chain that never
         // reaches root cannot recurse forever.
         if (csoParent == csoDest) {
            numGenerations = -1;

         } else {
            numGenerations = countGenerations(csoSource, csoDest.getParent());
            if (numGenerations >= 0) {
               numGenerations++;
            }
         }
      }

      return numGenerations;
   }

   private void processDeselections(SummaryElement destElement,
         ClientServerObjectList itemsToCreate) {

      final List<SummaryElement> itemsToRemove = findItemsToRemove(destElement, itemsToCreate);

      for (SummaryElement element : itemsToRemove) {
         if (element instanceof ObjectSummary) {

            final ObjectSummary summary = (ObjectSummary) element;

            // An element in the list may already be detached from the summary tree. It is skipped
            // rather than deleted a second time.
            if (summary.isConnected()) {
               final ClientServerObject target = summary.getTargetObject();
               final SummaryElement parentElement = summary.getParentElement();
               if (parentElement != null) {

                  if (parentElement instanceof ObjectSummary) {
                     final ObjectSummary parentSummary = (ObjectSummary) parentElement;
                     final ClientServerObject parentTarget = parentSummary.getTargetObject();
                     if (SummaryUtilities.listSelectableChildren(parentTarget).contains(target)) {
                        // disable the "children added automatically" option for the removed target
                        parentSummary.setAutoCreateAllowed(target, false);
                     }
                  }

                  parentElement.getChildElementsManager().deleteObjectSummary(summary);
               }
            }
         }
      }
   }

   /**
    * The pre-order walk finds ancestors before their descendants. Reversing the list makes the
    * deletion loop remove the deepest summaries first.
    */
   private List<SummaryElement> findItemsToRemove(SummaryElement element,
         ClientServerObjectList itemsToCreate) {
      final List<SummaryElement> itemsToRemove = new ArrayList<>();
      findItemsToRemove(element, itemsToCreate, itemsToRemove);
      Collections.reverse(itemsToRemove);
      return itemsToRemove;
   }

   private void findItemsToRemove(SummaryElement element, ClientServerObjectList itemsToCreate,
         List<SummaryElement> itemsToRemove) {
      for (SummaryElement childElement : element.getChildElements()) {

         if (childElement instanceof ObjectSummary) {

            final ObjectSummary childSummary = (ObjectSummary) childElement;
            final ClientServerObject childTarget = childSummary.getTargetObject();

            if (itemsToCreate.contains(childTarget)) {

               // A kept summary whose ancestors are all marked for removal moves up to the nearest
               // ancestor that stays. This keeps selected objects from being lost with a
               // deselected parent.
               final SummaryElement destParent = findAdoptiveParent(element, itemsToRemove);
               if (destParent != childElement.getParentElement()) {
                  // Only one summary per target may sit under a parent. If the adoptive parent
                  // already has one, the one being moved is dropped instead.
                  if (destParent.containsObjectSummary(childTarget)) {
                     itemsToRemove.add(childSummary); // only one summary per target

                  } else {
                     childSummary.moveTo(destParent);
                  }
               }

            } else {
               itemsToRemove.add(childSummary);
            }

         }

         // Recursion continues below summaries marked for removal, so their selected descendants
         // are still found and moved up.
         findItemsToRemove(childElement, itemsToCreate, itemsToRemove);
      }
   }

   private SummaryElement findAdoptiveParent(SummaryElement element,
         List<SummaryElement> itemsToRemove) {
      final SummaryElement adoptiveParent;
      if (itemsToRemove.contains(element)) {
         adoptiveParent = findAdoptiveParent(element.getParentElement(), itemsToRemove);
      } else {
         adoptiveParent = element;
      }
      return adoptiveParent;
   }

}
