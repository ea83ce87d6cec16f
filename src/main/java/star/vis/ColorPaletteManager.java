package star.vis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;
import star.common.RootObject;
import star.common.ToolsManager;
import star.locale.annotation.StarBean;

/**
 * Manager for color palette objects.
 */
@StarBean(display="Color Palettes", hint="Manager for Color Palettes", visualId="defaultFolder")
public class ColorPaletteManager 
  extends ClientServerObjectManager<ColorPalette> implements ToolsManager
{
  /**
   * ClientServerObject constructor.
   *
   * @param key object key of this manager
   */
  public ColorPaletteManager(ClientServerObjectKey key)
  {
    super(key);
  }

  /** @return ColorPalette must be the type of object it stores in the list. */
  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
     return ColorPalette.class;
  }

  /**
   * Creates a UserColorPalette on the server and records the call in the
   * journal.
   */
  public UserColorPalette createColorPalette()
  {
    // Journaled only after the server has created the palette, so the recorded call refers to the
    // returned object.
    UserColorPalette created = createColorPaletteSilently();
    methodToJournal("createColorPalette", created, UserColorPalette.class);
    return created;
  }

  /** 
   * Only user-editable ColorPalette instances may be removed by this manager. 
   */
  @Override
  public void removeObjects(Collection<? extends ColorPalette> v)
  {
    // Palettes that are not user-editable are kept without any error. For example, removing two
    // built-in palettes and one user palette removes only the user one.
    Collection<? extends ColorPalette> filtered = 
      v.stream().filter(c -> c.isUserEditable())
        .collect(Collectors.toCollection(ArrayList::new));
    
    super.removeObjects(filtered);
  }

  /** @return list of ColorPalette instances held by the manager. */
  @Internal
  public List<ColorPalette> getColorPalettes()
  {
    // Nulls are dropped, and a non-palette element would fail the cast.
    List<ColorPalette> palettes = getObjects().stream()
                                              .map(ColorPalette.class::cast)
                                              .filter(Objects::nonNull)
                                              .collect(Collectors.toCollection(ArrayList::new));
    return palettes;
  }

  // ---------------------------------------
  // Private
  private UserColorPalette createColorPaletteSilently()
  {
    // Creates the palette on the server without journaling.
     NeoProperty args = new NeoProperty();
     // The server command needs the root object. Its response is resolved to a UserColorPalette
     // through this manager's registry.
     args.put("RootObject", RootObject.getInstance(this));
     NeoProperty response = execute("CreateColorPalette", args);
     UserColorPalette created = (UserColorPalette) response.getObjectKey("UserColorPalette", getObjectRegistry()).getObject();
     return created;
  }
}
