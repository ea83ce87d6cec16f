package star.vis;

import java.io.File;

import star.common.Units;

/**
 * Reading and writing of geometry in STL format.
 */
public interface StlIo {

	/**
	 * Import from STL format.
	 * 
	 * @param stlFile the STL file to import.
	 * @param units the units to apply to the read-in data.
	 * @pre <code>stlFile != null</code>
	 */
	void importSTL(File stlFile, Units units);

	/**
	 * Export to STL format.
	 * 
	 * @param stlFile the file to export to.
	 * @pre <code>stlFile != null</code>
	 * 
	 */
	void exportSTL(File stlFile);

}
