package star.coremodule.ui;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Vector;

import org.jdesktop.swingx.util.OS;

import star.base.neo.RemoteFileBrowser;

/**
 * A java.io.File view of a path on the machine behind a RemoteFileBrowser. Existence, type, size
 * and listings come from the browser, not from the local disk.
 */
public class RemoteFile extends File {
	// list of characters that we allow as path delimiters--we'll allow both
	// delimiter chars on any platform.
	final static String PATH_DELIMS = "/\\";
	final static char PATH_SEPARATOR = '/';
	// a \ will be our override for windows so that displays will be in
	// windows-style
	final static char PATH_SEPARATOR_WIN = '\\';
	final static char HIDDEN_CHAR = '.';

	/**
	 * Cached result of getStatus. UNCHECKED means the browser has not been asked yet.
	 */
	private static final int STATUS_UNCHECKED = -1;
	private static final int STATUS_NOTFOUND = 0;
	private static final int STATUS_FILE = 1;
	private static final int STATUS_FOLDER = 2;
	
	// on Windows with Java 1.6.0 updates before 14, getAbsolutePath() can't
	// be used as the canonical path
	private static final boolean bug_6698013 = isBug6698013Active();

	private RemoteFileBrowser _remoteFileBrowser;
	private char _remotePathSeparator = '/';

	/** the directory string. */
	private String _path;

	private int _status = STATUS_UNCHECKED;
	/**
	 * -1 means the size has not been fetched yet; length() fetches it on demand.
	 */
	private long _size = -1;

	public RemoteFile(RemoteFileBrowser remoteFileBrowser, String name) {
		super(name);
		this._remoteFileBrowser = remoteFileBrowser;
		this._path = (name != null) ? name : "";
		// the separator depends on whether the remote machine runs windows
		// and is needed by the path handling that follows.
		setRemotePathSeparator();
	}

	// ** @param name is the directory named relative to parent */
	public RemoteFile(RemoteFileBrowser remoteFileBrowser, String parent, String name) {
		// This sets the browser and the remote separator first, because the getParent calls below
		// need both. name must not be null.
		this(remoteFileBrowser, parent);
		if (name.equals("..")) {
			// ".." moves up from the parent path, e.g. "/a/b" becomes "/a".
			this._path = (this._path != null) ? getParent(this._path) : "";
		}
		else {
			// remove any trailing \.. or /..
			if (name.endsWith("/..") || name.endsWith("\\..")) {
				// Example: "/a/b/.." becomes "/a".
				name = getParent(name.substring(0, name.length()-3));
				if (name == null) {
					// root of file tree, even if it's windows
					name = "";
				}
			}
			// Only a leading remote separator makes name count as absolute here.
			if ((name.length() > 0)
					&& (name.charAt(0) == getRemotePathSeparator())) {
				// have an absolute path in name field.  this makes
				// name be the full path.
				this._path = name;
			}
			else if ((this._path.length() > 0)
					&& (this._path.charAt(this._path.length() - 1) == getRemotePathSeparator())) {
				// this._path has trailing / and name has no leading /
				this._path = this._path + name;
			}
			else if (name.length() > 0) {
				// this._path doesn't end in / , so we need to stick one in.
				this._path = this._path + getRemotePathSeparator() + name;
			}
		}
		// getParent returns null for a bare root, so parent "/" with name ".." ends up as "".
		if (this._path == null) {
			this._path = "";
		}
	}

	public RemoteFile(RemoteFile parent, String name) {
		this(parent._remoteFileBrowser, parent._path, name);
	}

	public RemoteFileBrowser getFileSystem() {
		return (this._remoteFileBrowser);
	}

	public void setRemotePathSeparator() {
		if ((this._remoteFileBrowser != null) && (this._remoteFileBrowser.isWindows())) {
			setRemotePathSeparator(PATH_SEPARATOR_WIN);
		}
		else {
			setRemotePathSeparator(PATH_SEPARATOR);
		}
	}

	public void setRemotePathSeparator(final char remotePathSeparator) {
		this._remotePathSeparator = remotePathSeparator;
	}

	public char getRemotePathSeparator() {
		return this._remotePathSeparator;
	}

	/**
	 * Equality uses the path string alone, so any object whose toString matches the path is equal.
	 * A null argument is compared as "/".
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			obj = "/";
		}
		return _path.equals(obj.toString());
	} // equals

	/**
	 * The first call asks the browser, checking folder before file. The answer is cached and only
	 * renameTo changes it afterwards.
	 */
	public int getStatus() {
		if (this._status == STATUS_UNCHECKED) {
			String apath = getAbsolutePath();
			if (_remoteFileBrowser.isFolder(apath)) {
				this._status = STATUS_FOLDER;
			}
			else if (_remoteFileBrowser.isFile(apath)) {
				this._status = STATUS_FILE;
			}
			else {
				this._status = STATUS_NOTFOUND;
			}
		}
		return (this._status);
	}

	public boolean isDirectory(){
		return getStatus() == STATUS_FOLDER;
	}

	public boolean isFile(){
		return getStatus() == STATUS_FILE;
	}

	/**
	 * UNC ("\\\\...") and drive-letter ("C:...") forms count as absolute whatever the remote
	 * separator is.
	 */
	public boolean isAbsolute() {
		if (_path.startsWith("\\\\") || (_path.matches("^[a-zA-Z]:.*"))) {
			return true;
		}
		// absolute if we start with a path delim
		boolean startsWithSeparator = (this._path.length() > 0)
				&& (this._path.charAt(0) == getRemotePathSeparator());
		return startsWithSeparator;
	}

	public boolean isHidden(){
		// a hidden path starts with a period and is more than one character long.
		String name = getName();
		return (name.length() > 1) && (name.charAt(0) == HIDDEN_CHAR);
	}

	public long lastModified(){
		return 0; //does not return modification date
	}

	public long length(){
		// If the browser reports -1, the size is requested again on every call.
		if (this._size == -1) {
			this._size = this._remoteFileBrowser.getSize(this._path);
		}
		return this._size;
	}

	/**
	 * Returns the contents of the directory immediately below the named
	 * directory.
	 */
	@Override
	public String[] list() {
		return list(null);
	} // list()

	public String[] list(FilenameFilter filter) {
		Vector<String> names = new Vector<String>();

		// Get list of file names in current directory
		String[] children = this._remoteFileBrowser.listDir(this.getAbsolutePath());
		for (int i = 0; i < children.length; i++) {
			if ((filter == null) || filter.accept(this, children[i])) {
				names.addElement(children[i]);
			}
		}
		String[] result = new String[names.size()];
		names.copyInto(result);

		return result;
	} // list(FilenameFilter)

	public File[] listFiles(){
		return listFiles((FileFilter)null);
	} // listFiles()

	/**
	 * Children are built from _path, not the absolute path, so they stay relative when this file
	 * is. The filter sees each child RemoteFile.
	 */
	public File[] listFiles(FileFilter filter){
		Vector<RemoteFile> files = new Vector<RemoteFile>();

		// Get list of file names in current directory
		String[] children = this._remoteFileBrowser.listDir(this.getAbsolutePath());
		for (int i = 0; i < children.length; i++) {
			RemoteFile f = new RemoteFile(this._remoteFileBrowser, this._path, children[i]);
			if ((filter == null) || filter.accept(f)) {
				files.addElement(f);
			}
		}

		File[] result = new File[files.size()];
		files.copyInto(result);

		return result;
	} // listFiles(FileFilter)

	@Override
	public String getPath(){
		return this._path;
	}

	@Override
	public String getCanonicalPath() throws IOException{
		return bug_6698013 ? System.getProperty("user.dir") : getAbsolutePath();
	} // getCanonicalPath()

	@Override
	public String getAbsolutePath() {
		// Relative paths resolve against the browser's current directory. For example, dir
		// "/home/u" and path "a" give "/home/u/a", and an empty path gives "/home/u/".
		String absolutePath = isAbsolute()
				? this._path : this._remoteFileBrowser.getDir() + getRemotePathSeparator() + this._path;
		return absolutePath;
	}

	@Override
	public File getAbsoluteFile() {
		return new RemoteFile(this._remoteFileBrowser, getAbsolutePath());
	} // getAbsoluteFile()

	public File getCanonicalFile() throws IOException{
		return getAbsoluteFile();
	} // getCanonicalFile()

	/**
	 * A trailing separator is removed from _path itself, so calling getName also changes getPath
	 * and toString. "/" keeps its slash and is named "/".
	 */
	public String getName() {
		String result = "";
		// getName() returns the last piece of the path; a trailing slash
		// is dropped first, so /foo/bar/ and /foo/bar both have the name "bar"
		int lastSlash = this._path.lastIndexOf(PATH_SEPARATOR);
		int lastSlashW = this._path.lastIndexOf(PATH_SEPARATOR_WIN);

		if (lastSlashW > lastSlash) {
			lastSlash = lastSlashW;
		}

		if ((lastSlash > 0) && (lastSlash == this._path.length() - 1)) {
			// trim off the trailing slash, and do the last slash search again.
			this._path = this._path.substring(0, lastSlash);
			lastSlash = this._path.lastIndexOf(PATH_SEPARATOR);
			lastSlashW = this._path.lastIndexOf(PATH_SEPARATOR_WIN);
			if (lastSlashW > lastSlash) {
				lastSlash = lastSlashW;
			}
		}

		if (lastSlash == -1) {
			result = this._path;
		}
		else if (this._path.length() > lastSlash + 1) {
			result = this._path.substring(lastSlash + 1);
		}
		else if (lastSlash == 0) {
			result = "/";
		}
		return result;
	} // getName()

	/**
	 * Whichever separator occurs last is used. Examples: "/a/b" gives "/a", "/a" gives "/", "/"
	 * gives null, and "C:\x" gives "C:". A path with no separator falls back to the parent of this
	 * file's absolute path, not of the argument.
	 */
	private String getParent(final String path_){
		String path = path_;
		String result = null;
		int lastSlash = path.lastIndexOf(PATH_SEPARATOR);
		int lastSlashW = path.lastIndexOf(PATH_SEPARATOR_WIN);

		if (lastSlashW > lastSlash) {
			lastSlash = lastSlashW;
		}

		if (lastSlash == -1) {
			// no parent available, so return the parent of the
			// absolute path
			String absolutePath = getAbsolutePath();
			lastSlash = absolutePath.lastIndexOf(PATH_SEPARATOR);
			lastSlashW = absolutePath.lastIndexOf(PATH_SEPARATOR_WIN);
			if (lastSlashW > lastSlash) {
				lastSlash = lastSlashW;
			}
			if (lastSlash > 0) {
				result = absolutePath.substring(0, lastSlash);
			}
		}
		else if (lastSlash > 0){
			result = path.substring(0, lastSlash);
		}
		else if (path.length() > 1) {
			// the only slash is the leading one, so the parent is that root
			// slash.
			result = path.substring(0, 1);
		}
		return result;
	}

	public String getParent() {
		return this.getParent(this._path);
	} 

	public File getParentFile(){
		String s = getParent();
		if (s == null) {
			return null;
		}
		else {
			return new RemoteFile(this._remoteFileBrowser, s);
		}
	} // getParentFile()

	public boolean exists() {
		return getStatus() != STATUS_NOTFOUND;
	} 

	public boolean canRead(){
		return true;
	}

	public boolean canWrite(){
		return true;
	}

	public boolean canExecute() {
		return true;
	}

	/**
	 * Hashes the path, so equal paths give equal hashes, as equals requires.
	 */
	public int hashCode() {
		return this._path.hashCode() ^ 0x12d591;
	}

	public boolean mkdir(){
		return false;
	}

	@Override
	public boolean renameTo(File dest) {
		boolean result = this._remoteFileBrowser.renameFile(this._path, dest.getPath());
		if (result) {
			// After a successful rename the status becomes 0 (not found) and the size is fetched
			// again. _path still holds the old name.
			this._status = 0;
			this._size = -1;
		}
		return result;
	}

	@Override
	public String toString() {
		return getPath();
	}

	/**
	 * True only on Windows for "1.6.0_NN" with NN below 14. For example, "1.6.0_10" gives true,
	 * while "1.6.0_14" and "1.6.0" give false.
	 */
	private static boolean isBug6698013Active() {
		if (OS.isWindows()) {
			String javaVersion = System.getProperty("java.version");
			if ((javaVersion != null) && javaVersion.startsWith("1.6.0")) {
				String[] versionParts = javaVersion.split("_");
				if (versionParts.length > 1) {
					int subVersion = 14; // treated as unaffected if the update number can't be parsed
					try {
					    subVersion = Integer.parseInt(versionParts[1]);
					}
					catch (NumberFormatException nfe) {
					}
					return (subVersion < 14);
				}
			}
		}
		return false;
	}

}
