package star.coremodule.ui.dragdroplist;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;

import star.base.neo.NeoException;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The list model used by the drag drop list. It provides the names shown for
 * the objects in the list.
 */
public class DragDropListModel
    extends DefaultListModel
{

  @StarField("%2$s not implemented for object of type %1$s")
  private static final String NOT_IMPLEMENTED_TEMPLATE = Localizer.getField("NOT_IMPLEMENTED_TEMPLATE");

  /**
   * Returns a new vector in display order, so later changes to the model do not reach it.
   */
  public Collection getOrderedListObjects()
  {
    Object[] objects = toArray();
    Vector v = new Vector();
    for (int i = 0; i < objects.length; i++) {
      v.add(objects[i]);
    }
    return v;
  }

  /**
   * Appends in the collection's iteration order; each element fires its own add event.
   */
  public void addElements(Collection objs)
  {
    for (Iterator it = objs.iterator();
         it.hasNext();) {
      Object obj = it.next();
      addElement(obj);
    }
  }

  /**
   * Whether this model handles the given object. Subclasses for specific object
   * types must override this.
   *
   * @param obj The object for checking if this model handles it.
   *
   * @return true if this model handles this object.
   */
  public boolean handlesObject(Object obj)
  {
    // The base model accepts only lists.
    if (obj instanceof List) {
      return true;
    }
    return false;
  }


  /**
   * Generate the name as a simple string. By default, it is the default
   * formatting of them with toString().
   *
   * @param obj The object that this model defines via its special name.
   *
   * @return the name of the object as a string.
   */
  public String getName(Object obj)
  {
    if (obj instanceof List) {
      return obj.toString();
    }
    else {
      // Objects other than lists throw unless a subclass overrides this.
      throw new NeoException(String.format(NOT_IMPLEMENTED_TEMPLATE, "getName()",
        obj.getClass().getName()));
    }
  }


  /**
   * Return the name for the display. By default, it is just the name of the
   * object.
   *
   * @param obj The object we want the display name for.
   *
   * @return the name of the object used for the display name in trees and
   *         lists.
   */
  public String getDisplayName(Object obj)
  {
    if (obj instanceof List) {
      return obj.toString();
    }
    else {
      // Objects other than lists fall through to getName, so overriding getName alone changes both
      // names.
      return getName(obj);
    }
  }

  public static String getTypeName(Class type)
  {
    try {
      BeanInfo bi = Introspector.getBeanInfo(type);
      return bi.getBeanDescriptor().getDisplayName();
    } catch (IntrospectionException ex) {
      // The checked introspection failure is wrapped so callers need not declare it.
      throw new RuntimeException(ex);
    }
  }

}
