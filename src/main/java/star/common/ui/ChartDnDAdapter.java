package star.common.ui;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import star.vis.scenegraph.ViewObjectRenderer;

/**
 * Drag-and-drop listener of a chart's renderer, both as drag source and as drop target. Every
 * method does nothing; subclasses override what they handle.
 */
public abstract class ChartDnDAdapter implements ViewObjectRenderer.DnDListener
{
  @Override
  public void finish() {}

  @Override
  public void dragGestureRecognized(DragGestureEvent dge) {}

  @Override
  public void dragEnter(DragSourceDragEvent dsde) {}

  @Override
  public void dragOver(DragSourceDragEvent dsde) {}

  @Override
  public void dropActionChanged(DragSourceDragEvent dsde) {}

  @Override
  public void dragExit(DragSourceEvent dse) {}

  @Override
  public void dragDropEnd(DragSourceDropEvent dsde) {}

  @Override
  public void dragEnter(DropTargetDragEvent dtde) {}

  @Override
  public void dragOver(DropTargetDragEvent dtde) {}

  @Override
  public void dropActionChanged(DropTargetDragEvent dtde) {}

  @Override
  public void dragExit(DropTargetEvent dte) {}

  @Override
  public void drop(DropTargetDropEvent dtde) {}
}
