/*
 * Extends the Swing list model with Vector-style add, remove, lookup and bulk-add methods, so
 * callers can change and search the list through one interface.
 */
package star.base.neo;

import java.util.Collection;

import javax.swing.ListModel;

/**
 * A list model interface offering Vector-like operations.
 */
public interface NeoListModel extends ListModel {

    Object[] toArray();

    void addElement(Object o);

    boolean removeElement(Object o);

    void removeAllElements();

    boolean isEmpty();

    int indexOf(Object obj);

    boolean contains(Object obj);

    void clear();

    void add(Object o);

    void addAll(Object[] o);

    void addAll(Collection o);

}
