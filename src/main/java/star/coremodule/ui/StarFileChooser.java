package star.coremodule.ui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

import star.base.neo.NeoFileChooser;
import star.base.neo.NeoFileUtils;
import star.base.neo.RemoteFileBrowser;
import star.common.RootObject;
import star.common.Simulation;
import star.common.StarCommandParser;

/**
 * Last-used directories are static, so every chooser shares them. They are kept separately for
 * local and remote file systems.
 */
public abstract class StarFileChooser extends NeoFileChooser

{
  private static FileView _localFileView = new StarFileView();
  private static FileView _remoteFileView = new RemoteFileView();

  // simulation last directory maps
  private static Map<RootObject, Map<String, File>> _localFileMap =
    new WeakHashMap<RootObject, Map<String, File>>();
  private static Map<RootObject, Map<String, File>> _remoteFileMap =
    new WeakHashMap<RootObject, Map<String, File>>();

  // extension last directory maps
  private static Map<String, File> _localLastDirMap = new HashMap<String, File>();
  private static Map<String, File> _remoteLastDirMap = new HashMap<String, File>();

  // current local last directory
  private static File _localLastDir = null;
  // current remote last directory
  private static File _remoteLastDir = null;

  private RootObject _root;
  private boolean _isRemote;
  // Last directories are kept by extension
  private String _extKey;

  public StarFileChooser(final String[] openExtensions, final String[] extDescriptions,
    final File currentFile, final RootObject root, final boolean clientFileSystem)
  {
    super(openExtensions, extDescriptions, currentFile, getFSView(root, clientFileSystem));

    // _root and _isRemote must be set before setFileView and getDefaultDirectory, because both
    // read isRemote(). A client file system makes the chooser local even for a remote simulation.
    _root = root;
    _isRemote = false;
    // Check whether the simulation is remote
    if (!clientFileSystem)
      _isRemote = isRemoteSim(root);
    // Set extension key for the map
    setExtKey(openExtensions);
    setFileView(isRemote() ? _remoteFileView : _localFileView);

    // getDefaultDirectory is overridable and runs here, before any subclass fields are set. On any
    // failure, null makes JFileChooser use its default directory.
    try {
      setCurrentDirectory(getDefaultDirectory(currentFile));
    } catch (final Exception e) {
      setCurrentDirectory(null);
    }
  }

  /**
   * A null root counts as local. Otherwise the simulation is remote if its host is not local or it
   * connects through a tunnel.
   */
  private static boolean isRemoteSim(final RootObject root)
  {
    return root != null && (!StarCommandParser.isLocalHost(root.getServer().getServerHost()) ||
      root.getServer().isConnectedThroughTunnel());
  }

  protected boolean isRemote()
  {
    return _isRemote;
  }

  @Deprecated
  protected Simulation getSimulation()
  {
    if (getRootObject() instanceof Simulation)
      return (Simulation) getRootObject();
    return null;
  }

  protected RootObject getRootObject() {
    return _root;
  }

  private static FileSystemView getFSView(RootObject root, final boolean clientFS)
  {
    boolean localFile = clientFS || !isRemoteSim(root);

    return localFile ? null : new RemoteFileSystemView(root);
  }

  /**
   * The order is: the given file, the last directory for this root and extension, the session
   * file's folder, the global last directory (only with no root), then the working directory (only
   * when local). Remote directories are not checked for existence, and a remote chooser can return
   * null.
   */
  protected File getDefaultDirectory(File currentFile)
  {
    // No default directory was specified
    if (currentFile == null)
      // Fetch the last directory used
      currentFile = getLastDir();
    // Discard a local directory that no longer exists
    if (currentFile != null && !isRemote() && !currentFile.exists())
      currentFile = null;
    // Fall back to the directory of the session file
    if (currentFile == null && getRootObject() != null)
    {
      if(isRemote()) {
        RemoteFileBrowser rfb = RemoteFileBrowser.getShared(getRootObject().getServer());
        File sf = new RemoteFile(rfb, getRootObject().getSessionPath());
        if (sf.isFile()) {
          currentFile = sf.getParentFile();
        }
      }
      else {
        File sf = new File(getRootObject().getSessionPath());
        if (sf.isFile())
          currentFile = sf.getParentFile();
      }
    }
    // Check the last directory in the whole file system
    if (currentFile == null && getRootObject() == null)
      currentFile = getCurrentLastDir();
    // Set the current directory to the current work dir
    if (currentFile == null && !isRemote())
      currentFile = NeoFileUtils.getPwd();

    return currentFile;
  }

  public boolean fileIsSelected()
  {
    final Component component =
      KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    final boolean b = showDialog(component, null) == JFileChooser.APPROVE_OPTION;

    if (b)
      fireActionPerformed("FILE_SELECTED");

    return b;

  }

  public void approveSelection()
  {
    super.approveSelection();
    // The directory is recorded only after super approves. Without an extension key, only the
    // global last directory changes.
    setCurrentLastDir(getCurrentDirectory());
    if(_extKey != null) {
      getCurrentLastDirMap().put(_extKey, getCurrentLastDir());
      // Also add the previously selected dir to the current simulation
      if (_root != null)
        addDirToSimMap(getCurrentLastDir(), getCurrentFileMap());
    }
  }

  protected void addDirToSimMap(final File dir, final Map<RootObject, Map<String, File>> map)
  {
    // Only proceed if there is a root object and an extension key
    if (_root == null || _extKey == null)
      return;
    // The inner map is created on first use and put back every time.
    Map<String, File> simMap = map.get(_root);
    if (simMap == null)
      simMap = new HashMap<String, File>();
    // Add the selected dir to the extension map
    simMap.put(_extKey, dir);
    // Add the extension map to the simulation map
    map.put(_root, simMap);
  }

  protected void setExtKey(final String[] extensions) {
    if (extensions == null || extensions.length == 0) {
      _extKey = null;
      return;
    }
    // Extensions are joined with no separator, so order matters: {"sim", "dbs"} gives "simdbs".
    final StringBuilder extKey = new StringBuilder();
    for (final String ext : extensions) {
      extKey.append(ext);
    }
    _extKey = extKey.toString();
  }

  protected File getLastDir()
  {
    File last = null;
    if(_extKey != null) {
      // First check the current simulation
      if (_root != null) {
        // The catch covers a root with no entry yet, where get returns null and the chained call
        // throws.
        try {
          last = getCurrentFileMap().get(_root).get(_extKey);
        } catch (Exception e) {
          // Do nothing
        }
      }
      // If no simulation selected, or any directory previously used for this
      //  simulation, then use the directory from the extension map
      if(last == null) {
        last = getCurrentLastDirMap().get(_extKey);
      }
    }
    return last;
  }

  private void setCurrentLastDir(final File lastDir)
  {
    if (isRemote())
      _remoteLastDir = lastDir;
    else
      _localLastDir = lastDir;
  }

  private File getCurrentLastDir()
  {
    if (isRemote())
      return _remoteLastDir;
    else
      return _localLastDir;
  }

  private Map<String, File> getCurrentLastDirMap()
  {
    if (isRemote())
      return _remoteLastDirMap;
    return _localLastDirMap;
  }

  private Map<RootObject, Map<String, File>> getCurrentFileMap()
  {
    if (isRemote())
      return _remoteFileMap;
    return _localFileMap;
  }
}
