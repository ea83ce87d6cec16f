/*
 * Maps native handles to Java objects through weak references, so registering an object does not
 * keep it alive.
 */
package star.vis.scenegraph;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class NativeObjectRegistry {

	private final HashMap<Long, WeakReference<Object> > registry;

	public NativeObjectRegistry() {
		registry = new HashMap<>();
	}

	public void registerObject(long handle, Object obj) {
		registry.put(handle, new WeakReference<>(obj));
	}

	public void unregisterObject(long handle) {
		registry.remove(handle);
	}

	/**
	 * Returns null both for an unknown handle and for an object already collected.
	 */
	@SuppressWarnings("unchecked")
	public <T> T hasObject(long handle) {
		final WeakReference<Object> weakRef = registry.get(handle);
		if (weakRef == null) {
			return null;
		}
		return (T)weakRef.get();
	}

}
