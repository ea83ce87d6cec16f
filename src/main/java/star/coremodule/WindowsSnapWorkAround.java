/*
 * Listens to the main window and revalidates it when a move also changes its size.
 * componentResized records the size after an ordinary resize, so a later move only revalidates if
 * the size changed since the last move or resize. install and uninstall keep at most one listener
 * attached, through a static instance.
 */
package star.coremodule;

import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import org.openide.windows.WindowManager;

/**
 * Revalidates the main window when a move also changed its size.
 * 
 */
final class WindowsSnapWorkAround extends ComponentAdapter
{
    private static WindowsSnapWorkAround instance;

    /**
     * Last size seen; both start at 0, so the first move before any resize event always
     * revalidates.
     */
    private int oldHeight;
    private int oldWidth;

    private static Frame getMainFrame()
    {
        return WindowManager.getDefault().getMainWindow();
    }

    public static void install()
    {
        // Calling it again while installed does nothing, so the listener is never added twice.
        if (instance == null)
        {
            instance = new WindowsSnapWorkAround();
            getMainFrame().addComponentListener(instance);
        }
    }

    public static void uninstall()
    {
        if (instance != null)
        {
            getMainFrame().removeComponentListener(instance);
            instance = null;
        }
    }

    @Override
    public void componentMoved(ComponentEvent evt)
    {
        Frame mainFrame = getMainFrame();

        int newWidth = mainFrame.getWidth();
        int newHeight = mainFrame.getHeight();

        // For example, a move that leaves the frame at 800x600 after a recorded 800x600 does
        // nothing, while a move to 640x600 revalidates it.
        if (oldWidth != newWidth || oldHeight != newHeight)
        {
            mainFrame.revalidate();
        }

        oldWidth = newWidth;
        oldHeight = newHeight;
    }

    @Override
    public void componentResized(ComponentEvent evt)
    {
        Frame mainFrame = getMainFrame();

        // Recording the size here stops the next plain move from being mistaken for a move that
        // also resized.
        oldWidth = mainFrame.getWidth();
        oldHeight = mainFrame.getHeight();
    }
}
