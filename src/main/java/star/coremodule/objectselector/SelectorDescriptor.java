/*
 * Model descriptor for an object selector, built through the nested Builder, that holds the root
 * object, filter model, selection type, selection, context, context map, exclusion provider and
 * name resolver. The constructor passes each builder field through a setter that applies its rule.
 * The root object and filter model must be non-null, a null selection type becomes Multiple, and
 * the selection is validated by its type and stripped of null items. After construction only the
 * selection and the validation flag can change. Builders can be seeded from another descriptor, a
 * filtered manager or a filtered reference, and equality and hashing are delegated to Utils.
 */
package star.coremodule.objectselector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import star.annotation.Internal;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoProperty;
import star.common.FilterModel;
import star.common.FilteredReference;
import star.common.ManagerWithFilterModel;
import star.common.NameResolver;
import star.common.ObjectInfo;
import star.common.RootObject;
import star.common.Simulation;
import star.coremodule.ApplicationManager;

public class SelectorDescriptor implements ModelDescriptor {
   private RootObject rootObject;
   private FilterModel model;
   private SelectionType selectionType;
   private Collection<? extends CsoKeyProvider> selected;
   private NeoProperty contextMap;
   private List<String> context;
   private ManagerWithFilterModel<?> exclusionListProvider;
   private NameResolver nameResolver;
   /**
    * The builder never sets this flag, so it is false until setSelectionValidationRequired is
    * called.
    */
   private boolean selectionValidationRequired = false;

   protected SelectorDescriptor(Builder builder) {
      setRootObject(builder.rootObject);
      setModel(builder.model);
      // The selection type must be set before setSelected, because setSelected validates through
      // getSelectionType().
      setSelectionType(builder.selectionType);
      setSelected(builder.selected);
      setContext(builder.context);
      setContextMap(builder.contextMap);
      setExclusionListProvider(builder.exclusionListProvider);
      setNameResolver(builder.nameResolver);
   }

   @Override
   public RootObject getRootObject() {
      return rootObject;
   }

   private void setRootObject(RootObject rootObject) {
      if (rootObject == null) {
         throw new NullPointerException("Root Object cannot be null");
      }
      this.rootObject = rootObject;
   }

   @Override
   public FilterModel getModel() {
      return model;
   }

   private void setModel(FilterModel model) {
      if (model == null) {
         throw new NullPointerException("FilterModel cannot be null");
      }
      this.model = model;
   }

   @Override
   public boolean hasSelection() {
      // Both a null selection and an empty one count as no selection.
      return getSelected() != null && !getSelected().isEmpty();
   }

   @Override
   public Collection<? extends CsoKeyProvider> getSelected() {
      return selected;
   }

   @Override
   public void setSelected(Collection<? extends CsoKeyProvider> selected) {
      // Validation sees the caller's collection as given, before any null items are removed.
      getSelectionType().validateSelection(selected);
      if (selected != null) {
         // The selection is copied into a new list, so later changes to the caller's collection do
         // not affect it. For example, [a, null, b] is stored as [a, b].
         List<CsoKeyProvider> temp = new ArrayList<CsoKeyProvider>(selected.size());
         for (CsoKeyProvider item : selected) {
            if (item != null) {
               temp.add(item);
            }
         }
         this.selected = temp;
      }
      else {
         // A null selection is stored as an empty list, so getSelected returns non-null once
         // construction is done.
         this.selected = Collections.emptyList();
      }
   }

   @Override
   public boolean isMultiSelect() {
      return selectionType.isMultiSelect();
   }

   @Override
   public SelectionType getSelectionType() {
      return selectionType;
   }

   private void setSelectionType(SelectionType selectionType) {
      this.selectionType = selectionType == null ? SelectionType.Multiple : selectionType;
   }

   @Override
   public boolean isSelectionValidationRequired() {
      return selectionValidationRequired;
   }

   public void setSelectionValidationRequired(boolean selectionValidationRequired) {
      this.selectionValidationRequired = selectionValidationRequired;
   }

   @Override
   public Collection<ObjectInfo> getSelectedFilters() {
      // This always returns null, so descriptors of this class carry no selected filters.
      return null;
   }

   @Override
   public NeoProperty getContextMap() {
      return contextMap;
   }

   private void setContextMap(NeoProperty contextMap) {
      this.contextMap = contextMap;
   }

   @Override
   public List<String> getContext() {
      return context;
   }

   private void setContext(List<String> context) {
      this.context = context;
   }

   @Override
   @Internal
   public ManagerWithFilterModel<?> getExclusionListProvider() {
      return exclusionListProvider;
   }

   private void setExclusionListProvider(ManagerWithFilterModel<?> exclusionListProvider) {
      this.exclusionListProvider = exclusionListProvider;
   }

   private void setNameResolver(NameResolver nameResolver) {
      this.nameResolver = nameResolver;
   }

   @Override
   public NameResolver getNameResolver() {
      // Falls back to the interface's default resolver when none was given.
      return (nameResolver != null) ? nameResolver : ModelDescriptor.super.getNameResolver();
   }

   @Override
   public int hashCode() {
      return Utils.hashCode(this);
   }

   @Override
   public boolean equals(Object obj) {
      return Utils.equals(this, obj);
   }

   @Override
   public boolean equalsIgnoreSelection(ModelDescriptor other) {
      return Utils.equalsIgnoreSelection(this, other);
   }

   @Override
   @Deprecated
   public Simulation getSimulation() {
      // Returns null when the root object is not a Simulation.
      return getRootObject() instanceof Simulation ? (Simulation) getRootObject() : null;
   }

   @Override
   public Builder cloneBuilder() {
      return new Builder(this);
   }

   public static class Builder implements ModelDescriptor.Builder {
      private RootObject rootObject;
      private FilterModel model;
      /**
       * Default selection type when no other type is chosen.
       */
      private SelectionType selectionType = SelectionType.Multiple;
      private Collection<? extends CsoKeyProvider> selected;
      private List<String> context;
      private NeoProperty contextMap;
      private ManagerWithFilterModel<?> exclusionListProvider;
      private NameResolver nameResolver;

      public Builder(RootObject rootObject, FilterModel model) {
         rootObject(rootObject);
         // The model is assigned directly instead of through model(), so a null model is accepted
         // here and rejected only by build().
         this.model = model;
      }

      public Builder(ModelDescriptor copy) {
         rootObject(copy.getRootObject());
         this.model = copy.getModel();
         this.selectionType(copy.getSelectionType());
         this.selected(copy.getSelected());
         this.context(copy.getContext());
         this.contextMap(copy.getContextMap());
         // This copies the result of getNameResolver. For a source with no resolver of its own,
         // that result is the default, so the copy then holds that resolver explicitly.
         this.nameResolver(copy.getNameResolver());
      }

      @SuppressWarnings("unchecked")
      public Builder(ManagerWithFilterModel<?> manager) {
         rootObject(ApplicationManager.getSingleton().getRootObject(manager));
         this.model = manager.getFilterModel();
         // Unchecked cast: the manager's objects are assumed to be CsoKeyProviders.
         selected((Collection<? extends CsoKeyProvider>) manager.getObjects());
         context(manager.getContext());
         contextMap(manager.getContextMap());
      }

      public Builder(FilteredReference<?> filteredRef) {
         rootObject(ApplicationManager.getSingleton().getRootObject(filteredRef));
         this.model = filteredRef.getFilterModel();
         // A filtered reference points at one object, so the selection type is Single.
         selectionType(SelectionType.Single);
         selected(filteredRef.getReferencedObject());
         contextMap(filteredRef.getContextMap());
      }

      public Builder rootObject(RootObject value) {
         if (value == null) {
            throw new NullPointerException("RootObject cannot be null");
         }
         this.rootObject = value;
         return this;
      }

      public Builder model(FilterModel value) {
         if (value == null) {
            throw new NullPointerException("FilterModel cannot be null");
         }
         this.model = value;
         return this;
      }

      @Deprecated
      public Builder multiSelect(boolean value) {
         this.selectionType = value ? SelectionType.Multiple : SelectionType.Single;
         return this;
      }

      public Builder selectionType(SelectionType value) {
         // Null is accepted here and becomes Multiple when the descriptor is built.
         this.selectionType = value;
         return this;
      }

      @Override
      public Builder selected(Collection<? extends CsoKeyProvider> value) {
         this.selected = value;
         return this;
      }

      public Builder selected(CsoKeyProvider value) {
         // Null clears the selection, which build() then turns into an empty list.
         this.selected = (value == null) ? null : Collections.singletonList(value);
         return this;
      }

      public Builder contextMap(NeoProperty contextMap) {
         this.contextMap = contextMap;
         return this;
      }

      public Builder context(CsoKeyProvider... value) {
         this.context = buildContext(value);
         return this;
      }

      public Builder context(List<String> value) {
         this.context = value;
         return this;
      }

      public Builder nameResolver(NameResolver value) {
         this.nameResolver = value;
         return this;
      }

      private static List<String> buildContext(CsoKeyProvider... context) {
         // A null array gives a null context. Null keys are skipped, so (a, null, b) yields the
         // object-key strings of a and b only.
         if (context == null) {
            return null;
         }
         List<String> result = new ArrayList<String>(context.length);
         for (CsoKeyProvider key : context) {
            if (key != null) {
               result.add(key.getObjectKeyAsString());
            }
         }
         return result;
      }

      /* ******* INTERNAL APIS ONLY ************ */
      @Internal
      public Builder exclusionListProvider(ManagerWithFilterModel<?> value) {
         this.exclusionListProvider = value;
         return this;
      }

      @Override
      public SelectorDescriptor build() {
         // The null checks and selection validation run in the descriptor's constructor, so
         // build() throws when the root object or model is null or the selection fails validation.
         return new SelectorDescriptor(this);
      }
   }
}
