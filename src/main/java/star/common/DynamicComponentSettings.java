/*
 * Saves and restores per-component settings through SettingSerializer for a parent and a child
 * container tree, including components added later. install restores settings and installs
 * listeners across the parent tree; whenever the base class acts on a container, that container is
 * recorded once and gains a container listener. The listener re-runs the install pass when a
 * supported component appears and forgets a recorded component when it is removed. uninstall saves
 * settings and removes listeners on both trees, then detaches the listener from every recorded
 * container and clears the record.
 */
package star.common;

import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;

import star.annotation.Internal;

@Internal
public class DynamicComponentSettings
        extends AbstractComponentSettings
{
  /**
   * Containers that already carry containerListener; the set keeps each from being registered
   * twice.
   */
  private Set<Container> restoredComponents = new HashSet<>();
  // Restores and installs settings for supported components added after installation
  private ContainerListener containerListener = new ContainerListener()
  {
    @Override
    public void componentRemoved(ContainerEvent e)
    {
      // Only a recorded child had the listener attached, so only then is it detached; a child
      // found in this set is a Container, so the cast holds.
      if (DynamicComponentSettings.this.restoredComponents.remove(e.getChild())) {
        ((Container)e.getChild()).removeContainerListener(DynamicComponentSettings.this.containerListener);
      }
    }

    @Override
    public void componentAdded(ContainerEvent e)
    {
      if (((DynamicComponentSettings.this.isSerializerSupported(e.getContainer())) ||
           (DynamicComponentSettings.this.isSerializerSupported((Container)e.getChild()))) &&
          (!DynamicComponentSettings.this.restoredComponents.contains(e.getChild()))) {
        // Re-walks the whole container that received the child, not just the child, restoring and
        // installing on it and its children.
        DynamicComponentSettings.this.loopRootAndChildren(e
                .getContainer(),
                (ser, target) -> DynamicComponentSettings.this.performInstallAction(ser, target));
      }
    }
  };

  public DynamicComponentSettings(Container component, Container childComponent)
  {
    super(component, childComponent);
  }

  public void uninstall()
  {
    loopRootAndChildren(getParentContainer(), (ser, container) -> performUninstallAction(ser, container));
    loopRootAndChildren(getChildContainer(), (ser, container) -> performUninstallAction(ser, container));
    this.restoredComponents.forEach((c) -> c.removeContainerListener(this.containerListener));
    this.restoredComponents.clear();
  }

  public void install()
  {
    loopRootAndChildren(getParentContainer(), (ser, container) -> performInstallAction(ser, container));
  }

  private void performUninstallAction(SettingSerializer ser, Container container)
  {
    ser.save(container);
    ser.uninstallListeners(container, ser.getPrefix(container));
  }

  private void performInstallAction(SettingSerializer ser, Container container)
  {
    ser.restore(container);
    ser.installListeners(container, ser.getPrefix(container));
  }

  @Override
  protected void actionOnSettingSerializer(Container container, BiConsumer<SettingSerializer, Container> action)
  {
    super.actionOnSettingSerializer(container, action);
    // add returns false for a container already recorded, so the listener is attached at most
    // once.
    if (this.restoredComponents.add(container)) {
      container.addContainerListener(this.containerListener);
    }
  }
}
