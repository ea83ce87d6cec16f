/*
 * Holds the hardcopy export options: file format, resolution mode, anti-aliasing, transparent
 * background and a resolution child object. Scalar options are stored under tag keys through
 * getEnum, getBoolean and set, while the resolution is fetched as a client-server child. The
 * resolution mode controls what is exposed: the resolution is listed among the children, and the
 * object reported as non-empty, only in FIXED mode.
 */
package star.vis;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Hardcopy", hint = "Customize exported hardcopies")
public class PlotExportHardcopySettings extends ClientServerObject
{
  private static final String FILE_FORMAT_TAG = "FileFormat";
  /**
   * Public, unlike the other tags, so the resolution mode key can be referenced outside this
   * class.
   */
  public static final String RESOLUTION_MODE_TAG = "ResolutionMode";
  private static final String TRANSPARENT_BACKGROUND_TAG = "TransparentBackground";
  private static final String ANTI_ALIASING_TAG = "AntiAliasing";
  private static final String RESOLUTION_TAG = "Resolution";

  public PlotExportHardcopySettings(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display = "File Format", hint = "File format for hardcopies")
  public PlotExportHardcopyFileFormat getFileFormat()
  {
    return getEnum(FILE_FORMAT_TAG, PlotExportHardcopyFileFormat.class);
  }

  public void setFileFormat(PlotExportHardcopyFileFormat v)
  {
    set(FILE_FORMAT_TAG, v);
  }

  @StarBeanProperty(display = "Resolution", hint = "Override hardcopy resolution")
  public PlotExportHardcopyResolutionMode getResolutionMode()
  {
    return getEnum(RESOLUTION_MODE_TAG, PlotExportHardcopyResolutionMode.class);
  }

  public void setResolutionMode(PlotExportHardcopyResolutionMode v)
  {
    set(RESOLUTION_MODE_TAG, v);
  }

  @StarBeanProperty(display = "Anti-Aliasing", hint = "Increases image quality using subpixel rendering", expert = true)
  public boolean getAntiAliasing()
  {
    return getBoolean(ANTI_ALIASING_TAG);
  }

  public void setAntiAliasing(boolean useAntiAliasing)
  {
    set(ANTI_ALIASING_TAG, useAntiAliasing);
  }

  @StarBeanProperty(display = "Transparent Background", hint = "Make the background of hardcopies transparent", expert = true)
  public boolean getTransparentBackground()
  {
    return getBoolean(TRANSPARENT_BACKGROUND_TAG);
  }

  public void setTransparentBackground(boolean transparentBackground)
  {
    set(TRANSPARENT_BACKGROUND_TAG, transparentBackground);
  }

  public ExportHardcopyResolution getResolution()
  {
    // Returned regardless of the mode; whether it is listed as a child is decided in getChildren.
    return (ExportHardcopyResolution) getClientServerObject(RESOLUTION_TAG);
  }

  /**
   * Override the getChildren method to remove the resolution if it isn't
   * relevant.
   *
   * @return The list of applicable children.
   */
  @Override
  public Collection<Object> getChildren()
  {
    // Copies the inherited children into a new list so the resolution can be appended without
    // altering the collection that super returns.
    ArrayList<Object> objects = new ArrayList<>(super.getChildren());

    if (getResolutionMode() == PlotExportHardcopyResolutionMode.FIXED)
    {
      objects.add(getResolution());
    }
    return objects;
  }

  /**
   * Only report the object as empty when the resolution isn't set to fixed.
   *
   * @return Whether or not the object should be considered "empty".
   */
  @Override
  public boolean isEmpty()
  {
    // Mirrors getChildren: any mode other than FIXED yields true, while FIXED yields false because
    // the resolution child is then visible.
    return getResolutionMode() != PlotExportHardcopyResolutionMode.FIXED;
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Compares by identity, so only the exact resolution object maps to getResolution(); any other
    // child falls back to the inherited journal symbol.
    if (child == getResolution())
    {
      j += "getResolution()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }
}
