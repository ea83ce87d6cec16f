/*
 * Presents a remote machine's file system to Swing file choosers by wrapping every path in a
 * RemoteFile tied to one RemoteFileBrowser. Directory listings are cached per directory, and the
 * cache is emptied whenever the browser's RefreshObservable notifies its observers. Each
 * constructor registers the refresh observer. finish() must be called when the view is done,
 * because it unregisters that observer and closes the browser.
 */
package star.coremodule.ui;

import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;
import javax.swing.UIManager;

import star.base.neo.RemoteFileBrowser;
import star.common.RootObject;

/**
 * Simple implementation of <code>FileSystemView</code> for the remote file browser window
 */
public class RemoteFileSystemView extends StarFileSystemView {

    private static final String DEFAULT_FOLDER_NAME = "NewFolder";

    private RemoteFileBrowser _rfb;

    /**
     * Cache keys are File objects, so lookups rely on their equals and hashCode. For RemoteFile
     * both are based on the stored path string.
     */
    private ConcurrentHashMap<File,FileList> _fileCache = new ConcurrentHashMap<File,FileList>();

    /**
     * Field initializers run before the constructor body, so _refreshObserver is already set when
     * it is registered here, even though it is declared further down.
     */
    public RemoteFileSystemView(RootObject root) {
	super();
	_rfb = RemoteFileBrowser.getShared(root.getServer());
        _rfb.RefreshObservable.addObserver(_refreshObserver);
    }

    public RemoteFileSystemView(RemoteFileBrowser rfb) {
	super();
	_rfb = rfb;
        _rfb.RefreshObservable.addObserver(_refreshObserver);
    }

    public void finish() {
        _rfb.RefreshObservable.deleteObserver(_refreshObserver);
	_rfb.close();
    }

    private RefreshObserver _refreshObserver = new RefreshObserver();

    private class RefreshObserver implements Observer {
        public void update(Observable o, Object arg) {
            _fileCache.clear();
        }
    }

    /**
     * Creates a new folder with a default folder name.
     */
    public File createNewFolder(File containingDir) throws IOException  {
	// The new folder always gets the fixed default name. The containing directory's cache entry is
	// dropped afterwards, so the next listing asks the browser again and includes the new folder.
	File path = new RemoteFile(_rfb, containingDir.getPath(), DEFAULT_FOLDER_NAME);
	_rfb.createFolder(path.getPath());
        _fileCache.remove(containingDir);
	return path;
    }

    public File createFileObject(File dir, String filename) {
	return new RemoteFile(_rfb, dir.getPath(), filename);
    }

    public File createFileObject(String filename) {
	return new RemoteFile(_rfb, filename);
    }

    protected File createFileSystemRoot(File f) {
	return new RemoteFile(_rfb, f.getPath());
    }

    public File getChild(File parent, String fileName) {
	return new RemoteFile(_rfb, parent.getPath(), fileName);
    }

    public File getDefaultDirectory() {
	RemoteFile f = new RemoteFile(_rfb, _rfb.getDir());
	return f;
    }

    public void setDefaultDirectory(File d) {
	_rfb.setDir(d.getAbsolutePath());
    }

    public File getHomeDirectory() {
	return getDefaultDirectory();
    }

    public File[] getFiles(File dir, boolean useFileHiding) {
        File[] f = getFilesInternal(dir, useFileHiding);
        // A null from the internal lookup becomes an empty array, so callers can always iterate
        // the result.
        return f == null ? new File[0] : f;
    }

    private synchronized File[] getFilesInternal(File dir, boolean useFileHiding) {
        FileList cached = _fileCache.get(dir);
        // A cached listing is reused only if it was built with the same hiding flag. Otherwise the
        // listing is rebuilt and replaces the cached entry.
        if (cached != null && cached.useFileHiding == useFileHiding) return cached.files;

	File[] cachedFiles;

	String path = dir.getPath();
	String[] names = _rfb.listDir(path);

	int n = names.length;
	// Two passes over the names are used: the first counts the entries that will be kept, so the
	// array can be sized exactly. For example, names {".git", "a", "b"} with hiding on give n = 2
	// and the array [a, b].
	if (useFileHiding) {
	    n = 0;
	    for (int i = 0; i < names.length; i++) {
		if (names[i].charAt(0) != '.') n++;
	    }
	}
	cachedFiles = new File[n];

	int j = 0;
	for (int i = 0; i < names.length; i++) {
	    if ((! useFileHiding) || (names[i].charAt(0) != '.')) {
		cachedFiles[j++] = new RemoteFile(_rfb, path, names[i]);
	    }
	}

	FileList fileList = new FileList();
	fileList.useFileHiding = useFileHiding;
	fileList.files = cachedFiles;
	_fileCache.put(dir, fileList);
	
	return cachedFiles;
    }
    
    public File getParentDirectory(File dir) {
	String parentPath;
	// Any other File is first rewrapped as a RemoteFile, so the remote separator rules decide what
	// the parent is.
	if (dir instanceof RemoteFile) {
	    parentPath = dir.getParent();
	} else {
	    parentPath = new RemoteFile(_rfb, dir.getPath()).getParent();
	}
	return (parentPath == null ? null : new RemoteFile(_rfb, parentPath));
    }

    public File[] getRoots() {
	String[] roots = _rfb.getRoots();
	
	File[] rootFiles = new File[roots.length];
	for (int i = 0; i < roots.length; i++) {
	    rootFiles[i] = new RemoteFile(_rfb, roots[i]);
	}
	return rootFiles;
    }

    public String getSystemDisplayName(File f) {
	// An empty path is shown as the home directory's absolute path.
	if (f.getPath().equals("")) f = getHomeDirectory(); 
	return f.getAbsolutePath();
    }

    public Icon getSystemIcon(File f) {
	if (f != null) {
            Icon icon = getStarIcon(f);
            if (icon != null) return icon;

	    // When getStarIcon returns no icon, the look-and-feel's drive, folder or file icon is used
	    // instead.
	    if (isRoot(f)) {
		return UIManager.getIcon("FileView.driveIcon");
	    } else {
		return UIManager.getIcon(f.isDirectory() ? "FileView.directoryIcon" : "FileView.fileIcon");
	    }
	} else {
	    return null;
	}
    }

    public String getSystemTypeDescription(File f) {
	return "";
    }
    
    public boolean isComputerNode(File dir) {
	return false;
    }

    public boolean isDrive(File f) {
	return isRoot(f);
    }

    public boolean isFileSystemRoot(File f) {
	return isRoot(f);
    }

    public boolean isParent(File d, File f) {
	if (d == null) {
	    return isRoot(f);
	} else {
	    // The child path is built under d, and the remote browser is asked whether it exists.
	    return new RemoteFile(_rfb, d.getPath(), f.getPath()).exists();
	}
    }

    public boolean isRoot(File f) {
	// If no parent, then it is either a root or computer node.
	boolean root = (f == null || f.getPath().equals("") || f.getPath().equals("/") 
			|| getParentDirectory(f) == null);
	return root;
    } 

    private class FileList {
	boolean useFileHiding;
	File[] files;
    }
}
