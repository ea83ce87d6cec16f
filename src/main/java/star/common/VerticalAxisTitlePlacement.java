/*
 * Title placement properties for a vertical axis. All four listener add and remove overrides have
 * empty bodies, so listeners given to this placement are neither registered nor removed.
 */
package star.common;

import java.beans.PropertyChangeListener;

import star.locale.annotation.StarBean;

/**
 * The vertical axis title placement.
 */
@StarBean(display = "Placement", hint = "Vertical axis title placement properties")
public class VerticalAxisTitlePlacement extends AxisTitlePlacement {

   /**
    * Public constructor.
    * @param parent Parent AxisTitle
    */
   public VerticalAxisTitlePlacement(AxisTitle parent) {
      super(parent);
   }

   /** {@inheritDoc} */
   public void addPropertyChangeListener(PropertyChangeListener l) {
   }

   /** {@inheritDoc} */
   public void addPropertyChangeListener(String p,
                                         PropertyChangeListener l) {
   }

   /** {@inheritDoc} */
   public void removePropertyChangeListener(PropertyChangeListener l) {
   }

   /** {@inheritDoc} */
   public void removePropertyChangeListener(String p, PropertyChangeListener l) {
   }
}
