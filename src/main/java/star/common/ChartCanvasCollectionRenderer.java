package star.common;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * This class manages a canvas collection renderer
 */
public class ChartCanvasCollectionRenderer extends CanvasCollectionRenderer {

  /**
   * The canvas listener forwards all incoming events to the interactor replicating the renderer behaviour
   */
  private class InteractorEventForwarder
      implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener {

    /**
     * The MouseWheelAccumulator accumulates queued scroll events and fires them to the interactor as one
     */
    private class MouseWheelAccumulator implements Runnable {
      // Accumulating the scroll events in an inter event queue
      private final LinkedBlockingQueue<MouseWheelEvent> eventQueue = new LinkedBlockingQueue<>();
      // Convenience flag to stop the runnable thread (in case it's on wait state it gets cancelled by interruption)
      private volatile boolean stopRunnable = false;

      /**
       * Setting the flag alone does not wake a thread blocked in take(); stopMouseWheelAccumulator
       * also interrupts it.
       */
      void stopAccumulator() {
        stopRunnable = true;
      }

      /**
       * Combines the accumulated scrolling events into one and forwards it to the interactor
       */
      @Override public void run() {
        // This list is reused on every pass and cleared after each batch, so the sums never
        // include earlier events.
        ArrayList<MouseWheelEvent> currentEvents = new ArrayList<>();
        while (!stopRunnable) {
          // Blocks the thread until a seed event comes
          MouseWheelEvent firstEvent;
          try {
            firstEvent = eventQueue.take();
          } catch (InterruptedException e) {
            return;
          }
          // The seed is put back so the drain below counts it in the totals. Its new place at the
          // tail does not matter, because only sums are kept.
          eventQueue.add(firstEvent);
          // Accumulating all the events currently in the queue
          eventQueue.drainTo(currentEvents);

          // Summarizing all the events in one
          int scrollAmount = 0, wheelRotation = 0;
          double preciseWheelRotation = 0;
          // Example: three queued events with wheel rotations 1, 1 and 2 become one event with
          // rotation 4. Scroll amounts and precise rotations add up the same way.
          for (MouseWheelEvent e : currentEvents) {
            scrollAmount += e.getScrollAmount();
            wheelRotation += e.getWheelRotation();
            preciseWheelRotation += e.getPreciseWheelRotation();
          }
          currentEvents.clear();

          // Synthetic event creation out of the seed event substituting the scroll amount fields
          MouseWheelEvent combinedEvent = new MouseWheelEvent(firstEvent.getComponent(), firstEvent.getID(),
              firstEvent.getWhen(), firstEvent.getModifiers(), firstEvent.getX(), firstEvent.getY(),
              firstEvent.getXOnScreen(), firstEvent.getYOnScreen(), firstEvent.getClickCount(),
              firstEvent.isPopupTrigger(), firstEvent.getScrollType(), scrollAmount, wheelRotation,
              preciseWheelRotation);
          // This is dispatched from the accumulator thread, not from the thread that delivered the
          // events. The completion callback does nothing.
          getInteractor().mouseWheelMoved(combinedEvent, c -> {
          });
        }
      }

      void addMouseWheelEvent(MouseWheelEvent e) {
        eventQueue.add(e);
      }
    }

    // accumulator of mouse wheel events defined as a runnable
    private final MouseWheelAccumulator mouseWheelAccumulator = new MouseWheelAccumulator();
    // The thread running the accumulator
    private final Thread eventAccumulatorThread = new Thread(mouseWheelAccumulator, "MouseWheelAccumulator");

    void startMouseWheelAccumulator() {
      eventAccumulatorThread.start();
    }

    /**
     * The flag is set, then the thread is interrupted and joined, so once this returns no further
     * combined event is sent.
     */
    void stopMouseWheelAccumulator() {
      mouseWheelAccumulator.stopAccumulator();
      eventAccumulatorThread.interrupt();
      try {
        eventAccumulatorThread.join();
      } catch (InterruptedException e) {
        // Do nothing
      }
    }

    @Override public void mouseClicked(MouseEvent e) {
      getInteractor().mouseClicked(e, null);
    }

    @Override public void mousePressed(MouseEvent e) {
      getInteractor().mousePressed(e, null);
    }

    @Override public void mouseReleased(MouseEvent e) {
      getInteractor().mouseReleased(e, null);
    }

    @Override public void mouseEntered(MouseEvent e) {
      getInteractor().mouseEntered(e, null);
    }

    @Override public void mouseExited(MouseEvent e) {
      getInteractor().mouseExited(e, null);
    }

    @Override public void mouseDragged(MouseEvent e) {
      getInteractor().mouseDragged(e, null);
    }

    @Override public void mouseMoved(MouseEvent e) {
      getInteractor().mouseMoved(e, null);
    }

    /**
     * Wheel events are queued rather than forwarded, so a burst reaches the interactor as one
     * combined event.
     */
    @Override public void mouseWheelMoved(MouseWheelEvent e) {
      this.mouseWheelAccumulator.addMouseWheelEvent(e);
    }

    /**
     * Typed and released keys are not forwarded; only key presses reach the interactor.
     */
    @Override public void keyTyped(KeyEvent e) {
    }

    @Override public void keyPressed(KeyEvent e) {
      getInteractor().keyPressed(e, null);
    }

    @Override public void keyReleased(KeyEvent e) {
    }
  }

  private final InteractorEventForwarder interactionForwarder;
  private final StarPlot chart;

  /**
   * Constructor of ChartCanvasCollectionRenderer
   *
   * @param chart the chart to be linked to this canvas collection renderer
   */
  public ChartCanvasCollectionRenderer(StarPlot chart) {
    // Constructing superclass
    super(chart, chart.getObjectKey().toString(), chart.getRenderCanvas());

    this.chart = chart;

    // Without a render canvas, no listeners or accumulator thread are created and the forwarder
    // stays null. finish and the resize handler check for that.
    if (chart.getRenderCanvas() != null) {
      // Creating and attaching the interactor
      interactionForwarder = new InteractorEventForwarder();
      chart.getRenderCanvas().addMouseListener(interactionForwarder);
      chart.getRenderCanvas().addKeyListener(interactionForwarder);
      chart.getRenderCanvas().addMouseMotionListener(interactionForwarder);
      chart.getRenderCanvas().addMouseWheelListener(interactionForwarder);
      interactionForwarder.startMouseWheelAccumulator();
    } else {
      interactionForwarder = null;
    }
  }

  /**
   * The accumulator thread is stopped before the superclass finishes.
   */
  @Override public void finish() {
    if (interactionForwarder != null) {
      interactionForwarder.stopMouseWheelAccumulator();
    }
    super.finish();
  }

  /**
   * Notification of canvas resize, forwarding to this the chart resolution
   *
   * @param x      the x position
   * @param y      the y position
   * @param width  the new width
   * @param height the new height
   */
  @Override protected void starCanvasResized(int x, int y, int width, int height) {

    if (chart == null || interactionForwarder == null) {
      return;
    }

    if (chart instanceof UpdatePlot) {

      UpdatePlot updateChart = (UpdatePlot) chart;
      PlotUpdate plotUpdate = updateChart.getPlotUpdate();

      // A size of 5 pixels or less in either direction is ignored and leaves the resolution
      // unchanged.
      if (plotUpdate == null || width <= 5 || height <= 5) {
        return;
      }

      HardcopyProperties hp = plotUpdate.getHardcopyProperties();

      if (hp == null) {
        return;}

      hp.setCurrentResolution(width, height);
    }
  }
}
