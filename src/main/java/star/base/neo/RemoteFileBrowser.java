package star.base.neo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * RemoteFileBrowser provides an interface to a remote server
 * for retrieving file system information.
 *
 * A RemoteFileBrowser object caches remote directory listings, so that
 * navigations through a directory tree do not experience much overhead after the first
 * probe.
 *
 * Paths are handled with '/' separators for both Windows and Unix servers.
 *
 * A RemoteFileBrowser either owns its own server connection, or shares an
 * existing one obtained through getShared.
 *
 */
public class RemoteFileBrowser {
    /**
     * Obtain a pointer to a shared RemoteFileBrowser instance wrapping the given
     * ServerConnection. The shared instance does not take responsibility
     * for closing the underlying ServerConnection. Its cache is cleared when it is reused.
     * 
     * @param server active server connection
     * @return shared RemoteFileBrowser instance wrapping server. You should not
     *  call close() on the returned instance.
     */
    public static RemoteFileBrowser getShared(ServerConnection server) {
        // Locked so concurrent callers for one connection get the same instance. Weak values let
        // an unused instance be collected; a new one is then made.
        synchronized(_sharedMap) {
            WeakReference<RemoteFileBrowser> r = _sharedMap.get(server);
            if (r == null || r.get() == null) {
                RemoteFileBrowser rfb = new RemoteFileBrowser(server);
                _sharedMap.put(server, new WeakReference<>(rfb));
                return rfb;
            }
            else {
                RemoteFileBrowser rfbshared = r.get();
                // Only the directory cache is cleared on reuse; the cached working directory,
                // roots, Windows flag and last read-only answer are kept.
                rfbshared.clearCache();
                return rfbshared;
            }
        }      
    }
    
    /**
     * Construct a RemoteFileBrowser for [user@]hostname with its own
     * server connection, which is closed by close().
     *
     * @param serverHost is the server host
     * @param user is the username
     * @param command is the remote command
     */
    public RemoteFileBrowser(String serverHost, String user, String command) {
        // This instance owns the connection, since _ownServer defaults to true, so close() closes
        // it.
        _server = new ServerConnection(serverHost, user, command, REMOTE_FILE_BROWSER + " " + serverHost );
    }

    /**
     * Construct a RemoteFileBrowser for a ServerConnection.
     * This constructor is private, as it is only used in the shared instances of the RemoteFileBrowser.
     *
     * @param server is an active ServerConnection
     */
    private RemoteFileBrowser(ServerConnection server) {
        _server = server;
        // Shared instances never close the connection they wrap.
        _ownServer = false;
    }

    public synchronized void close() {
        if (_ownServer)
            _server.closeConnection(ServerConnection.CloseOption.Close);
    }

    public ServerConnection getServer() {
        return _server;
    }

    /**
     * Return the current working directory. The value is obtained from the
     * server on the first call and cached afterwards.
     *
     * @return working directory
     */
    public synchronized String getDir() {
        // Asked from the server only once; later calls return the cached value until setDir
        // replaces it.
        if (_pwd != null) {
            return _pwd;
        }
        else {
            // Obtain the path from the server

            _pwd = _server.getServerProxy().execute("GetDir").getString("cwd");

            return _pwd;
        }
    }

    /**
     * Set the current working directory.
     *
     * @param path is the new working directory
     * @return adjusted working directory
     */
    public synchronized String setDir(String path) {
        NeoProperty args = new NeoProperty();

        args.put("path", path);

        // Stores the directory the server reports, which may differ from the path passed in.
        _pwd = _server.getServerProxy().execute("SetDir", args).getString("cwd");

        return _pwd;
    }

    /**
     * Clear the RemoteFileBrowser cache, so that the next list command will
     * retrieve up to date information from the server.
     */
     public synchronized void clearCache() {
        _dirCache.clear();
     }

    /**
     * Obtain a list of unsorted names, inclusive of directories and files.
     *
     * @return list of unsorted names
     */
    public synchronized String[] listDir(String path) {

        // Cached per exact path string, so "a" and "a/" are separate entries. Entries last until
        // clearCache or a create, delete or rename.
        if (!_dirCache.containsKey(path)) {
            listDirInternal( path );
        }

        return _dirCache.get(path)._all;
    }

    /**
     * listDirInternal fills in the directory cache for the specified directory path.
     *
     */
    private void listDirInternal(String path) {
    NeoProperty args = new NeoProperty();

        args.put("path", path);

        NeoProperty response = _server.getServerProxy().execute("ListDir", args);

        Vector<String> dirs = response.getVector("dirs");
        Vector<String> files = response.getVector("files");

        // Create and initialize the directory listing

        DirectoryListing lst = new DirectoryListing();

        // Directories come first, then files, each in server order; dirs [a, b] and files [c] give
        // [a, b, c]. The sets serve isFolder and isFile lookups.
        lst._all = new String[dirs.size() + files.size()];

        lst._dirs = new HashSet<>(dirs);
        lst._files = new HashSet<>(files);

        int i = 0;

        for (String d: dirs) {
            lst._all[i++] = d;
        }

        for (String f: files) {
            lst._all[i++] = f;
        }

        _dirCache.put(path, lst);
    }

    /**
     * answers whether name exists as a folder or file
     *
     * @param name file or folder path
     * @return true if name is in its parent folder
     */
    public boolean exists(String name) {
        // Splits at the last slash: "C:\d\x" gives parent "C:/d" and name "x", "/x" gives "/", and
        // a name with no slash gives parent "".
        name = name.replace( '\\', '/');

        if (name.equals("/")) {
            return true;
        }
        else {
            int lastSlash = name.lastIndexOf('/');

            String parent = lastSlash == 0 ? "/" : "";

            if (lastSlash > 0) {
                parent = name.substring(0, lastSlash);
            }

            if (lastSlash >= 0) {
                name = name.substring(lastSlash+1);
            }

            String[] entries = listDir(parent);

            for (int i=0; i < entries.length; i++) {
                if (entries[i].equals(name))
                    return true;
            }

            return false;
        }
    }

  /**
   * answers if the leaf/tail of the nameIn is folder.
   *
   * @param nameIn is a file or folder path
   * @return true if nameIn is a folder
   */
  public boolean isFolder(String nameIn) {
    // On a Windows server a bare drive such as "C:" counts as a folder without a server query.
    if (isWindows() && nameIn.endsWith(":"))
      return true;
    else {
      String name = nameIn.replace( '\\', '/');

      if (name.equals("/")) {
        return true;
      }
      else {
        // Obtain the parent directory
  
        int lastSlash = name.lastIndexOf('/');
        
        String parent = lastSlash == 0 ? "/" : "";
        
        if (lastSlash > 0) {
          parent = name.substring( 0, lastSlash );
        }

        // Remove the parent path information from the file/folder QName
        
        if (lastSlash >= 0) {
          name = name.substring( lastSlash+1);
        }
 
        // Obtain the directory listing

        synchronized (this) {
          if (null == listDir(parent)) {
            return false;
          }
          else {
            // Only the directory set is checked, so a file of the same name gives false.
            return _dirCache.get(parent)._dirs.contains(name);
          }
        }
      }
    }
  }

  /**
   * answers if the leaf/tail of the nameIn is file.
   *
   * @param nameIn is a file or folder path
   * @return true if nameIn is a valid file in nameIn's folder
   */
  public boolean isFile(String nameIn) {
    String name = nameIn.replace( '\\', '/' );

    // Get the parent directory

    int lastSlash = name.lastIndexOf( '/' );    
    
    String parent = "";
    
    // The parent is cut from nameIn, whose backslashes are not converted, so "C:\d\f" uses the
    // cache entry "C:\d", not "C:/d" as isFolder would.
    if (lastSlash == 0)
      parent += nameIn.charAt(lastSlash);
    else if (lastSlash > 0) 
      parent = nameIn.substring(0, lastSlash );

    // delete the parent, to isolate the file/folder QName
    
    if (lastSlash >= 0) {
      name = name.substring(lastSlash+1);
    }

    // Get the directory listing
    
    synchronized (this) {
      if (null == listDir(parent) ) {
        return false;
      }
      else {
        return _dirCache.get(parent)._files.contains(name);
      }
    }
  }

    /**
     * Answer whether path is readonly.
     *
     * @param path is a folder or file
     * @return true if path is readonly
     */
    public synchronized boolean getReadOnly(String path) {
        // Only the last queried path is remembered, and it is not cleared by clearCache or by
        // create, delete or rename.
        if (path.equals(_lastReadOnlyQuery)) {
            return _lastReadOnlyResult;
        }
        else {
            NeoProperty args = new NeoProperty();

            args.put( "path", path);

            _lastReadOnlyResult = _server.getServerProxy().execute("GetReadOnly", args).getBoolean("readonly");
            _lastReadOnlyQuery = path;

            return _lastReadOnlyResult;
        }
    }

    /**
     * Answer the size of the file, in bytes.
     *
     * @param path is the filename
     * @return the size, in bytes
     */
    public synchronized long getSize(String path) {
        NeoProperty args = new NeoProperty();

        args.put( "path", path);

        return _server.getServerProxy().execute("GetSize", args).getLong("size");
    }

    /**
     * Create the given file.
     *
     * @param path is the filename.
     */
    public synchronized void createFile(String path) {
        NeoProperty args = new NeoProperty();

        args.put("path", path);

        _server.getServerProxy().execute("CreateFile", args);
        // The whole cache is dropped and observers notified only after the server command returns;
        // if it throws, the cache is left as it was.
        _dirCache.clear();
        RefreshObservable.notifyObservers();
    }

    /**
     * Create the given directory
     *
     * @param path is the directory name.
     */
    public synchronized void createFolder(String path) {
        NeoProperty args = new NeoProperty();

        args.put("path", path);

        _server.getServerProxy().execute("CreateFolder", args);
        _dirCache.clear();
        RefreshObservable.notifyObservers();
    }

    /**
     * Delete the given file.
     *
     * @param path is the filename.
     */
    public synchronized void deleteFile(String path) {
        NeoProperty args = new NeoProperty();

        args.put("path", path);

        _server.getServerProxy().execute("DeleteFile", args);
        _dirCache.clear();
        RefreshObservable.notifyObservers();
    }

    /**
     * Rename the given file.
     *
     * @param path is the filename.
     * @param newPath is the new filename.
     */
    public synchronized boolean renameFile(String path, String newPath) {
        NeoProperty args = new NeoProperty();

        args.put("path", path);
        args.put("newPath", newPath);

        int result = _server.getServerProxy().execute("RenameFile", args).getInt("ok");
        _dirCache.clear();
        RefreshObservable.notifyObservers();
        // The server reports success as an "ok" value of 0.
        return result == 0;
    }

    /**
     * Answer the local file system type running remotely.
     *
     * @return true iff the server runs windows
     */
    public synchronized boolean isWindows() {
        // Asked once per instance and never refreshed, as are the roots below.
        if (_isWindows == null) {
            _isWindows = _server.getServerProxy().execute("IsWindows").getBoolean("IsWindows");
        }

        return _isWindows;
    }

    public synchronized String[] getRoots() {
        if (_roots == null) {
            Vector<String> v = _server.getServerProxy().execute("GetFileSystemRoots").getVector("Roots");

            _roots = v.toArray( new String[v.size()] );
        }
        
        return _roots;
    }

    public String toString() {
        return "FileBrowser@" + _server.getServerHost();
    }

    private transient ServerConnection _server;
    private transient boolean _ownServer = true;

    private  transient Boolean _isWindows = null;
    private transient String[] _roots = null;

    private transient String _pwd = null;
    private transient HashMap<String, DirectoryListing> _dirCache = new HashMap<>();

    private transient String _lastReadOnlyQuery = "";
    private transient boolean _lastReadOnlyResult = false;

    /**
     * One cached listing of a directory: the names both as sets for lookup and as a combined
     * array.
     */
    private class DirectoryListing {
        HashSet<String> _dirs;  // unsorted
        HashSet<String> _files; // unsorted
        String[] _all; // unsorted
    }

    public NeoObservable RefreshObservable = new NeoObservable();
    
    @StarField("Remote File Browser")
    private static final String REMOTE_FILE_BROWSER = Localizer.getField("REMOTE_FILE_BROWSER");
    
    /**
     * Keys are held strongly and matched with ServerConnection's equals; only the values are weak.
     */
    private static final HashMap<ServerConnection, WeakReference<RemoteFileBrowser>> _sharedMap = new HashMap<>();   
}
