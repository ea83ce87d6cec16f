package star.common.ui;

import java.awt.Color;
import java.awt.Image;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;
import star.common.GeometryObjectProxy;
import star.common.ObjectInfo;
import star.common.Tag;
import star.coremodule.objectselector.SelectorUtils;
import star.vis.ColorMap;
import star.vis.LookupTable;

/**
 * <p>
 * Provides facilities for obtaining an icon for a particular object.
 * </p>
 * 
 * <p>
 * The icon for a given object is identified by its visual ID. The set of possible locations is stored in a list of allowed
 * directories, as well as a list of allowed extensions. We consider all combinations of these directories and extensions, in order,
 * and construct icon resource candidates as directory name + visual ID + extension.
 * For example, given the directory "star/coremodule/icons/" and the extensions ".png" and ".gif", we will check for the existence of
 * "star/coremodule/icons/foo.png" and "star/coremodule/icons/foo.gif".
 * </p>
 */
public class ObjectIconFactory {

	/**
	 * The roots of all possible directories that may contain the icons.
	 */
   private static final String[] ICON_DIRECTORIES = { 	"star/coremodule/icons/", 
		   														"star/meshing/icons/", 
		   														"star/cadmodeler/icons/", 
		   														"star/coremodule/actions/icons/", 
		   														"star/surfacewrapper/ui/icons/",
		   														"star/sixdof/icons/",
		   														"star/battery/ui/icons/",
		   														"star/quickobjects/ui/icons/",
		   														"star/starice/ui/icons/",
		   														"star/electroniccooling/ui/icons/",
                                                                                                                "star/mdx/icons/",
		                                                                                                "star/cosimulation/icons/",
                                                                                                                "star/surfacetools/icons/",
                                                                                                                "star/screenplay/icons/",
                                                                                                                "star/starcad2/ui/icons/"};

	/**
	 * Possible extensions that may apply to candidate icon filenames that may resolve to an existing icon.
	 */
   private static final String[] ICON_EXTENSIONS = { ".png", ".gif" };

	/**
	 * A pattern for detecting color visual IDs, which have the color's RGB value encoded as an integer.
	 */
   private static final Pattern COLOR_VISUAL_ID_PATTERN = Pattern.compile("^-?[0-9]+$");

	/**
	 * The logger for this class.
	 */
   private static final Logger LOGGER = Logger.getLogger(ObjectIconFactory.class.getName());

	/**
	 * A factory instance for normal use; uses {@link ImageIconLoader} to load icons.
	 */
   private static final ObjectIconFactory INSTANCE = new ObjectIconFactory(new ImageIconLoader());

	/**
	 * Loads the ImageIcons from their resources.
	 */
   private IconLoader iconLoader;

	/**
	 * Creates a new factory instance.
    * <p>
    * Default visibility is used to allow subclasses in this package to create specialized factory instances (e.g. for unit testing
    * purposes).
    * </p>
	 * 
	 * @param iconLoader the underlying icon loader.
	 */
   ObjectIconFactory(IconLoader iconLoader) {
      // Package-private so tests in this package can supply their own loader; getInstance always
      // uses ImageIconLoader.
      this.iconLoader = iconLoader;
   }

	/**
	 * Obtains the singleton icon factory instance.
	 * 
	 * @return an icon factory instance.
	 */
   public static ObjectIconFactory getInstance() {
      // One shared instance, created when the class loads.
      return INSTANCE;
   }

	/**
	 * Obtains the object icon for the object represented by the specified {@link VisualIdResolver}.
	 * <p>Subclasses may override this method to modify the resulting icon (e.g. by applying an overlay).</p>
	 * 
	 * @param resolver encapsulates the visual ID for the object represented by this icon.
	 * @return the object icon.
	 */
   protected ImageIcon getObjectIcon(VisualIdResolver resolver) {
      // Every public lookup funnels through here, so an override affects all of them.
      return loadIcon(resolver);
   }

   /**
    * Creates a {@link VisualIdResolver} for the object represented by a serialized {@link ObjectInfo}
    * @param info the object info
    * @return a resolver representing the object.
    */
   protected VisualIdResolver createResolver(ObjectInfo info) {
      return VisualIdResolver.create(info);
   }

   /**
    * Creates a {@link VisualIdResolver} for the specified object.
    * @param cso the object.
    * @return a resolver representing the object.
    */
   protected VisualIdResolver createResolver(ClientServerObject cso) {
      return VisualIdResolver.create(cso);
   }

   /**
    * Creates a {@link VisualIdResolver} for the specified object.
    * @param cso the object.
    * @param hasChildren a boolean indicating whether or not this object has children.
    * @return a resolver representing the object.
    */
   protected VisualIdResolver createResolver(ClientServerObject cso, boolean hasChildren) {
      return VisualIdResolver.create(cso, hasChildren);
   }

	/**
	 * Obtains the icon for the specified simulation object. This method uses the object's visual ID and the set of available icon
	 * directories and extensions to locate an appropriate icon.
	 * 
	 * @param info describes the simulation object whose icon is desired.
	 * @return the object icon.
	 */
   public ImageIcon getObjectIcon(ObjectInfo info) {
      return getObjectIcon(createResolver(info));
   }

	/**
	 * Obtains the icon for the specified simulation object. This method uses the object's visual ID and the set of available icon
	 * directories and extensions to locate an appropriate icon.
	 * 
	 * @param cso the object whose icon is desired.
	 * @return the object icon.
	 */
   public ImageIcon getObjectIcon(ClientServerObject cso) {
      return getObjectIcon(createResolver(cso));
   }

	/**
	 * Obtains the icon image for the specified simulation object. The resulting image object may be used to decorate nodes in a tree
	 * model.
	 * 
	 * @param info describes the simulation object whose icon image is desired.
	 * @return the object's icon image.
	 */
   public Image getObjectIconImage(ObjectInfo info) {
      // loadIcon(String) throws instead of returning null, so a file lookup never reaches getImage
      // with null.
      return getObjectIcon(info).getImage();
   }
   
	/**
	 * Obtains the icon image for the specified simulation object. The resulting image object may be used to decorate nodes in a tree
	 * model.
	 * 
	 * @param cso the object whose icon image is desired.
	 * @return the object's icon image.
	 */
   public Image getObjectIconImage(ClientServerObject cso) {
      return getObjectIcon(cso).getImage();
   }

   /**
    * Obtains the icon image for the specified simulation object. The resulting image object may be used to decorate nodes in a tree
    * model.
    * 
    * @param cso the object whose icon image is desired.
    * @param hasChildren a boolean indicating whether or not this object has children.
    * @return the object's icon image.
    */
   public Image getObjectIconImage(ClientServerObject cso, boolean hasChildren) {
      // Only this overload passes hasChildren to the resolver.
      return getObjectIcon(createResolver(cso, hasChildren)).getImage();
   }
   
	/**
    * Attempts to load an icon from the supplied visual ID. The visual ID is a partial filename which identifies the icon to load
    * (minus any extension). Each icon directory is combined with the visual ID and each allowed extension, and the first
    * resource that can be loaded is returned.
    * <p>
    * Example (using an ".png" extension):<br/>
    * foo becomes "star/coremodule/icons/foo.png"<br/>
	 * </p>
	 * 
    * @param visualId the filename to load (minus the extension).
	 * @return an image icon.
    * @throws IllegalArgumentException if no icon is available for the visual ID.
	 */
	private ImageIcon loadIcon(String visualId) {
      // Directories form the outer loop and extensions the inner. A .gif in an earlier directory
      // therefore beats a .png in a later one, and an ID found in two directories resolves to the
      // earlier one.
      for (String dir : ICON_DIRECTORIES) {
			for (String ext : ICON_EXTENSIONS) {
            // For example, "star/meshing/icons/" + "foo" + ".png" gives
            // "star/meshing/icons/foo.png". With 15 directories and 2 extensions, a missing icon
            // costs 30 loader calls.
            String resource = dir + visualId + ext;
            ImageIcon icon = iconLoader.loadIcon(resource);
				// A null from the loader means the resource was not found, and the next candidate
				// is tried.
				if (icon != null) {
					return icon;
				}
			}
		}
      // no icon for this visual ID
      String message = String.format("No icon available for visual ID %1$s", visualId);
      // Unchecked, so callers asking for an unknown visual ID get this exception rather than a
      // null icon.
      throw new IllegalArgumentException(message);
   }

   /**
    * Attempts to load an icon from the specified resolver:
    * <ol>
    * <li>Obtain from the {@link VisualIdResolver} a visual ID which identifies the icon to load (minus any extension) as well as
    * the icon provider class of the relevant {@link ClientServerObject}. If the object is a {@link Tag} with a color visual ID or a
    * {@link LookupTable}, then an icon is constructed from the supplied color or color map. Otherwise an icon is loaded via the
    * {@link #loadIcon(String)} method.</li>
    * <li>If the icon provider class is {@link GeometryObjectProxy} or the object key follows the proxy object pattern, then the
    * inheritance badge is applied to the icon.</li>
    * </ol>
    * @param resolver encapsulates the visual ID for the object.
    * @return an image icon.
    */
   private ImageIcon loadIcon(VisualIdResolver resolver) {
      // first, try to obtain the visual ID utilized for this node's object:
      // N.B. visual IDs may actually be formatted colors, depending on the interface.
      String visualId = resolver.findVisualId();
      // Declared outside the try so the badge check below can use it; it stays null if
      // getIconProviderClass throws.
      Class<? extends ClientServerObject> clazz = null;
      try {
         // Check to see if the visual ID is a color...
         clazz = resolver.getIconProviderClass();
         // The pattern accepts only an optional minus followed by digits, e.g. "-65536". That
         // becomes 0xFFFF0000: red 255, green 0, blue 0. Color(int) ignores the top byte and makes
         // the color opaque.
         if (COLOR_VISUAL_ID_PATTERN.matcher(visualId).matches()) {
            // A numeric ID gives a color only for Tag classes; for any other class it falls
            // through to a file lookup. A null class throws here and is caught.
            if (Tag.class.isAssignableFrom(clazz)) {
               return getTagIcon(new Color(Integer.valueOf(visualId)));
            }
         } else if (LookupTable.class.isAssignableFrom(clazz)) {
            // Reached only for non-numeric IDs; the visual ID is parsed as a serialized property
            // to build the color map.
            return LookupTable.getIcon( new ColorMap(NeoProperty.fromString(visualId)));
         }
      } catch (Exception ex) {
         // Any failure, including a number too large for int, is logged at INFO. The visual ID is
         // then treated as a file name, and that lookup may itself throw.
         LOGGER.log(Level.INFO, "Failed to get alternative icon; falling back to default", ex);
      }

      // Colour and lookup-table icons returned above never get the inheritance badge.
      ImageIcon icon = loadIcon(visualId);
     
      // The class test is exact identity, so subclasses of GeometryObjectProxy are badged only if
      // their key matches the proxy pattern.
      if (clazz == GeometryObjectProxy.class || isProxyPattern(resolver.getObjectKeyAsString()) ) {
        icon = getInheritanceBadgeIcon(icon);
      } 
      
      return icon;
   }

   /**
    * Determines if the supplied object key matches the standard pattern for GOProxies.
    * @param objectKey the object key.
    * @return true if the pattern matches.
    */
   boolean isProxyPattern(String objectKey) {
      // The whole key must match; a match within part of the key is not enough.
      return SelectorUtils.PROXY_OBJECT_KEY_PATTERN.matcher(objectKey).matches();
   }
   
   /**
    * Returns an image icon which overlays the inheritance badge image on top of the supplied icon.
    * @param icon the icon to apply the badge to.
    * @return an image icon.
    */
   ImageIcon getInheritanceBadgeIcon(ImageIcon icon) {
      return GOProxyNode.getInheritanceBadgeForImageIcon(icon);
   }
   
   /**
    * Obtains an icon for the specified color. Subclasses may override this method, e.g. for unit testing.
    * @param color a color
    * @return an icon for the color.
    */
   protected ImageIcon getTagIcon(Color color) { 
      return Tag.getIcon(color);
   }
   
}
