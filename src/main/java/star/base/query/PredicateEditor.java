package star.base.query;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import star.annotation.Internal;
import star.base.neo.NeoGui;

/**
 * This class provides a base class for predicate editors.
 */
@Internal
public abstract class PredicateEditor<T extends Predicate> extends JComponent {

  /**
   * This is the name of the Predicate bound property.
   *
   * @see #getPredicate
   */
  public final static String PREDICATE_PROPERTY = "Predicate";

  /**
   * This is the name of the Complete bound property. This property is only set
   * by the editor when its value changes.
   */
  public final static String COMPLETE_PROPERTY = "Complete";

  /**
   * This is the name of the Empty bound property. This property is only set by
   * the editor when its value changes.
   */
  public final static String EMPTY_PROPERTY = "Empty";

  private CriteriaEditorRegistry registry;
  private List<CriteriaEditor<?>> criteriaEditors;
  private T predicate;
  private ValueChangedHandler valueChangedHandler;
  private QueryEditorContextBase context;
  private PredicateCreator<T> creator;
  private boolean complete;
  private boolean empty = true;

  /**
   * This creates a <i>PredicateEditor</i>. It uses the specified criteria
   * editor registry to construct the criteria editors and the specified
   * predicate creator to build predicates from their values.
   *
   * @param registry the registry
   * @param context the query editor context
   * @param creator the predicate creator
   * @throws NullPointerException if creator is null
   */
  protected PredicateEditor(CriteriaEditorRegistry registry,
      QueryEditorContextBase context, PredicateCreator<T> creator) {

    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

    ComponentNames.setNameAndHelpContext(this, "PredicateEditor");

    this.context = context;
    this.creator =
        Objects.requireNonNull(creator, "creator may not be null");
    setEditorRegistry(registry);

    setFocusCycleRoot(true);

    criteriaEditors = new ArrayList<>();
    updateEditors();
  }

  /**
   * This updates the criteria editor registry.
   *
   * @param registry the registry
   */
  public final void setEditorRegistry(CriteriaEditorRegistry registry) {

    this.registry = registry;
  }

  /**
   * Uses the predicate's own root descriptor, or the context default when the predicate is null.
   * orElse evaluates its argument eagerly, so context must be non-null even when a predicate is
   * set.
   */
  private CriteriaDescriptor<?> getRootCriteriaDescriptor() {

    return Optional.ofNullable(predicate)
        .map(Predicate::getRootCriteriaDescriptor)
        .orElse(context.getDefaultCriteriaDescriptor());
  }

  /**
   * JComponent's boolean firePropertyChange sends nothing when old and new are equal, so this can
   * be called on every update and only real changes reach listeners.
   */
  private void setComplete(boolean complete) {

    var old = this.complete;
    this.complete = complete;
    firePropertyChange(COMPLETE_PROPERTY, old, complete);
  }

  /**
   * This indicates whether or not a value has been entered in each of the
   * criteria editors.
   *
   * @return <code>true</code> if the editor is complete; <code>false</code>
   * otherwise
   */
  public boolean isComplete() {

    return complete;
  }

  private void setEmpty(boolean empty) {

    var old = this.empty;
    this.empty = empty;
    firePropertyChange(EMPTY_PROPERTY, old, empty);
  }

  /**
   * This indicates whether all criteria editors are empty. Utilize this in
   * conjunction with {@link #isComplete}.
   *
   * @return <code>true</code> if all criteria editors are empty; <code>false
   * </code> otherwise
   */
  public boolean isEmpty() {

    return empty;
  }

  /**
   * This returns the current predicate. It is replaced by a predicate built
   * from the criteria editors when an edit is committed while the editor is
   * complete; the PREDICATE_PROPERTY property then changes.
   *
   * @return the predicate, which may be <code>null</code> if the editor was
   * initialized with a <code>null</code> predicate
   * @see #isComplete
   */
  public T getPredicate() {

    return predicate;
  }

  /**
   * This commits the focused criteria editor and, if the editor is complete,
   * creates a new predicate from the criteria values.
   */
  public void commitEdit() {

    // Commits the focused editor first so that a value still pending in it counts toward
    // completeness and reaches the value map.
    commitActiveEditor();
    if (isComplete()) {
      var predicate = creator.fromMap(createValueMap());
      // Editors are not rebuilt here. Rebuilding would replace the components the user is working
      // in. Update listeners are still notified.
      setPredicate(predicate, false, true);
    }
  }

  private void commitActiveEditor() {

    // When focus is outside the window, or in no criteria editor, nothing is committed.
    var focused = getFocusManager().getFocusOwner();
    if (focused == null) {
      return;
    }

    criteriaEditors
        .stream()
        .filter(e -> SwingUtilities.isDescendingFrom(focused,
            e.getComponent()))
        .findFirst()
        .ifPresent(CriteriaEditor::commitEdit);
  }

  /**
   * Returns the Keyboard Focus Manager.
   *
   * @return the Keyboard Focus Manager
   */
  KeyboardFocusManager getFocusManager() {

    return KeyboardFocusManager.getCurrentKeyboardFocusManager();
  }

  /**
   * This sets the predicate to use with the predicate editor. It will update
   * the currently displayed criteria editors to match the predicate's criteria
   * descriptors. If there are values for the criteria, the values will be
   * displayed in their editors.
   * <p>
   * If the specified predicate is different than the predicate returned from
   * the {@link #getPredicate} method, the {@link #PREDICATE_PROPERTY}
   * property will fire a property change.
   *
   * @param predicate the predicate
   */
  public void setPredicate(T predicate) {

    setPredicate(predicate, true, true);
  }

  private void setPredicate(T predicate, boolean updateEditors,
      boolean firePropertyChange) {

    // PropertyChangeSupport sends nothing for equal non-null old and new predicates. It does send
    // when both are null.
    var old = getPredicate();

    this.predicate = predicate;

    if (updateEditors) {
      updateEditors();
    } else {
      // updateEditors notifies update listeners itself, so they are notified here only when the
      // editors are not rebuilt.
      notifyPredicateEditorUpdateListeners();
    }

    if (firePropertyChange) {
      firePropertyChange(PREDICATE_PROPERTY, old, getPredicate());
    }
  }

  private Map<String, Object> createValueMap() {

    var map = new HashMap<String, Object>();
    for (var editor : criteriaEditors) {
      // Editors without a value are left out. If two descriptors share a key, the later editor's
      // value wins.
      if (editor.hasValue()) {
        map.put(editor.getCriteriaDescriptor().getKey(), editor.getValue());
      }
    }

    return map;
  }

  /**
   * This rebuilds the criteria editors to match the predicate by loading the
   * predicate values into the editors.
   */
  public void updateEditors() {

    Map<String, Object> map;
    // With no predicate, an empty map makes every editor start from its descriptor's default
    // value.
    if (predicate == null) {
      map = new HashMap<>();
    } else {
      map = predicate.toMap();
    }

    updateEditors(null, map);
  }

  private void updateEditors(CriteriaEditor<?> editor,
      Map<String, Object> values) {

    // Removes the trailing glue, which must stay last. New editors are appended before a fresh
    // glue.
    if (getComponentCount() > 0) {
      remove(getComponentCount() - 1);
    }

    // A null editor removes every criteria editor. Otherwise only the editors after it are
    // removed, and their values are reloaded from the map.
    resetEditors(editor);

    CriteriaDescriptor<?> descriptor = null;
    if (editor == null) {
      descriptor = getRootCriteriaDescriptor();
    } else {
      var parentDescriptor = editor.getCriteriaDescriptor();
      descriptor =
          parentDescriptor.getChildCriteria(values.get(parentDescriptor.getKey()));
    }

    // The first editor gets a zero-width strut instead of none. Each editor must add exactly one
    // strut and one component so resetEditors can find editor i at component indices 2i and 2i+1.
    var strut = getComponentCount() == 0 ? Box.createHorizontalStrut(0)
        : NeoGui.minimumHorizontalStrut();

    // Editors form a chain. Each editor's value selects the next descriptor, and the chain ends
    // when getChildCriteria returns null.
    while (descriptor != null) {
      editor = registry.createEditor(descriptor, context);
      var value = values.get(editor.getCriteriaDescriptor().getKey());
      // A value from the map takes precedence. The descriptor default applies only if the editor
      // still has no value.
      if (value != null) {
        editor.setValue(value);
      }
      if (!editor.hasValue()) {
        editor.setValue(descriptor.getDefaultValue());
      }

      criteriaEditors.add(editor);
      var comp = editor.getComponent();
      if (comp instanceof JTextField) {
        // do not grow text fields infinitely
        ((JTextField) comp).setColumns(0);
      }
      add(strut);
      add(comp);

      editor.addValueChangedListener(getValueChangedHandler());

      // Uses the value as it stands after any default was applied, so a default also decides which
      // child editors appear.
      descriptor =
          editor.getCriteriaDescriptor().getChildCriteria(editor.getValue());
      strut = NeoGui.minimumHorizontalStrut();
    }

    add(Box.createHorizontalGlue());

    updateEditorStateProperties();
    notifyPredicateEditorUpdateListeners();
  }

  // update the editor state - is it complete, is it empty
  private void updateEditorStateProperties() {

    // With no editors at all, the count 0 equals the size 0, so the editor is both empty and
    // complete.
    var numEditorsWithValues = 0;
    for (var editor : criteriaEditors) {
      if (editor.hasValue()) {
        numEditorsWithValues++;
      }
    }

    setEmpty(numEditorsWithValues == 0);
    setComplete(numEditorsWithValues == criteriaEditors.size());
  }

  // get the value changed handler
  public PredicateEditor<T>.ValueChangedHandler getValueChangedHandler() {

    // One shared instance is needed so that resetEditors removes exactly the listener that was
    // added.
    if (valueChangedHandler == null) {
      valueChangedHandler = new ValueChangedHandler();
    }

    return valueChangedHandler;
  }

  private class ValueChangedHandler implements ValueChangedListener {

    @Override
    public void valueChanged(ValueChangedEvent e) {

      if (((CriteriaEditor<?>) e.getSource()).getCriteriaDescriptor()
          instanceof EditableQueryPredicates) {
        // For this descriptor type, the following editors are removed before the value map is
        // taken. Their old values are therefore dropped rather than reloaded into the rebuilt
        // chain.
        resetEditors((CriteriaEditor<?>) e.getSource());
      }
      updateEditors((CriteriaEditor<?>) e.getSource(), createValueMap());
      commitEdit();
    }
  }

  // this removes the components and listeners of the criteria editors
  // following the specified editor down the chain
  private void resetEditors(CriteriaEditor<?> editor) {

    // Walks backward from the end and stops at the given editor, so only editors after it are
    // removed.
    for (var i = criteriaEditors.size() - 1; i >= 0; i--) {
      var editorToRemove = criteriaEditors.get(i);
      if (editorToRemove == editor) {
        break;
      }

      criteriaEditors.remove(i);
      var componentIndex = i * 2;
      // The component is removed before its strut so that index componentIndex still points at the
      // strut.
      remove(componentIndex + 1);
      remove(componentIndex);

      editorToRemove.removeValueChangedListener(getValueChangedHandler());
    }
  }

  /**
   * This adds a listener that will be notified when the predicate has been
   * updated.
   *
   * @param listener the listener
   */
  public void addPredicateEditorUpdateListener(
      PredicateEditorUpdateListener listener) {

    listenerList.add(PredicateEditorUpdateListener.class, listener);
  }

  /**
   * This removes a predicate editor update listener.
   *
   * @param listener the listener
   */
  public void removePredicateEditorUpdateListener(
      PredicateEditorUpdateListener listener) {

    listenerList.remove(PredicateEditorUpdateListener.class, listener);
  }

  private void notifyPredicateEditorUpdateListeners() {

    for (var listener : listenerList
        .getListeners(PredicateEditorUpdateListener.class)) {
      listener.predicateEditorUpdated();
    }
  }

  /**
   * This returns the associated criteria editor context.
   *
   * @return the criteria editor context
   */
  protected QueryEditorContextBase getEditorContext() {

    return context;
  }

  /**
   * This returns the component of the first criteria editor.
   *
   * @return {@link Optional} specifying the default component, or
   * {@link Optional#empty} if none was found
   */
  Optional<Component> getDefaultComponent() {

    return criteriaEditors.stream().findFirst()
        .map(CriteriaEditor::getComponent);
  }

  /**
   * Returns all components used to edit criteria.
   *
   * @return list of all components
   */
  List<Component> getCriteriaEditorComponents() {

    return criteriaEditors.stream()
        .map(CriteriaEditor::getComponent)
        .collect(Collectors.toList());
  }
}
