package star.vis;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;

/**
 * A lightweight frameless dialog which has some of the behavior of a PopupMenu.
 *
 */
public class PropertyWindow extends JDialog {
  private Point point;
  private NeoSubject closeObservable = new NeoSubject();

  /**
   * A single listener instance, so show() and dispose() add and remove the same object.
   */
  private MyAWTEventListener _eventListener = new MyAWTEventListener();

  /**
   * Does the property window close when it loses focus?
   */
  private boolean _focusClose = true;

  /**
   * The owner frame
   */
  private Frame _owner = null;

  /**
   * Construct a new PropertyWindow.
   *
   * @param owner The owner Frame of the window.
   */
  public PropertyWindow(Frame owner) {
    super(owner);
    _owner = owner;

    // The Escape handler is always installed here, and with _focusClose left true an outside mouse
    // press also closes the window.
    initClosePossibilities();

    setModal(false);
    getContentPane().setLayout(new BorderLayout());
  }

  /**
   * Construct a new PropertyWindow.
   *
   * @param owner The owner Frame of the window.
   * @param contents The contents of the Popup.
   */
  public PropertyWindow(Frame owner, Component contents) {
    // Frameless by default.
    this(owner, contents, true);
  }

  /**
   * Construct a new PropertyWindow.
   *
   * @param owner The owner Frame of the window.
   * @param contents The contents of the Popup.
   * @param frameless Whether this is a frameless Popup or not.
   */
  public PropertyWindow(Frame owner, Component contents, boolean frameless) {
    super(owner);
    _owner = owner;

    initClosePossibilities();

    setUndecorated(frameless);
    setModal(false);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(contents, BorderLayout.CENTER);
  }

  /**
   * Construct a new PropertyWindow.
   *
   * @param owner The owner Frame of the window.
   * @param contents The contents of the Popup.
   * @param frameless Whether this is a frameless Popup or not.
   * @param focusClose Does the property window close when it loses focus?
   */
  public PropertyWindow(Frame owner, Component contents, boolean frameless, boolean focusClose) {
    super(owner);
    _owner = owner;

    // Passing false for focusClose skips both the Escape handler and the outside-click listener.
    _focusClose = focusClose;
    if (_focusClose) {
      initClosePossibilities();
    }

    setUndecorated(frameless);
    setModal(false);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(contents, BorderLayout.CENTER);
  }

  @Override
  public void dispose() {
    super.dispose();
    // The same _focusClose test guards the registration in show(), so add and remove stay paired.
    if (_focusClose) {
      Toolkit.getDefaultToolkit().removeAWTEventListener(_eventListener);
    }
  }

  @Override
  public void show() {
    super.show();
    if (_focusClose) {
      // The listener is toolkit-wide and receives mouse events for every window, so it is attached
      // only while this window is shown.
      Toolkit.getDefaultToolkit().addAWTEventListener(_eventListener, AWTEvent.MOUSE_EVENT_MASK);
    }
  }

  /**
   * This installs an Escape key close action handler into the property window.
   */
  protected void initClosePossibilities() {
    JRootPane rootPane = getRootPane();
    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    ActionListener actionListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        dispose();
      }
    };
    // Registered under all three focus conditions so Escape closes the window wherever focus sits
    // inside it.
    rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_FOCUSED);
    rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  /**
   * Add a Component into the North of this Window.
   *
   * @param c Component to add.
   */
  public void addNorthComponent(Component c) {
    getContentPane().add(c, BorderLayout.NORTH);
  }

  /**
   * Add a close observer to this window.
   *
   * @param obs Observer to add.
   */
  public void addCloseObserver(NeoObserver obs) {
    this.closeObservable.addObserver(obs);
  }

  /**
   * Remove a close observer from this window.
   *
   * @param obs Observer to remove.
   */
  public void removeCloseObserver(NeoObserver obs) {
    this.closeObservable.deleteObserver(obs);
  }

  /**
   * Set the contents of this Window.
   *
   * @param contents Component containing the content to set.
   */
  public void setContent(Component contents) {
    // This also drops any component added with addNorthComponent.
    getContentPane().removeAll();
    getContentPane().add(contents, BorderLayout.CENTER);
  }

  /**
   * The AWT event listener for this Window.
   *
   */
  private class MyAWTEventListener implements AWTEventListener {
    /**
     * Closes this Window when the mouse is pressed outside of it.
     *
     * @param evt The dispatched AWTEvent.
     */
    @Override
    public void eventDispatched(AWTEvent evt) {
      // The cast relies on the listener being registered with MOUSE_EVENT_MASK only.
      MouseEvent me = (MouseEvent) evt;
      if (me.getID() == MouseEvent.MOUSE_PRESSED) {
        Component c = me.getComponent();
        // Presses on this window or its descendants keep it open. A press anywhere else disposes
        // it.
        if (!SwingUtilities.isDescendingFrom(c, PropertyWindow.this)) {
          dispose();
        }
      }
    }
  }
}
