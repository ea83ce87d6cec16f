package star.coremodule.comparetool.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import star.base.neo.NeoObjectManager;
import star.base.neo.NeoSubject;
import star.locale.annotation.StarBean;

/**
 * <p>
 *     Empty bean used to fill in for the difference in the comparison results, as a place holder.
 * </p>
 */
@StarBean(display = "")
public class EmptyBean implements NeoObjectManager {

	private NeoSubject changedObservable;

	@Override
	public NeoSubject getChangedObservable() {
		// Created on first request and the same instance is returned afterwards.
		if(changedObservable == null) {
			changedObservable = new NeoSubject();
		}
		return changedObservable;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public Collection<Object> getChildren() {
		return Collections.emptyList();
	}

	@Override
	public Comparator<Object> getChildrenComparator() {
		// With a null comparator, DiffTreeProxyNode keeps this bean's children in their given
		// order.
		return null;
	}

	@Override
	public String getQualifiedName() {
		// The placeholder has an empty qualified name.
		return "";
	}

}
