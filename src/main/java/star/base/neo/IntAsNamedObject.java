package star.base.neo;

import java.beans.PropertyChangeListener;

/**
 * Proxy for an integer, provides the integer as an object which can print its value.
 * The presentation name is the given base followed by the integer; it cannot be renamed.
 */
public class IntAsNamedObject implements Renameable {
	String _name;
	public IntAsNamedObject(String base, int ind) {
		// Example: base "Part " with 3 gives "Part 3".
		_name = base+ind;
	}
	
	public boolean canRename() {return false;}
	public String getPresentationName() {return _name;}
	/**
	 * Renaming is ignored, which is consistent with canRename returning false. Listeners are never
	 * kept because the name never changes.
	 */
	public void setPresentationName(String newName) {} 
	public void addPropertyChangeListener(PropertyChangeListener l) {}
}
