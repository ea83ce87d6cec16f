/*
 * Overset load balancing solver whose settings are three stored properties: an on/off switch, a
 * relative weight for acceptor cells and an imbalance limit. Each is read and written under its
 * own string tag. The rebalance period accessors remain but store nothing.
 */
package star.solvermeshing;

import star.base.neo.ClientServerObjectKey;
import star.common.Solver;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Load Balancing", hint="Overset load balancing solver")
    public class OversetLoadBalancingSolver extends Solver
    {

      /**
       * These tag constants are the property keys; each getter and its setter must use the same
       * one.
       */
      private static final String Enabled = "Enabled";

      private static final String AcceptorCellWeight = "AcceptorCellWeight";

      private static final String RebalanceLimit = "RebalanceLimit";

      public OversetLoadBalancingSolver(final ClientServerObjectKey key)
      {
        super(key);
      }

      @StarBeanProperty(display="Enabled", hint="Enable loadbalancing with respect to overset mesh distribution", expert=true)
        public boolean getEnabled()                
        {
            return getBoolean(Enabled);
        }

        public void setEnabled(final boolean enable)
       {
           set(Enabled, enable);
       }

        @StarBeanProperty(display="Acceptor Weight", hint="Relative weight of acceptor cells during the partitioning process", expert=true)
        public double getAcceptorCellWeight()                
        {
            return getDouble(AcceptorCellWeight);
        }

        public void setAcceptorCellWeight(final double v)
        {
             set(AcceptorCellWeight, v);
        }

        /**
         * The limit is read as a plain double; no range is checked here.
         */
        @StarBeanProperty(display="Rebalance Limit", hint="Minimum imbalance between the most and least loaded partition that will trigger rebalancing.", expert=true)
        public double getRebalanceLimit()                
        {
            return getDouble(RebalanceLimit);
        }

        public void setRebalanceLimit(final double v)
        {
             set(RebalanceLimit, v);
        }

        // constant now, deprecated
        @Deprecated
        public int getRebalancePeriod()                
        {
            // Always 1, whatever was passed to setRebalancePeriod, because that setter discards
            // its argument.
            return 1;
        }

        // constant now, deprecated
        @Deprecated
        public void setRebalancePeriod(final int v)
        {
        }
    }
