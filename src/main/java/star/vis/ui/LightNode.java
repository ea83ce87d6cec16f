/*
 * Tree node for a Light whose icon is redrawn at 40 percent opacity while the Light is disabled. A
 * listener added in the constructor watches the Light's Enabled property and asks for an icon
 * refresh. finish removes that listener again, so finish has to run when the node is discarded, or
 * the Light keeps holding the listener and, through it, the node.
 */
package star.vis.ui;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import star.base.neo.ui.NamedObjectNode;
import star.vis.EdtUtils;
import star.vis.Light;

/**
 * The node for a specific Light. Its icon is faded while the Light is disabled.
 */
public class LightNode extends NamedObjectNode {

  private String ENABLED_STRING = "Enabled";

  private Light _light;
  private EnabledListener _enabledListener;


  public LightNode(Light light) throws IntrospectionException {
    super(light);
    _light = light;

    _enabledListener = new EnabledListener();
    // Registered for all properties; EnabledListener ignores everything but Enabled.
    _light.addPropertyChangeListener(_enabledListener);
  }

  @Override
  public void finish() {
    _light.removePropertyChangeListener(_enabledListener);
    super.finish();
  }

  @Override
  protected Image applyIconDecoration(Image icon) {
    Image image = icon;
    // A disabled Light returns the faded copy directly, skipping the base class decoration; an
    // enabled Light goes through that decoration unchanged.
    if (!_light.getEnabled()) {
      BufferedImage faded = new BufferedImage(
          image.getWidth(null), image.getHeight(null),
          BufferedImage.TYPE_INT_ARGB);

      Graphics2D g = faded.createGraphics();
      Composite c = g.getComposite();
      g.setComposite(
          AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
      g.drawImage(image, null, null);
      g.setComposite(c);
      g.dispose();

      return faded;
    } else {
      return super.applyIconDecoration(image);
    }
  }

  private class EnabledListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (ENABLED_STRING.equals(evt.getPropertyName())) {

        // The refresh is posted through EdtUtils.invokeLater rather than run inside the property
        // event.
        EdtUtils.invokeLater(
            new Runnable() {
              @Override
              public void run() {
                fireIconChange();
              }
            });
      }
    }
  }
}
