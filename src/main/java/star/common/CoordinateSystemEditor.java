package star.common;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.nodes.Node;

import star.base.neo.StringHelper;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 * This property editor provides an editor that combo-boxes that are associated
 * with named objects within a client-server object manager.
 */
public class CoordinateSystemEditor extends NodeComboPropertyEditor {
  /**
   * The excluded-class property identifier.
   */
  static public final String EXCLUDE_CLASS = "excludeClass";
  
  /**
   * The classes to exclude from the client-server object manager. The property
   * identifier excludeClass allows the programmer to specify a comma separated
   * list of classes that should be excluded from this editors list. For
   * example, if the excludeClass property is specified with
   * "star.base.neo.StangeObject, star.neo.YetAnotherObject" then instances of
   * those classes that exist in (or are added) to the manager that this editor
   * is attached to AFTER the excludeClass property has been set will not be
   * considered an "available" option for this editor.
   */
  private List<Class<?>> _excludedClasses;

  /**
   * @see org.openide.nodes.PropertyEditorSupport#attachEnv(
   * org.openide.explorer.propertysheet.PropertyEnv)
   */
  @Override
  public void attachEnv(PropertyEnv env) {
    // Clears the cached exclusion list on every new environment, so the excludeClass value of the
    // new property is read again.
    _excludedClasses = null;

    super.attachEnv(env);
  }

  /**
   * Determines if we have an excluded-class property defined or not and if so constructs the list of classes that should be
   * excluded from the list of those obtained from the client-server object manager.
   *
   * @return The set of classes to exclude.
   */
  protected List<Class<?>> getExcludedClasses() {
    // Built once per attached environment and then reused. Only classes of coordinate systems that
    // exist at this moment are collected, so a class first seen later is not excluded.
    if (_excludedClasses == null) {
        Vector<String> classNames = new Vector<>();
        _excludedClasses = new Vector<>();
        
        String excludedString = (String) property.getValue(EXCLUDE_CLASS);
        if (excludedString != null) {
            for (String className: excludedString.split(",")) {
                classNames.add(className.trim());
            }
        }
        
        // Add BlockMappedCoordinateSystem to the exclusion list.
        classNames.add("BlockMappedCoordinateSystem");
        // A name matches by either the simple or the fully qualified class name. Exclusion works
        // on the class, so every instance of a matched class is dropped.
        for (CoordinateSystem cs: getRootObject().getCoordinateSystemManager().getObjects()) {
            if (classNames.contains(StringHelper.getJustClassName(cs.getClass())) || 
                classNames.contains(cs.getClass().getName())) {
                _excludedClasses.add(cs.getClass());
            }
        }

        CoordinateSystem lab = getRootObject().getCoordinateSystemManager().getLabCoordinateSystem();
        // The walk continues through all local coordinate systems beneath the lab system.
        getLocalExcludedClasses(lab, classNames, _excludedClasses);
    }

    return _excludedClasses;
  }
  
  private void getLocalExcludedClasses(CoordinateSystem node, Vector<String> classNames, List<Class<?>> _excludedClasses) {
    for (CoordinateSystem cs: node.getLocalCoordinateSystemManager().getObjects()) {
        if (classNames.contains(StringHelper.getJustClassName(cs.getClass())) || 
            classNames.contains(cs.getClass().getName())) {
            _excludedClasses.add(cs.getClass());
        }
        // Recursion happens whether or not the child matched, so nested systems under an excluded
        // one are still examined.
        getLocalExcludedClasses(cs, classNames, _excludedClasses);
    }      
  }


  /**
   * @see star.coremodule.beaninfo.NodeComboPropertyEditor#getOptions(org.openide.nodes.Node)
   */
  @Override
  @SuppressWarnings("unchecked")
  public Collection<CoordinateSystem> getOptions(Node node) {
      Collection<CoordinateSystem> usable = new Vector<>();
      // With no root object the result is an empty collection.
      if (getRootObject() != null) {
          for (CoordinateSystem cs: getRootObject().getCoordinateSystemManager().getObjects()) {
              if (!getExcludedClasses().contains(cs.getClass())) {
                  usable.add(cs);
              }
          }
          CoordinateSystem lab = getRootObject().getCoordinateSystemManager().getLabCoordinateSystem();
          getLocalOptions(lab, usable);
      }
      return usable;
  }

  private void getLocalOptions(CoordinateSystem node, Collection<CoordinateSystem> usable) {
      for (CoordinateSystem child : node.getLocalCoordinateSystemManager().getObjects()) {
                // Children of an excluded system are still offered, because recursion does not
                // depend on the check above.
                if (!getExcludedClasses().contains(child.getClass())) {
                    usable.add(child);
                }
                getLocalOptions(child, usable);
          }
      }
}
