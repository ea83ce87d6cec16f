package star.meshing.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import star.base.neo.NeoGui;
import star.common.Simulation;
import star.coremodule.ui.CoordinateEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A coordinate editor for one point, in lab coordinates, with a toggle button beside it to pick the
 * point. The button shows the colour the point has in the display.
 */
public class PickPointCoordinateEditorPanel extends JPanel
{
  /**
   * The caption for "Pick..." button
   */
  @StarField("Pick...")
  public static final String PICK = Localizer.getField("PICK");

  private CoordinateEditorPanel _pointPanel = null;
  private JToggleButton _pickButton = null;

  /**
   * @param sim Simulation for this panel
   * @param title Title of the point panel
   * @param col Color of the point in display
   */
  public PickPointCoordinateEditorPanel(Simulation sim, String title, Color col)
  {
    NeoGui.setHorizontalLayout(this);
    _pointPanel = new CoordinateEditorPanel(title, new double[]{0.0, 0.0, 0.0}, sim,
        sim.getCoordinateSystemManager().getLabCoordinateSystem());
    _pickButton = new JToggleButton(PICK, new ColorIcon(col));
    _pickButton.setAlignmentY(0.5f);
    _pointPanel.setAlignmentY(0.5f);
    add(_pointPanel);
    add(Box.createHorizontalStrut(6));
    add(_pickButton);
  }

  public CoordinateEditorPanel getPointPanel()
  {
    return _pointPanel;
  }

  public JToggleButton getPickButton()
  {
    return _pickButton;
  }

  public void setButtonToolTip(String tip)
  {
    _pickButton.setToolTipText(tip);
  }

  /**
   * Square swatch of the point's display colour.
   */
  private static class ColorIcon implements Icon
  {
    private final Color _color;

    ColorIcon(Color color)
    {
      _color = color;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
      g.setColor(_color);
      g.fillRect(x, y, getIconWidth(), getIconHeight());
      g.setColor(Color.darkGray);
      g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
    }

    @Override
    public int getIconWidth()
    {
      return 10;
    }

    @Override
    public int getIconHeight()
    {
      return 10;
    }
  }
}
