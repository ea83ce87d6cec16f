package star.vis;

/**
 * An interface for a ClientServerObject that is highlightable.
 */
public interface Highlightable {

	/**
	 * Returns the highlight manager for this server object.
	 * 
	 * @return The highlight manager for this server object.
	 */
	public HighlightManager getHighlightManager();

}
