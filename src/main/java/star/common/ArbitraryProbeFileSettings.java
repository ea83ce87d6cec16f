/*
 * Stores the file path and length units for building a probe part from a surface file, each as a
 * property under a fixed key. The path editor uses the nested filter, which admits directories and
 * stl or vtk files, and setFile stores the path relative to the root object. Simulation and
 * graphics status come from the parent, which must be a Part.
 */
package star.common;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoFileUtils;
import star.coremodule.beaninfo.ServerFileEditor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Holds the settings and information required to create the grid from a file.
 */
@StarBean(display = "File Settings",
          hint = "File path and settings for file import")
public class ArbitraryProbeFileSettings extends ClientServerObject {

  /**
   * Key shared by getFile, getFilePath and setFilePath, so the File and String views always read
   * the same stored value.
   */
  private final static String FILE_PATH = "FilePath";

  private static final String UNITS = "Units";

  public ArbitraryProbeFileSettings(ClientServerObjectKey key)
  {
    super(key);
  }

  public Simulation getSimulation()
  {
    // The cast throws ClassCastException if the parent is not a Part.
    return ((Part) getParent()).getSimulation();
  }

  /**
   * File chooser filter required to ensure the user only selects one of the
   * supported file types.
   */
  public static class SurfaceFileFilter extends FileFilter {

    @StarField("Geometry files (*.stl, *.vtk)")
    private static final String FILES = Localizer.getField("FILES");

    @Override
    public boolean accept(File f)
    {
      // Directories pass so the chooser can browse into them; the editor settings on getFile still
      // keep a directory from being picked.
      if (f.isDirectory())
        return true;

      String ext = NeoFileUtils.getExtension(f);
      // A file with no extension yields null and is rejected; the comparison is exact, so only the
      // strings stl and vtk pass.
      return (ext != null && (ext.equals("stl") || ext.equals("vtk")));
    }

    @Override
    public String getDescription()
    {
      return FILES;
    }
  }

  @StarBeanProperty(display = "File Path",
          hint = "Surface geometry used to create this arbitrary section",
          instanceValues = {@StarBeanProperty.InstanceValue(key=
              "filter", value = SurfaceFileFilter.class)},
          booleanValues = { @StarBeanProperty.BooleanValue(key = "files", 
              value = true),
              @StarBeanProperty.BooleanValue(key = "directories", 
                  value = false), @StarBeanProperty.BooleanValue(key = "open", 
                      value = true) },
          editor = ServerFileEditor.class)
  public File getFile()
  {
    return getFile(FILE_PATH);
  }

  public void setFile(File f)
  {
    // Routes through setFilePath, so what is stored is the root object's relative form of the
    // chosen file, not the File itself.
    setFilePath(RootObject.getInstance(this).getRelativePath(f));
  }

  public String getFilePath()
  {
    return getString(FILE_PATH);
  }

  public void setFilePath(String s)
  {
    set(FILE_PATH, s);
  }

  @StarBeanProperty(display = "Length Units",
          hint = "Length units of the file geometry",
          index = 3)
  public Units getUnits()
  {
    return (Units) getClientServerObject(UNITS);
  }

  public void setUnits(Units v)
  {
    set(UNITS, v);
  }

  @Override
  public boolean isGraphicsObject()
  {
    return ((Part) getParent()).isGraphicsObject();
  }

}
