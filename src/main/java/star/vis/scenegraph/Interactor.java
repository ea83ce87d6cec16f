/*
 * Bridges AWT mouse, key and drag-and-drop input to a native interactor, and routes the native
 * replies back to Java widgets and callers. The constructor creates the native object on the
 * SsgProcessor thread and registers it in the session's registry. Mouse and key events are queued
 * asynchronously, each with a numbered callback that eventHandled later completes on the EDT with
 * the handles of the widgets that took the event. Drag events block until the native side accepts
 * or refuses. An ordered widget list, guarded by this object's lock, is mirrored to the native
 * side after every change, and finish tears the native object down.
 */
package star.vis.scenegraph;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.logging.Logger;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoProperty;
import star.base.neo.StringVector;
import star.base.neo.ui.ClientServerObjectNode;
import star.vis.EdtUtils;

/**
 * A class to handle interactions.
 */
public class Interactor implements InputEventListener {
  /**
   * Used only to log an IOException while building drag event data.
   */
  private static final Logger logger =
          Logger.getLogger(Interactor.class.getName());
  /**
   * Makes finish run at most once, so Destroy is queued for the native handle a single time.
   */
  private boolean _finished = false;
  /**
   * Native interactor handle, or 0 when the renderer has no drawable session.
   */
  private final long _handle;
  private final long _drawableSessionHandle;
  private final ViewObjectRenderer _viewObjectRenderer;
  /**
   * Callbacks waiting for a native reply, keyed by the handle passed to InputEvent; guarded by
   * synchronizing on the map itself.
   */
  private final Map<Long, Consumer<Long>> _eventConsumers = new HashMap<>();
  /**
   * Incremented before use, so the first issued handle is 1 and 0 stays free to mean "no
   * callback".
   */
  private long _lastEventConsumerHandle = 0L;

  private native static long Create(long drawableSessionHandle,
                                    long drawableSceneHandle);

  private native static void Destroy(long drawableSessionHandle, long handle);

  private native static void UpdateWidgetList(long drawableSessionHandle,
                                              long handle,
                                              long[] widgetListHandles);

  private native static void SetEnableForwardVtkEvents(long drawableSessionHandle, long handle,
                                                       boolean enable);

  /**
   * Create and registerObject both run inside one invokeAndWait, so the handle is registered
   * before the constructor returns.
   */
  Interactor(ViewObjectRenderer viewObjectRenderer) {
    _viewObjectRenderer = viewObjectRenderer;
    final DrawableSession session =
            _viewObjectRenderer.getRootObject().getDrawableSession();
    final long drawableSceneHandle =
            _viewObjectRenderer.getHandle();
    // Without a drawable session (no native library) there is no native interactor.
    _drawableSessionHandle = session == null ? 0 : session.getSessionHandle();
    _handle = session == null ? 0 : SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<Long>() {
      @Override
      public void runSpecific() {
        final long handle = Create(_drawableSessionHandle, drawableSceneHandle);
        session.getNativeObjectRegistry().registerObject(handle, Interactor.this);
        setReturnValue(handle);
      }
    });
  }

  /**
   * Only unregisters the handle; destroying the native object is left to finish.
   */
  @Override
  protected void finalize() throws Throwable {
    if ( _viewObjectRenderer.getRootObject() != null &&
         _viewObjectRenderer.getRootObject().getDrawableSession() != null ) {
      final DrawableSession session =
              _viewObjectRenderer.getRootObject().getDrawableSession();
      SsgProcessor.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          session.getNativeObjectRegistry().unregisterObject(_handle);
        }
      });
    }
    super.finalize();
  }

  /**
   * Reads the handle on the SsgProcessor thread and blocks until it is returned.
   */
  long getHandle() {
    return SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<Long>() {
      @Override
      public void runSpecific() {
        setReturnValue(_handle);
      }
    });
  }

  /**
   * An eventConsumerHandle of 0 tells the native side that no reply callback is waiting.
   */
  private native void InputEvent(long drawableSessionHandle,
                                 long handle, int event, int button,
                                 int key, int keyCode,
                                 int x, int y, int xRel, int yRel,
                                 boolean ctrl, boolean alt, boolean shift,
                                 int clickCount, int wheelRotation,
                                 long eventConsumerHandle);

  private native boolean InputDragEvent(long drawableSessionHandle,
                                 long handle,
                                 int dragEvent,
                                 String eventData);

  /**
   * Called with a ConsumerHandle and a Handled vector. The callback is removed before use, so each
   * handle is served once and a repeated or unknown handle is ignored. Each reported widget handle
   * is passed to the callback separately on the EDT.
   */
  @Internal
  public void eventHandled(NeoProperty args) {
    final long consumerHandle = args.getLong("ConsumerHandle");
    final Vector<Long> handles = args.getVector("Handled");
    synchronized (_eventConsumers) {
      final Consumer<Long> c = _eventConsumers.remove(Long.valueOf(consumerHandle));
      if ( c != null ) {
        handles.forEach(
          handle -> EdtUtils.invoke(()->c.accept(handle))
        );
      }
    }
  }

  /**
   * Runs on the EDT and locks this object, so the widget list cannot change during the scan. Only
   * the first top-level widget that resolves the handle is updated.
   */
  @Internal
  public void widgetPropertiesChanged(NeoProperty args) {
    final long handle = args.getLong("WidgetHandle");
    EdtUtils.invoke(new Runnable() {
      @Override
      public void run() {
        synchronized (Interactor.this) {
          for (Widget widget : _widgetList) {
            Widget w = widget.getWidget(handle);
            if (w != null) {
              w.update();
              break;
            }
          }
        }
      }
    });
  }

  /**
   * Event codes passed to native InputEvent; the drag codes below are a separate set for
   * InputDragEvent, so their values overlap these.
   */
  private static final int MouseClicked = 1;
  private static final int MousePressed = 2;
  private static final int MouseReleased = 3;
  private static final int MouseEntered = 4;
  private static final int MouseExited = 5;
  private static final int MouseDragged = 6;
  private static final int MouseMoved = 7;
  private static final int KeyPressed = 8;
  private static final int MouseWheelMoved = 9;
  private static final int KeyDown = 10;
  private static final int KeyUp = 11;
  private static final int DragEnter = 1;
  private static final int DragExit = 2;
  private static final int DragOver = 3;
  private static final int DragDrop = 4;

  /**
   * Unlike inputEvent, this blocks the caller until the native side answers; the event data
   * travels as its string form.
   */
  private boolean inputDragEvent(final int dragEvent, final NeoProperty eventData) {
    return SsgProcessor.invokeAndWait(new SsgProcessor.ResultRunnable<Boolean>() {
      @Override
      public void runSpecific() {
        boolean accepted =
          InputDragEvent(_drawableSessionHandle, _handle, dragEvent, eventData.toString());
        setReturnValue(accepted);
      }
    });
  }

  /**
   * The callback is stored under a fresh handle before the native call is queued, so eventHandled
   * can always find it, even when the reply comes fast. Example: the first two calls with
   * callbacks get handles 1 and 2; a call without one sends 0.
   */
  private void inputEvent(final int event, final int button,
                          final char key, final int keyCode,
                          final int x, final int y,
                          final int xRel, final int yRel,
                          final boolean ctrl, final boolean alt, final boolean shift,
                          final int clickCount, final int wheelRotation,
                          final Consumer<Long> eventConsumer) {
    final long eventConsumerHandle;
    synchronized (_eventConsumers) {
      if (eventConsumer != null) {
        _lastEventConsumerHandle++;
        eventConsumerHandle = _lastEventConsumerHandle;
        _eventConsumers.put(eventConsumerHandle, eventConsumer);
      }
      else {
        eventConsumerHandle = 0;
      }
    }
    SsgProcessor.invoke(
      () -> InputEvent(
        _drawableSessionHandle,
        _handle, event, button,
        key, keyCode, x, y,
        xRel, yRel,
        ctrl, alt, shift,
        clickCount, wheelRotation,
        eventConsumerHandle)
    );
  }

  /**
   * Handles 0 and -1 name no widget. The callbacks count any non-zero handle as accepted, so -1
   * reports acceptance without forwarding to a widget.
   */
  private boolean validWidgetHandle(Long handle) {
    return handle != 0 && handle != -1;
  }

  /**
   * Wheel events leave the stored location alone and send zero relative motion. Other events shift
   * it; for example, previous (10,20) and an event at (15,18) give xRel 5 and yRel -2.
   */
  private void mouseEvent(int event, MouseEvent e, Consumer<Boolean> eventConsumer) {
    synchronized(this) {
      int xRel = 0;
      int yRel = 0;
      if (event != MouseWheelMoved) {
        _previousMouseLocation = new Point(_currentMouseLocation);
        _currentMouseLocation.x = e.getX();
        _currentMouseLocation.y = e.getY();

        xRel = (_currentMouseLocation.x - _previousMouseLocation.x);
        yRel = (_currentMouseLocation.y - _previousMouseLocation.y);
      }

      // Each link in the chain may be null; any missing link means no reset.
      boolean needsMouseReset = false;
      if ( _viewObjectRenderer.getRootObject() != null &&
           _viewObjectRenderer.getRootObject().getDrawableSession() != null &&
           _viewObjectRenderer.getRootObject().getDrawableSession().getRenderingAttributes() != null) {
        needsMouseReset = _viewObjectRenderer.getRootObject().getDrawableSession()
                .getRenderingAttributes().isMouseResetRequired();
      }
      if (event == MouseDragged && needsMouseReset) {
        // With mouse reset, a drag event at the view centre is consumed without forwarding.
        final Dimension size = _viewObjectRenderer.getSize();
        final int cx = size.width / 2;
        final int cy = size.height / 2;
        if (e.getX() == cx && e.getY() == cy) {
          // The stored location has already moved to the centre, and the caller is told the event
          // was accepted without a native round trip.
          if (eventConsumer != null) eventConsumer.accept(true);
          return;
        }
      }

      int wheelRotation = 0;
      if (e instanceof MouseWheelEvent) {
        final MouseWheelEvent wheelEvent = (MouseWheelEvent)e;
        wheelRotation = wheelEvent.getWheelRotation();
      }

      // A key char of (char)-1 and a key code of -1 mark a mouse event that carries no key.
      inputEvent(event, e.getButton(), (char)-1, -1,
              e.getX(), e.getY(), xRel, yRel,
              e.isControlDown(), e.isAltDown(), e.isShiftDown(),
              e.getClickCount(), wheelRotation, new Consumer<Long>() {
                @Override
                public void accept(Long handle) {
                  if (validWidgetHandle(handle)) {
                    for (Widget widget : _widgetList) {
                      Widget w = widget.getWidget(handle);
                      if (w != null) {
                        w.forwardMouseEvent(e);
                        break;
                      }
                    }
                  }
                  // Acceptance depends only on the native reply being non-zero, whether or not a
                  // widget matched.
                  if (eventConsumer != null) eventConsumer.accept(handle != 0);
                }
              });
    }
    // Runs after the lock on this object is released.
    SsgProcessor.flush();
  }

  @Override
  public void mouseClicked(MouseEvent e, Consumer<Boolean> eventConsumer) {
    mouseEvent(MouseClicked, e, eventConsumer);
  }

  @Override
  public void mousePressed(MouseEvent e, Consumer<Boolean> eventConsumer) {
    mouseEvent(MousePressed, e, eventConsumer);
  }

  @Override
  public void mouseReleased(MouseEvent e, Consumer<Boolean> eventConsumer) {
    mouseEvent(MouseReleased, e, eventConsumer);
  }

  @Override
  public void mouseEntered(MouseEvent e, Consumer<Boolean> eventConsumer) {
    mouseEvent(MouseEntered, e, eventConsumer);
  }

  @Override
  public void mouseExited(MouseEvent e, Consumer<Boolean> eventConsumer) {
    mouseEvent(MouseExited, e, eventConsumer);
  }

  @Override
  public void mouseDragged(MouseEvent e, Consumer<Boolean> eventConsumer) {
    mouseEvent(MouseDragged, e, eventConsumer);
  }

  @Override
  public void mouseMoved(MouseEvent e, Consumer<Boolean> eventConsumer) {
    mouseEvent(MouseMoved, e, eventConsumer);
  }

  /**
   * A KeyEvent has no position, so the last mouse location stands in. Button -1, click count 0 and
   * wheel 0 mark a key event.
   */
  private void keyEvent(int event, KeyEvent e, Consumer<Boolean> eventConsumer) {
    Consumer<Long> consumer = new Consumer<Long>() {
      public void accept(Long handle) {
        if (validWidgetHandle(handle)) {
          for (Widget widget : _widgetList) {
            Widget w = widget.getWidget(handle);
            if (w != null) {
              w.forwardKeyEvent(e);
              break;
            }
          }
        }
        if (eventConsumer != null) {
          boolean accepted = false;
          if (handle != 0)
            accepted = true;
          eventConsumer.accept(accepted);
        }
      }
    };

    // The relative motion repeats the delta from the most recent non-wheel mouse event; it is not
    // reset to zero.
    int xRel = (_currentMouseLocation.x - _previousMouseLocation.x);
    int yRel = (_currentMouseLocation.y - _previousMouseLocation.y);
    inputEvent(event, -1,
            e.getKeyChar(), e.getKeyCode(),
            _currentMouseLocation.x, _currentMouseLocation.y,
            xRel, yRel,
            e.isControlDown(), e.isAltDown(), e.isShiftDown(),
            0, 0, consumer);
  }

  @Override
  public void keyDown(KeyEvent e, Consumer<Boolean> eventConsumer)  {
    keyEvent(KeyDown, e, eventConsumer);
  }

  @Override
  public void keyUp(KeyEvent e, Consumer<Boolean> eventConsumer)  {
    keyEvent(KeyUp, e, eventConsumer);
  }

  @Override
  public void keyPressed(KeyEvent e, Consumer<Boolean> eventConsumer)  {
    keyEvent(KeyPressed, e, eventConsumer);
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent e,
                              Consumer<Boolean> eventConsumer) {
    mouseEvent(MouseWheelMoved, e, eventConsumer);
  }

  /**
   * Copies the handles in list order while the lock is held, then sends that copy asynchronously,
   * so later list changes do not affect this update.
   */
  synchronized void updateWidgetList() {
    final long[] widgetListHandles = new long[_widgetList.size()];
    int i = 0;
    for (Widget widget : _widgetList) {
      widgetListHandles[i++] = widget.getHandle();
    }
    SsgProcessor.invoke(
            new Runnable() {
              @Override
              public void run() {
                UpdateWidgetList(_drawableSessionHandle, _handle, widgetListHandles);
              }
            });
  }

  /**
   * Queued asynchronously; the setting reaches the native side after earlier queued work.
   */
  public synchronized void setEnableForwardVtkEvents(boolean enable) {
    SsgProcessor.invoke(new Runnable() {
      @Override
      public void run() {
        SetEnableForwardVtkEvents(_drawableSessionHandle, _handle, enable);
      }
    });
  }

  /**
   * Order matters: lookups by handle or position stop at the first matching widget. Guarded by
   * this object's lock.
   */
  private ArrayList<Widget> _widgetList = new ArrayList<Widget>();
  /**
   * When null, addFirst and addLast insert at the list ends; when set, inserts keep the list
   * sorted by it.
   */
  private Comparator<? super Widget> _widgetComparator;

  /**
   * Sorts the existing widgets and resyncs them. A null comparator keeps the current order and
   * sends no update.
   */
  public synchronized void setWidgetComparator(Comparator<? super Widget> c) {
    _widgetComparator = c;
    if (_widgetComparator != null) {
      Collections.sort(_widgetList, _widgetComparator);
      updateWidgetList();
    }
  }

  private enum SearchType {
    Lower,
    Upper
  }

  /**
   * Needs a non-null comparator and a sorted list. For a miss, binarySearch returns -(insertion
   * point)-1, which is inverted here. For a hit, the scan widens to the edge of the run of equal
   * widgets. Example with keys [1,3,3,3,5]: key 4 gives -5, so position 4; key 3 gives Lower 1 and
   * Upper 4.
   */
  private int findInsertLocation(Widget widget, SearchType searchType) {
    int insertLocation = Collections.binarySearch(_widgetList, widget, _widgetComparator);
    if (insertLocation < 0) {
      return -1 - insertLocation;
    }
    else if (searchType == SearchType.Upper) {
      insertLocation++;
      while (insertLocation < _widgetList.size()
              && _widgetComparator.compare(widget, _widgetList.get(insertLocation)) == 0) {
        insertLocation++;
      }
      return insertLocation;
    }
    else {
      while (insertLocation > 0
              && _widgetComparator.compare(widget, _widgetList.get(insertLocation - 1)) == 0) {
        insertLocation--;
      }
      return insertLocation;
    }
  }

  /**
   * With a comparator, the widget goes ahead of any widgets that compare equal to it; without one,
   * it goes at index 0.
   */
  public synchronized void addFirst(Widget widget) {
    int insertIndex = 0;
    if (_widgetComparator != null) {
      insertIndex = findInsertLocation(widget, SearchType.Lower);
    }
    _widgetList.add(insertIndex, widget);
    updateWidgetList();
  }

  /**
   * With a comparator, the widget goes after any widgets that compare equal to it; without one, it
   * is appended.
   */
  public synchronized void addLast(Widget widget) {
    int insertIndex = _widgetList.size();
    if (_widgetComparator != null) {
      insertIndex = findInsertLocation(widget, SearchType.Upper);
    }
    _widgetList.add(insertIndex, widget);
    updateWidgetList();
  }

  /**
   * Resyncs the native side only when the widget was actually in the list.
   */
  public synchronized void removeWidget(Widget widget) {
    if (_widgetList.remove(widget)) {
      updateWidgetList();
    }
  }

  /**
   * Widgets are finished first, then Destroy is queued asynchronously.
   */
  synchronized void finish() {
    if (!_finished) {
      _finished = true;
      for (Widget widget : _widgetList) {
        widget.finish();
      }
      SsgProcessor.invoke(new Runnable() {
        @Override
        public void run() {
          Destroy(_drawableSessionHandle, _handle);
        }
      });
    }
  }
  
  synchronized void updateWidgetAttachments() {
    for (Widget widget : _widgetList) {
      widget.updateAttachments();
    }
  }

  /**
   * Returns the first widget in list order that reports interception at (x,y), or null.
   */
  public synchronized Widget getWidgetAt(int x, int y) {
    Widget intercepting = null;
    for (Widget widget : _widgetList) {
      intercepting = widget.getInterceptingWidget(x, y);
      if (intercepting != null) {
        break;
      }
    }
    return intercepting;
  }

  /**
   * LocationX and LocationY are always set. Class and Key are added only when the transferable
   * offers the client-server-object flavour. Class lists the runtime class and then each
   * superclass up to java.lang.Object; for C extends B the list is C, B, java.lang.Object. An
   * unsupported flavour is ignored and an IOException is logged; both still return the
   * location-only data.
   */
  private static NeoProperty getEventData(Point location, Transferable transferable) {
    final NeoProperty eventData = new NeoProperty();
    eventData.put("LocationX", location.x);
    eventData.put("LocationY", location.y);
    try {
      ClientServerObject cso = (ClientServerObject) transferable.getTransferData(ClientServerObjectNode.CLIENTSERVEROBJECT_FLAVOR);
      Class csoClass = cso.getClass();
      StringVector csoClassHeirarchy = new StringVector();
      while (csoClass != null) {
        csoClassHeirarchy.add(csoClass.getName());
        csoClass = csoClass.getSuperclass();
      }
      eventData.put("Class", csoClassHeirarchy);
      eventData.put("Key", cso.getObjectKeyAsString());
    }
    catch (UnsupportedFlavorException ignored) {
    }
    catch (IOException ex) {
      logger.log(
              NeoErrorManager.EXCEPTION_WITH_DETAILS,
              "Exception while accepting drag over event.",
              ex
      );
    }
    return eventData;
  }

  private static NeoProperty getEventData(DropTargetDragEvent event) {
    return getEventData(event.getLocation(), event.getTransferable());
  }

  private static NeoProperty getEventData(DropTargetDropEvent event) {
    return getEventData(event.getLocation(), event.getTransferable());
  }

  /**
   * Accepts with copy-or-move only when the native side accepts; otherwise the event is left
   * unanswered.
   */
  public boolean dragOver(DropTargetDragEvent event) {
    final NeoProperty eventData = getEventData(event);
    if (inputDragEvent(DragOver, eventData)) {
      event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
      return true;
    }
    return false;
  }

  /**
   * Returns the native answer without calling acceptDrag.
   */
  public boolean dragEnter(DropTargetDragEvent event) {
    final NeoProperty eventData = getEventData(event);
    return inputDragEvent(DragEnter, eventData);
  }

  /**
   * Sends empty data, with no location or object.
   */
  public boolean dragExit(DropTargetEvent event) {
    final NeoProperty eventData = new NeoProperty();
    return inputDragEvent(DragExit, eventData);
  }

  /**
   * Always answers the drop: a copy when the native side accepts, a rejection otherwise.
   */
  public boolean drop(DropTargetDropEvent event) {
    final NeoProperty eventData = getEventData(event);
    if (inputDragEvent(DragDrop, eventData)) {
      event.acceptDrop(DnDConstants.ACTION_COPY);
      return true;
    }
    else {
      event.rejectDrop();
      return false;
    }
  }

  /**
   * Both start at the origin and are changed only by non-wheel mouse events; keyEvent reads them.
   */
  private Point _previousMouseLocation = new Point();
  private Point _currentMouseLocation = new Point();
}
