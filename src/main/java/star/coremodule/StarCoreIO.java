/*
 * Sends text printed to named streams into NetBeans output tabs, one tab per key, with a null key
 * meaning the root tab "Star". doPrint queues each message per key and then drains the queue on
 * the event dispatch thread. Each message goes to the tab in colour when colour is supported, or
 * as plain text otherwise. It is also copied to a file if createOutputWriter registered one for
 * that key. close retires a key's file and tab unless keepWindow was called for it first, after
 * which further output for that key is dropped. The other methods forward tab selection, naming
 * and saving to the IOWindow provider when that is the installed container.
 */
package star.coremodule;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.netbeans.core.windows.ModeImpl;
import org.openide.util.Lookup;
import org.openide.windows.IOColorLines;
import org.openide.windows.IOColorPrint;
import org.openide.windows.IOContainer;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoSystemOut;
import star.base.neo.SeverityMessage;
import star.common.StarSettings;
import star.common.ui.InfoWarningErrorTools;
import star.coremodule.ui.output.IOWindow;
import star.vis.EdtUtils;

/*
 * replace out and err for Java to use our own I/O window 
 */
public class StarCoreIO extends NeoSystemOut 
{
    private Logger logger = Logger.getLogger(StarCoreIO.class.getName());
    
    /**
     * Keys whose tab was closed by close; getIO returns null for them, and nothing in this class
     * removes entries.
     */
    private HashSet<String> closedWindows = new HashSet<String>();
    /**
     * Keys whose next close should leave the tab open; close uses up the mark once.
     */
    private HashSet<String> keepWindows = new HashSet<String>();

    /**
     * Optional per-key file copies of printed text, guarded by this object's lock.
     */
    private Map<String, PrintWriter> fileWriterMap = new HashMap<String, PrintWriter>();
    /**
     * Pending messages per key, guarded by its own lock so printing threads can enqueue without
     * taking the object lock.
     */
    private Map<String, LinkedList<Message>> printQueue = new HashMap<String, LinkedList<Message>>();

    /**
     * Creates an output file for the specified key.
     * @param key
     * @throws Exception
     */
    public synchronized boolean createOutputWriter(String key, File outputFile) throws Exception
    {
        if (key == null)
        {
            key = "Star";
        }
        PrintWriter writer = fileWriterMap.get(key);
        if (writer == null)
        {
            // The PrintWriter is built with auto-flush on, so each println in doPrint reaches the
            // file right away.
            fileWriterMap.put(key, new PrintWriter(new BufferedWriter(new OutputStreamWriter( new FileOutputStream(outputFile))), true));
            logger.log(Level.INFO, "Created output file " + outputFile.getPath() + " for stream: " + key);

            return true;
        }
        // An existing writer for the key is kept, and outputFile is not opened in this case.
        return false;
    }
    
    /**
     * Closes the output writer for the given key.
     * @param key
     */
    public synchronized boolean closeOutputWriter(String key)
    {
        if (key == null)
        {
            key = "Star";
        }
        // Removing before closing means later prints for the key find no writer and skip the file
        // copy.
        PrintWriter writer = fileWriterMap.remove(key);
        if (writer != null)
        {
            writer.flush();
            writer.close();
            logger.log(Level.INFO, "Closed output file for stream: " + key);
            
            return true;
        }
        return false;
    }
    
    private synchronized PrintWriter getFileWriter(String key)
    {
        /*
         * Output to the root stream
         */
        if (key == null)
        {
            key = "Star";
        }
        return fileWriterMap.get(key);
    }
    
    private Color getTextColor(Object message)
    {
        // Levels from INFO up to WARNING keep the default text colour. SEVERE and above use the
        // error colour, WARNING up to SEVERE uses black, and anything below INFO is grey.
        Color color = UIManager.getColor("TextArea.foreground");
        if (message instanceof SeverityMessage)
        {
            Level level = ((SeverityMessage) message).getLevel();
            if (level.intValue() >= NeoErrorManager.SEVERE.intValue())
            {
                color = UIManager.getColor("nb.errorForeground");
            }
            else if (level.intValue() >= NeoErrorManager.WARNING.intValue())
            {
                color = Color.BLACK;
            }
            else if (level.intValue() < NeoErrorManager.INFO.intValue())
            {
                color = Color.GRAY;
            }
        }
        return color;
    }

    private synchronized InputOutput getIO(String key)
    {
        /*
         * Output to the root stream
         */
        if (key == null)
        {
            key = "Star";
        }
        /*
         * Check if output to a window that was closed
         */
        if (closedWindows.contains(key))
        {
            return null;
        }

        // Passing false asks the provider to reuse the tab already open for this name.
        InputOutput io = IOProvider.getDefault().getIO(key, false);
        if (io.isClosed())
        {
            // A closed tab is only selected again if the output component is already showing, so
            // background output does not pop the window up.
            requestVisible(key, false);
        }
        return io;
    }


    @Override
    public void printSpecialized(String key, Object message)
    {
        doPrint(key, message, false);
    }

    @Override
    public void printlnSpecialized(String key, Object message)
    {
        doPrint(key, message, true);
    }

    private void doPrint(final String key, Object message, boolean addNewLine)
    {
        // Colour is fixed when the message is queued, from the message object's severity, before
        // it is turned into a string.
        Message msg = new Message(message.toString(), getTextColor(message), addNewLine);

        synchronized (printQueue)
        {
            LinkedList<Message> q = printQueue.get(key);
            if (q == null)
            {
                q = new LinkedList<Message>();
            }
            q.add(msg);
            printQueue.put(key, q);
        }
        // Every print schedules a drain, but each drain empties the whole queue, so later tasks
        // for the same key usually find nothing left and stop at once.
        invokeLater(new Runnable()
        {
            public void run()
            {
                // A null IO means the key's tab was closed through close, and the else branch
                // throws away everything still queued for it.
                InputOutput io = getIO(key);
                if (io != null)
                {
                    Message m;
                    while (true)
                    {
                        m = null;
                        synchronized (printQueue)
                        {
                            m = printQueue.get(key).poll();
                        }
                        if (m != null)
                        {
                            boolean printed = false;
                            if (IOColorLines.isSupported(io))
                            {
                                try
                                {
                                    // Getting the writer first makes sure the tab's output stream
                                    // exists before the colour API writes to it.
                                    io.getOut();
                                    if (m.addNewLine)
                                    {
                                        IOColorLines.println(io, m.string, m.color);
                                    }
                                    else
                                    {
                                        IOColorPrint.print(io, m.string, m.color);
                                    }
                                    printed = true;
                                }
                                catch (IOException e)
                                {
                                }
                            }
                            if (!printed)
                            {
                                if (m.addNewLine)
                                {
                                    io.getOut().println(m.string);
                                }
                                else
                                {
                                    io.getOut().print(m.string);
                                }
                            }
                            PrintWriter writer = getFileWriter(key);
                            // The file copy always gets a full line, even for print calls without
                            // a newline.
                            if( writer != null )
                                writer.println(m.string);

                            // Error and warning lines are also sent to the logger at USER_INFO
                            // level, but only when status tools and verbose reporting are both on.
                            if (InfoWarningErrorTools.isEnabled() && StarSettings.getSingleton().isVerboseStatusReporting()
                                    && (m.string.startsWith("Error:") || m.string.startsWith("Warning:")))
                                logger.log(NeoErrorManager.USER_INFO, m.string);
                        }
                        else
                        {
                            break;
                        }
                    }
                }
                else
                {
                    synchronized (printQueue)
                    {
                        printQueue.remove(key);
                    }
                }
            }
        });
    }

    public synchronized void keepWindow(String key)
    {
        keepWindows.add(key);
    }

    public synchronized void close(String key)
    {
        if (key != null)
        {
            closeOutputWriter(key);

            // The tab is looked up even if it was never used, because the provider returns or
            // creates one for the name.
            InputOutput io = IOProvider.getDefault().getIO(key, false);
            if (io != null)
            {
                if (keepWindows.contains(key))
                {
                    keepWindows.remove(key);
                }
                else
                {
                    closedWindows.add(key);
                    io.closeInputOutput();
                }
            }
        }
    }

    /**
     * The name change runs on the event dispatch thread and only has an effect with an IOWindow
     * provider.
     */
    public synchronized void setDisplayName(final String key, final String displayName)
    {
        invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                IOContainer.Provider provider = Lookup.getDefault().lookup(IOContainer.Provider.class);
                if (provider instanceof IOWindow)
                    ((IOWindow) provider).setDisplayName(key, displayName);
            }
        });
    }

    public synchronized void setDefaultDir(String key, String dir)
    {
        IOContainer.Provider provider = Lookup.getDefault().lookup(IOContainer.Provider.class);
        if (provider instanceof IOWindow)
            ((IOWindow) provider).setDefaultDir(key, dir);
    }

    public synchronized void requestVisible(String key)
    {
        requestVisible(key, true);
    }

    /**
     * With showTC false, the call only selects the key's tab if the output component is already on
     * screen.
     */
    public synchronized void requestVisible(final String key, final boolean showTC)
    {
        // The provider is looked up on the calling thread, and only the window work runs later on
        // the event dispatch thread.
        final IOContainer.Provider provider = Lookup.getDefault().lookup(IOContainer.Provider.class);
        invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                if (!showTC && provider instanceof IOWindow)
                {
                    if (!((IOWindow) provider).getIOTC().isShowing())
                    {
                        return;
                    }
                }

                if (provider instanceof IOWindow)
                {
                    TopComponent tc = ((IOWindow) provider).getIOTC();
                    Mode mode = WindowManager.getDefault().findMode(tc);
                    // state 1: the mode is in a separate window
                    if (mode instanceof ModeImpl && ((ModeImpl) mode).getState() == 1)
                    {
                        ((IOWindow) provider).select(key);
                    }
                    else
                    {
                        // Otherwise selection goes through the IO itself, which also brings its
                        // container forward.
                        InputOutput io = IOProvider.getDefault().getIO(key, false);
                        io.select();
                    }
                }
                else
                {
                    InputOutput io = IOProvider.getDefault().getIO(key, false);
                    io.select();
                }
            }
        });
    }

    /**
     * Work runs inline when already on the event dispatch thread, which keeps its order relative
     * to the caller; otherwise it is handed to EdtUtils.invokeLater.
     */
    private void invokeLater(Runnable task)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            task.run();
        }
        else
        {
            EdtUtils.invokeLater(task);
        }
    }

    @Override
    public synchronized void clear(final String key)
    {
        invokeLater(new Runnable()
        {
            public void run()
            {
                InputOutput io = IOProvider.getDefault().getIO(key, false);
                try
                {
                    // Resetting the writer clears the tab; a failed reset is ignored and leaves
                    // the text in place.
                    io.getOut().reset();
                }
                catch (IOException e)
                {
                }
            }
        });
    }

    /**
     * Appends the tab's text to the file instead of overwriting it. Nothing is written when the
     * provider is not an IOWindow or the tab has no content.
     */
    public synchronized void saveContentToFile(String key, String filename) throws Exception
    {
        IOContainer.Provider provider = Lookup.getDefault().lookup(IOContainer.Provider.class);
        if (provider instanceof IOWindow)
        {
            String content = ((IOWindow) provider).getTabContent(key);
            if (content != null)
            {
                FileWriter fw = new FileWriter(filename, true);
                fw.append(content);
                fw.flush();
                fw.close();
            }
        }
    }

    /**
     * One queued print: its text, the colour chosen at enqueue time, and whether to end the line.
     */
    private static class Message
    {
        String string;
        Color color;
        boolean addNewLine;

        Message(String string, Color color, boolean addNewLine)
        {
            this.string = string;
            this.color = color;
            this.addNewLine = addNewLine;
        }
    }
}
