/*
 * Plot style whose colour is kept as a DoubleVector through the inherited colour accessors. An
 * inner ColorProxy adapts it to java.awt.Color: its setter stores only the RGB components, which
 * drops alpha.
 */
package star.common;

import java.awt.Color;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.vis.ColorProxy;

public class ConstantColorProxyStyle extends PlotStyle {

  private final ConstantColorProxy _constantColorProxy = new ConstantColorProxy();

  public ConstantColorProxyStyle(ClientServerObjectKey key) {
    super(key);
  }

  public void setConstantColor(DoubleVector v) {
    super.setColor(v);
  }

  public DoubleVector getConstantColor() {
    return new DoubleVector(super.getColorAsDouble());
  }

  protected ConstantColorProxy getConstantColorProxy() {
    return _constantColorProxy;
  }

  private class ConstantColorProxy implements ColorProxy {
    @Override
    public void setColor(Color c) {
      ConstantColorProxyStyle.this.setConstantColor(new DoubleVector(c.getRGBColorComponents(null)));
    }

    @Override
    public Color getColor() {
      double[] c = ConstantColorProxyStyle.this.getConstantColor().toDoubleArray();
      // Needs at least three components, each in 0 to 1, since the float Color constructor rejects
      // values outside that range.
      return new Color((float) c[0], (float) c[1], (float) c[2]);
    }

    @Override
    public ClientServerObject getClientServerObject() {
      return ConstantColorProxyStyle.this;
    }
  }

}
