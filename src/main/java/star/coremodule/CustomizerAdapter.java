package star.coremodule;

import java.awt.Component;

import star.annotation.Internal;

/**
 * Implemented by adapters that provide a connection between a customizer component and
 * the node supplying its properties.
 */
@Internal
public interface CustomizerAdapter<C extends Component> extends AutoCloseable {

  /**
   * Returns the custom editor component.
   */
  C getCustomizer();

  /**
   * Returns true if {@link #connect(StarBeanNode)} and {@link #disconnect(StarBeanNode)} will accept <code>provider</code>.
   */
  boolean canConnect(StarBeanNode provider);

  /** Sets the property source. Must call this in order to activate the underlying customizer. */
  void connect(StarBeanNode provider);

  /** Removes the property source. Must call this in order to deactivate the underlying customizer. */
  void disconnect(StarBeanNode provider);

  /** Invalidates resources held by the customizer component such as listeners which must be notified of changes. */
  @Override
  void close();
}
