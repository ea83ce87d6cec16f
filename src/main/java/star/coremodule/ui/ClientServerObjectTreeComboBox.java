/*
 * Shows a combo box over a tree of selectable objects. Its flat index list holds the caller's
 * extra options first and then the tracked client-server objects. Every constructor or update
 * builds a Model whose filter pipeline comes from the allowed types, the disallowed types, and the
 * objects plus options. The pipeline's collection filter is cached so its allowed set can be reset
 * later. Only objects that expose a change observable are kept, and one weakly linked observer
 * listens to all of them. On any change it rescans on the event thread and drops the first
 * disconnected object, trying to keep the selection.
 */
package star.coremodule.ui;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.NumericNameComparator;
import star.coremodule.ui.treeselector.AbstractSelectorModel;
import star.coremodule.ui.treeselector.SelectorModel;
import star.coremodule.ui.treeselector.TreeComboBox;
import star.coremodule.ui.treeselector.TreeComboBoxModel;
import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.coremodule.ui.treeselector.filters.ObjectClassFilter;
import star.coremodule.ui.treeselector.filters.ObjectCollectionFilter;
import star.coremodule.ui.treeselector.filters.SelectorFilter;
import star.vis.EdtUtils;

public class ClientServerObjectTreeComboBox<T extends ClientServerObject> extends TreeComboBox {
   /**
    * Holds the tracked objects only, and its order fixes their positions in _objs after the extra
    * options. New contents arrive through reconstruct rather than a new list, so the field can
    * stay final.
    */
   private final DeletionTrackingCsoList _clientServerObjects;
   
   /**
    * Field initializers run after super(), so getModel() already returns the Model built in the
    * constructor. The pipeline's collection filter is cached here so setClientServerObjects can
    * replace its allowed set.
    */
   private ObjectCollectionFilter<Object> _subsetFilter = ((Model)getModel()).getFilters().hasFilterOfType(ObjectCollectionFilter.class);
   /**
    * Same options as at the head of _objs. setSelectedExtraOption checks membership here, and
    * setClientServerObjects re-adds them to the allowed set.
    */
   private List<ExtraOption> _extraOptions;
   /**
    * Index space for getIndex and setIndex: extra options first, then tracked objects. With
    * options [A, B] and objects [x, y], index 0 is A and index 2 is x.
    */
   private List<Object> _objs = new ArrayList<Object>();

   /**
    * Merges objects and options into one new list for the collection filter, objects first;
    * neither input is changed.
    */
   private static Collection<Object> makeCollection(Collection<? extends Object> collection, ExtraOption[] options) {
      List<Object> list = new ArrayList<>();
      list.addAll(collection);
      list.addAll(Arrays.asList(options));
      return list;
   }

   public ClientServerObjectTreeComboBox(Collection<? extends SelectorModel> tcm, Collection<? extends T> objects,
                                         Class<?>[] allowedTypes, Class<?>[] disallowedTypes, ExtraOption[] extraOptions) {
      // Builds the default three-filter pipeline from the allowed classes, the disallowed classes,
      // and the given objects plus options.
      this(tcm, objects, Arrays.asList(
                                       new SelectorFilter[] {
                                                             new ObjectClassFilter(allowedTypes),
                                                             new ObjectClassFilter(false, disallowedTypes),
                                                             new ObjectCollectionFilter<Object>(false, makeCollection(objects, extraOptions).toArray())
                                       }), extraOptions);
   }

   public ClientServerObjectTreeComboBox(Collection<? extends SelectorModel> tcm, Collection<? extends T> objects,
                                         List<SelectorFilter> filters, ExtraOption[] extraOptions) {
      super(new Model(tcm, new FilterPipeline(filters.toArray(new SelectorFilter[filters.size()]))));
      // Options go in before the tracked objects so they keep the lowest indices. Objects without
      // a change observable are dropped by the tracking list, so _objs may hold fewer objects than
      // were passed.
      _objs.addAll(Arrays.asList(extraOptions));
      _clientServerObjects = new DeletionTrackingCsoList(objects);
      _objs.addAll(_clientServerObjects);

      _extraOptions = Arrays.asList(extraOptions);
   }

   /**
    * Rebuilds everything for new models, types, objects and options. The fresh Model replaces the
    * old one, so the cached subset filter must be read again from it. The tracking list is
    * reconstructed, which ends the old observer before a new one is made. Index 0 is selected at
    * the end, which is the first option if there is one.
    */
   protected void update(Collection<? extends SelectorModel> tcm, Collection<? extends T> objects, 
                         Class<?>[] allowedTypes, Class<?>[] disallowedTypes, ExtraOption[] extraOptions) {
      setModel(new Model(tcm, new FilterPipeline(new SelectorFilter[] {
                                                        new ObjectClassFilter(allowedTypes),
                                                        new ObjectClassFilter(false, disallowedTypes),
                                                        new ObjectCollectionFilter<Object>(false, makeCollection(objects, extraOptions).toArray())
                                         })));

      _subsetFilter = ((Model)getModel()).getFilters().hasFilterOfType(ObjectCollectionFilter.class);
      
      _objs = new ArrayList<>();

      _objs.addAll(Arrays.asList(extraOptions));
      
      _clientServerObjects.reconstruct(objects);
      _objs.addAll(_clientServerObjects);
      
      _extraOptions = Arrays.asList(extraOptions);
      setIndex(0);
   }

   public ObjectCollectionFilter<Object> getSubsetFilter() {
      return _subsetFilter;
   }

   protected void setClientServerObjects(final Collection<? extends T> parts) {
      // Removes the old tracked objects from _objs but keeps the extra options at the front; the
      // refilled objects are appended after them.
      _objs.removeAll(_clientServerObjects);
      _clientServerObjects.reconstruct(parts);
      _objs.addAll(_clientServerObjects);
      // The filter's allowed set is reset to exactly the tracked objects plus the options,
      // matching the contents of _objs.
      List<Object> allowed = new ArrayList<>();
      allowed.addAll(_clientServerObjects);
      allowed.addAll(_extraOptions);
      
      getSubsetFilter().set(allowed);
      
      // Selection keys off the passed collection: an empty input clears it, otherwise index 0 is
      // chosen, which is the first extra option if there is one.
      if (parts.isEmpty())
         setIndex(-1);
      else
         setIndex(0);
   }

   public int getIndexCount() {
      return _objs.size();
   }

   /**
    * Maps a flat index to its object and selects that object in the model. Any index outside
    * 0..size-1, such as -1 or size, calls setSelectedIndex(-1) instead.
    */
   public final void setIndex(int anIndex) {
      if (anIndex >= 0 && anIndex < _objs.size()) {
         final Object part = this._objs.get(anIndex);
         ((TreeComboBoxModel)getModel()).setSelectedItem(part);
      } else {
         this.setSelectedIndex(-1);
      }
   }

   /**
    * Looks the object up by equals in _objs, so only tracked objects or options are accepted. An
    * object dropped for lacking a change observable throws IllegalArgumentException here.
    */
   protected void setSelectedClientServerObject(T cso) {
      if (false == _objs.contains(cso)) {
         throw new IllegalArgumentException("Part \"" + cso + "\" not contained in combo box");
      }
      final int idx = this._objs.indexOf(cso);
      setIndex(idx);
   }
    
   /**
    * ExtraOption does not override equals, so membership is by identity and a new option with the
    * same name is rejected. A null option throws NullPointerException from getName.
    */
   public void setSelectedExtraOption(ExtraOption option){
      if (false == _extraOptions.contains(option)) {
         throw new IllegalArgumentException("Option \"" + option.getName() + "\" not contained in combo box");
      }
      final int idx = this._objs.indexOf(option);
      setIndex(idx);
   }

   /**
    * T erases to ClientServerObject, so the cast fails for an ExtraOption entry and null is
    * returned; callers use that null to skip options. An index outside the list throws from get.
    */
   protected T getClientServerObjectAtIndex(int idx) {
      Object raw = this._objs.get(idx);

      try {
         @SuppressWarnings("unchecked")
         T result = (T)raw;

         return result;
      } catch(ClassCastException cce) {
         return null;
      }
   }

   /**
    * Collects the client-server objects of _objs in index order, leaving out extra options, and
    * returns a new list the caller may change.
    */
   private List<T> getClientServerObjects() {
      List<T> csoList = new ArrayList<T>(getIndexCount());
      
      for (int index = 0; index < getIndexCount(); ++index) {
         T item = getClientServerObjectAtIndex(index);
         
         if (item != null)
             csoList.add(item);
      }

      return csoList;
   }
   
   public int getIndex() {
      // _objs is null only before this class's field initializers have run, as during the
      // superclass constructor.
      if (_objs == null) {
         return -1;
      }

      final Object selected = getSelectedItem();
      // Maps the selected object back to its position by equals; a selected object that is not in
      // _objs also yields -1.
      return (selected != null) ? _objs.indexOf(selected) : -1;
   }

   /**
    * Sends each per-object query to the SelectorModel that the provider picks for that object, so
    * objects from different selector models show their own names, icons and parents.
    */
   public static class Model extends TreeComboBoxModel {
      private SelectorModel.Provider _modelProvider;
      
      public Model(Collection<? extends SelectorModel> models, FilterPipeline filters) {
         this(new SelectorModel.CollectionProvider(models), filters);
      }
      
      public Model(SelectorModel.Provider provider, FilterPipeline filters) {
         super(provider, filters);
         _modelProvider = provider;
      }

      @Override
      public String getDisplayName(Object obj) {
         return _modelProvider.getSelectorModelForObject(obj).getDisplayName(obj);
      }

      @Override
      public Icon getIcon(Object obj) {
         return _modelProvider.getSelectorModelForObject(obj).getIcon(obj);
      }

      @Override
      public boolean isAllowedSelection(Object obj) {
         // Null (no selection) and any ExtraOption are always selectable; every other object must
         // pass all filters in the pipeline.
         return ((obj == null) ||
                 ExtraOption.class.isInstance(obj) ||
                 getFilters().isObjectPasser(obj, FilterPipeline.FilterSet.AllFilters));
      }
      
      @Override
      public Object getParent(Object obj) {
         return _modelProvider.getSelectorModelForObject(obj).getParent(obj);
      }
   }
   
   /**
    * Presents the options as a one-level tree: the option list is the shown root, its elements are
    * the options, and each option is a leaf whose parent is that list.
    */
   public static class ExtraOptionsTreeSelectorModel extends AbstractSelectorModel {
      private List<ExtraOption> _options;
      
      public ExtraOptionsTreeSelectorModel(ExtraOption ... opts) {
         super(Arrays.asList(opts));
         _options = Arrays.asList(opts);

         setShowsRoot(true);
      }

      @Override
      protected List<? extends Object> getChildrenImpl(Object parent) {
         // Only a list node, that is the root, has children; an option has none.
         if (List.class.isInstance(parent)) {
            return (List<?>)parent;
         }

         return Collections.emptyList();
      }
      
      @Override
      public String getName(Object obj) {
         if (List.class.isInstance(obj)) {
            // The list root gets an empty name, so only options carry text.
            return new String();
         } else if ((obj instanceof ExtraOption)) {
            return ((ExtraOption)obj).getName();
         }

         return super.getName(obj);
      }

      @Override
      public String getDisplayName(Object obj){
         if ((obj instanceof ExtraOption)){
            return ((ExtraOption)obj).getName();
         }
         
         return super.getDisplayName(obj);
      }
      
      @Override
      public boolean getAllowsChildren(Object obj) {
         if (List.class.isInstance(obj)) {
            return true;
         } else if (obj instanceof ExtraOption) {
            return false;
         }

         return super.getAllowsChildren(obj);
      }

      @Override
      public Icon getIcon(Object obj) {
         if ((obj instanceof ExtraOption)){
            // An option without an icon falls back to the base model's icon.
            Icon icon = ((ExtraOption)obj).getIcon();

            if(icon != null){
               return icon;
            }
         }
         return super.getIcon(obj);
      }
      
      @Override
      public boolean handlesObject(Object obj) {
         // Answers for both the option list and each option, in addition to whatever the base
         // model handles.
         if ((obj instanceof ExtraOption) || List.class.isInstance(obj)) {
            return true;
         }
         
         return super.handlesObject(obj);
      }

      @Override
      public Object getParentImpl(Object obj) {
         if (obj instanceof ExtraOption) {
            return _options;
         }

         return null;
      }
      
      @Override
      public Comparator<Object> getChildComparator(Object parent){
         // Compare names so that embedded numbers sort by value rather than character by character.
         return new NumericNameComparator();
      }
      
      @Override
      public Object getRoot() {
         return _options; 
      } 
   }

   /**
    * A plain named entry with an optional icon. It keeps identity equality, so each instance is a
    * distinct option, and toString gives its name.
    */
   public static class ExtraOption {
      private String _name;
      private Icon _ico;

      public ExtraOption(String name, Icon icon) {
         _name = name;
         _ico = icon;
      }

      public String getName() {
         return _name;
      }

      public Icon getIcon() {
         return _ico;
      }

      @Override
      public String toString() {
         return getName();
      }
   }
   
   /**
    * Returns null for a null object, and a null result means addAll will not track that object.
    * Subclasses may override this to choose which observable is watched.
    */
   protected NeoSubject getChangedObservableFor(T cso) {
      NeoSubject result = null;

      if (null != cso) {
         result = cso.getChangedObservable();
      }
      
      return result;
   }
   
   ////////////////////////////////////////////////////////////////////////////////
   // PRIVATE
   ////////////////////////////////////////////////////////////////////////////////
   private final class DeletionTrackingCsoList extends AbstractList<T> implements List<T> {
      /**
       * Read-only List view over the tracked objects: only get and size are backed, so the
       * inherited add and set throw UnsupportedOperationException. The one DeletionObserver for
       * all entries is held in observer.
       */
      private final List<T> entries;
      private NeoObserver observer;
      
      public DeletionTrackingCsoList(Collection<? extends T> collection) {
         entries = new ArrayList<T>(collection.size());
         
         addAll(collection);
      }
      
      /**
       * Ends the current observer through clear, then tracks the new collection with a fresh
       * observer; returns whether any object was tracked.
       */
      public boolean reconstruct(Collection<? extends T> allCSOs) {
         clear();
         
         return addAll(allCSOs);
      }
      
      @Override
      public void clear() {
         entries.clear();
         // observer is set by the constructor's call to addAll, so it is non-null once
         // construction finishes.
         observer.finish();
      }
      
      @Override
      public boolean addAll(Collection<? extends T> allCSOs) {
         boolean result = false;
         
         List<NeoSubject> subjects = new ArrayList<NeoSubject>(allCSOs.size());
         
         // only objects that provide a change observable are tracked
         for (T cso : allCSOs) {
            NeoSubject observable = getChangedObservableFor(cso);
            
            if (null != observable) {
               subjects.add(observable);
               entries.add(cso);
               result = true;
            }
         }
         
         // One observer covers every collected subject, and it is built even when none were found.
         // A later addAll replaces this reference, so reconstruct calls clear first to end the old
         // observer.
         observer = new DeletionObserver<T>(ClientServerObjectTreeComboBox.this, subjects);
         
         return result;
      }
      
      @Override
      public T get(int index) {
         return entries.get(index);
      }
      
      @Override
      public int size() {
         return entries.size();
      }
   }
   
   private static class DeletionObserver<T extends ClientServerObject> extends NeoObserver {
      /**
       * Held weakly so the observed subjects do not keep the combo box reachable. Once the box is
       * collected, the next notification ends the observer.
       */
      private final WeakReference<ClientServerObjectTreeComboBox<T>> comboBoxWeakRef;
      
      public DeletionObserver(ClientServerObjectTreeComboBox<T> comboBox, List<NeoSubject> observables) {
         comboBoxWeakRef = new WeakReference<ClientServerObjectTreeComboBox<T>>(comboBox);
         
         for (NeoSubject observable : observables) {
            observable.addObserver(this);
            addSubject(observable);
         }
      }
      
      @Override
      public void update(final NeoSubject subject, final Object arg) {
         // Any notification, whatever its argument, triggers a rescan on the event thread, so
         // Swing state is changed only there.
         EdtUtils.invokeLater(new Runnable() {
            @Override
            public void run() {
               ClientServerObjectTreeComboBox<T> comboBox = comboBoxWeakRef.get() ;

               if (comboBox != null) {
                  List<T> csoList = comboBox.getClientServerObjects();
                  
                  // Only the first disconnected object found is removed per notification.
                  for (T cso : csoList) {
                     if (false == cso.isConnected()) {
                        comboBox.repopulateOnCsoDeleted(cso, csoList);
                        
                        break;
                     }
                  }
               } else {
                  finish();
               }
            }
         });
      }
   }
   
   /**
    * Runs on the event thread with a fresh list from getClientServerObjects, which this method
    * changes.
    */
   private void repopulateOnCsoDeleted(T deletedCso, List<T> csoList) {
      // remember the currently selected element
      int selectedIndex = getIndex();
      T selectedItem = null;
      
      // if something is selected, store it for later use
      if (selectedIndex >= 0) {
         // An extra option at that index reads back as null, so a selected option is not restored
         // below.
         selectedItem = getClientServerObjectAtIndex(selectedIndex);
      }
      
      // remove from internal list
      csoList.remove(deletedCso);
      // Retracks the remaining objects and resets the filter and the index before the old
      // selection is restored.
      setClientServerObjects(csoList);
      
      // keep the previous selection if it is still in the list
      if (csoList.contains(selectedItem)) {
         setSelectedClientServerObject(selectedItem);
      } else {
         // otherwise select the first item, if there is one
         if (!csoList.isEmpty()) {
            setSelectedIndex(0);
         } else {
            setSelectedIndex(-1);
         }
      }
   }
}
