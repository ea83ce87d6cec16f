/*
 * Creates a labeled point probe where the user clicks. A press picks cells under the cursor and
 * prefers the first result that carries a scalar array, falling back to the first result overall.
 * Probe creation is then posted to the event thread. With maxClicks set to 1, a single press
 * completes the tool.
 */
package star.vis;

import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;

import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.scenegraph.SelectTool;

public class ToolbarPointProbeInteractor extends MouseInteractor
{
  @StarField("<html><b>Point Probe:</b> Click to create a new point probe, press ESC to cancel.</html>")
  private static final String STATUS_TEXT = Localizer.getField("STATUS_TEXT");

  public ToolbarPointProbeInteractor(RenderWindowInteractor interactor)
  {
    super(interactor);
    // One click finishes the interaction when a ToolbarInteractor wraps this tool.
    maxClicks = 1;
  }

  @Override
  public String getInstructions()
  {
    return STATUS_TEXT;
  }

  @Override
  public boolean mousePressed(MouseEvent event)
  {
    Vector3 point1 = null;
    String nodeName = "";
    String scalarArray = "";
    int cellId = -1;
    // Picks with zero tolerance and an empty tag list at the raw event pixel.
    Collection<SelectTool.PickResult> results = getInteractor().getDrawableScene().getSelectTool().pickCells(event.getX(),event.getY(),0.0, Collections.emptyList());
    if (!results.isEmpty())
    {
      point1 = results.iterator().next().getPickPositionAsVector3();
      nodeName = results.iterator().next().getNodeName();
      cellId = results.iterator().next().getCellId();
    }
    // A result that has scalar data replaces the first-result fallback, and the loop stops there.
    for(SelectTool.PickResult result : results)
    {
      if (result.getScalarArray().isEmpty())
        continue;
      scalarArray = result.getScalarArray();
      cellId = result.getCellId();
      point1 = result.getPickPositionAsVector3();
      nodeName = result.getNodeName();
      break;
    }
    // Final copies let the anonymous Runnable capture the chosen values.
    final Vector3 finalPoint = point1;
    final String finalNodeName = nodeName;
    final String finalScalarArray = scalarArray;
    final int finalCellId = cellId;
    // When nothing was picked, a null point, an empty node name and cell id -1 are passed.
    EdtUtils.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        getInteractor().getDrawableScene().getScene().createLabeledPointProbe(finalPoint,finalNodeName,finalScalarArray,finalCellId);
      }
    });
    return true;
  }
}
