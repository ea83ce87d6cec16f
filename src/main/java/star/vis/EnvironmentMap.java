/*
 * Represents one environment map whose parent is an EnvironmentMapManager. Its state lives in
 * server properties: a user-map flag, which alone decides whether the map may be renamed, and a
 * save-to-simulation flag. The name is exchanged through NeoProperty under the key Name. Reload
 * and export are journaled before being delegated to ImageReloadableUtils.
 */
package star.vis;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.common.SimulationObject;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Image(s) of a CUBE or SPHERICAL environment map.
 */
@StarBean(display = "Environment Map",
			  hint = "Image(s) that define the environment")
public class EnvironmentMap extends SimulationObject implements ImageReloadable {

	/**
	 * Lets map objects travel in drag-and-drop or clipboard transfers.
	 */
	public static final DataFlavor ENVMAP_FLAVOR = new DataFlavor(EnvironmentMap.class, "EnvironmentMap");

	public static final int CUBE = 0;
	public static final int SPHERICAL = 1;

	public static final String KEY_NAME = "Name";
	public static final String KEY_TYPE = "Type";
	public static final String USER_MAP = "UserMap";
	private static final String SAVE_TO_SIM = "SaveToSim";

	public EnvironmentMap(ClientServerObjectKey key) {
		super(key);
	}

	public EnvironmentMapManager getManager() {
		return (EnvironmentMapManager) getParent();
	}

	@Deprecated
	public void setAsUserMap() {
	}
	
  public boolean isUserMap() {
    return getBoolean(USER_MAP);
  }
	
  @StarBeanProperty(expert = true, display = "Save to Simulation",
      hint = "Saves environment map image(s) to Simulation")
  public boolean getSaveToSim() {
    return getBoolean(SAVE_TO_SIM);
  }
  
  public void setSaveToSim(boolean val) {
    set(SAVE_TO_SIM, val);
  }

	/**
	 * Returns a new mutable list on each call, holding only the save-to-simulation key.
	 */
	public ArrayList<String> getProps() {
		return new ArrayList<>(Arrays.asList(SAVE_TO_SIM));
	}

	/**
	 * Writes only the presentation name; useRelativePaths is not read.
	 */
	public void getProperties(NeoProperty props, boolean useRelativePaths) {
		props.put(KEY_NAME, getPresentationName());
	}

	public void setPropertiesSilently(NeoProperty props) {
		// Reads back the Name entry that getProperties writes and applies it through setSilently.
		setSilently("PresentationName", props.getString(KEY_NAME));
	}

	@Override
	public boolean canRename() {
		// allow renaming of user added maps!
		return isUserMap();
	}

	/**
	 * Reloads the image(s) of this map.
	 */
	@Override
	public void reload() {
		methodToJournal("reload");
		ImageReloadableUtils.reload(this);
	}

	/**
	 * Exports the map to the given file.
	 *
	 * @param file
	 */
	@Override
	public void export(File file) {
		NeoJournableArgument[] args = {
				new NeoPathArg(file.getPath())
		};
		// Journals the call with the path as its argument before exporting, so replaying the
		// journal repeats the export to the same path.
		methodToJournal("export", args);
		ImageReloadableUtils.export(this, file);
	}

	/**
	 * Exports to the location specified by the file path
	 *
	 * @param value
	 */
	public void export(String value) {
		export(new File(value));
	}

}
