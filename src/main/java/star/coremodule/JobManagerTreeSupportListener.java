/*
 * Callback pair called by JobManagerTreeSupport after a child is added or removed.
 */
package star.coremodule;

import java.util.EventListener;

public interface JobManagerTreeSupportListener<T> extends EventListener {
  void childAdded(T child);

  void childRemoved(T child);
}
