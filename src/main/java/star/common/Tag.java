package star.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.ui.ObjectIconFactory;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**The Tag class is a named object that serves as a tag (tags are used to
 * organize objects), keeping track of its own RGB color and the ClientServerObjects
 * to which it has been applied.
 *
 * The tags each have their own color, so a user can visually pick up the color
 * and quickly associate all objects tagged this color. Color is represented as
 * an int.
 *
 * Tags are owned by the TagManager, a ClientServerObjectManager which holds the
 * list of tags.
 *
 */
@StarBean(display = "Tag", hint = "Tag")
public abstract class Tag
    extends NamedObject
    implements ProvidesIcon
{
  private static final String RGB_COLOR_KEY = "RGBColor";

  /**
   * Creates a new instance that refreshes the icons of its tagged objects
   * whenever its color changes.
   */
  public Tag(ClientServerObjectKey key)
  {
    // The listener fires only on changes to the color property, so tagged objects redraw their
    // icons when the tag's color changes.
    super(key);
    addPropertyChangeListener(RGB_COLOR_KEY, new ColorChangeListener());
  }

  /**
   * Tags cannot carry tags themselves: this getter always returns null and the setter ignores its
   * input.
   */
  @Override
  public ObjectSelectorInput getTagsInput()
  {
    return null;
  }

  @Override
  public void setTagsInput(ObjectSelectorInput input)
  {
  }

  /**
   * Gets the parent TagManager of the tag.
   * @return the parent TagManager.
   */
  public TagManager getTagManager() {
    // The parent must be a TagManager, or this cast throws ClassCastException.
    return (TagManager) getParent();
  }

  /**
   * @return an Image for the icon of this tag.
   */
  public Image getTagIcon(int w, int h, int tw, int th)
  {
    return getTagIcon(getColor(), w, h, tw, th);
  }

  /**
   * A static method to get the tag icon for any color
   * @return an Image for the icon of this tag.
   */
  public static Image getTagIcon(Color color, int w, int h, int tw, int th)
  {
    // The icon is centered inside the tw by th image, e.g. (16 - 12) / 2 = 2 pixels of margin on
    // each side for a 12x12 icon in 16x16.
    int marginTop = ((th - h) / 2);
    int marginLeft = ((tw - w) / 2);

    BufferedImage image = new BufferedImage(tw, th, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = image.createGraphics();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

    // The dark border
    g2.setColor(Color.GRAY);
    g2.fillOval(marginLeft, marginTop, w, h);

    // The tag color
    g2.setColor(color);
    // Insetting by 1 pixel and shrinking by 2 leaves a 1-pixel gray ring around the tag color,
    // e.g. a 10x10 fill inside a 12x12 oval.
    g2.fillOval(marginLeft + 1, marginTop + 1, w - 2, h - 2);
    g2.dispose();

    return image;
  }
  /**
   * Gets a 12x12 balloon icon for a tag color, drawn centered in a 16x16 image.
   *
   * @return An ImageIcon representing a balloon icon in the given RGB color.
   */
  public static ImageIcon getIcon(Color color)
  {
    Image image = getTagIcon(color, 12, 12, 16, 16);

    return new ImageIcon(image);
  }


  /**
   * Creates a new ImageIcon with icons added to it to show tagged status.
   *
   * @param cso The object for which the tag info should be added to the icon.
   *
   * @return The tag icon for that simulation object.
   */
  @Internal
  public static ImageIcon createBadgedIcon(ClientServerObject cso)
  {
    ImageIcon icon =
      ObjectIconFactory.getInstance().getObjectIcon(cso);
    Collection<Tag> tags = cso.getTagGroup().getObjects();
    return createBadgedIcon(icon, tags);
  }


  /**
   * Creates a new ImageIcon with icons added to it to show Tag info.
   *
   * @param baseIcon The icon that will get Tag badges on it.
   * @param tags The Tags that will get drawn on the baseIcon.
   *
   * @return The baseImage with tags drawn on top of it.
   */
  @Internal
  public static ImageIcon createBadgedIcon(
      ImageIcon baseIcon,
      Collection<Tag> tags)
  {

    // A null or empty collection returns the same baseIcon instance, not a copy.
    if( tags == null || tags.isEmpty() ) {
      return baseIcon;
    } else {
      Image badge;
      // One tag is shown as a 6x6 dot in its own color. Two or more share one fixed multi-tag
      // image, so the individual colors are not shown.
      if( tags.size() == 1 ) {
        Tag tag = tags.iterator().next();
        Image tagIcon = tag.getTagIcon( 6, 6, 6, 6 );
        badge = tagIcon;
      } else {
        badge = ImageUtilities.loadImage("/star/coremodule/icons/MultiTag.png");
      }

      // The badge is merged at offset x=16, y=0 from the base image's top-left corner.
      Image iconWithTag = ImageUtilities.mergeImages(baseIcon.getImage(), badge, 16, 0);
      // Return the modified image icon
      return new ImageIcon(iconWithTag);
    }
  }


  /**
   * Destroy the tag
   */
  public void destroy() {
    // Removal goes through the owning manager, so the tag must still have a TagManager parent.
    getTagManager().remove(this);
  }

  public String getName()
  {
    return getPresentationName();
  }

  /**
   * Gets the color of the tag.
   * @return A Color representing the color of the tag.
   */
  @StarBeanProperty(display = "Color", hint = "Set Tag Color", link = RGB_COLOR_KEY)
  public Color getColor()
  {
    // Color(int) reads only the low 24 bits and sets alpha to 255. Any alpha passed to setColor is
    // lost when it is read back.
    return new Color(this.getInt(RGB_COLOR_KEY));
  }

  /**
   * Sets the color of the tag.
   * @param c The color to set that will represent the tag.
   */
  public void setColor(Color c)
  {
    setRGBColor(c.getRGB());
  }

  /**
   * Sets the color of the tag.
   * @param value the int that represents the color of the tag.
   */
  public void setRGBColor(int value)
  {
    set(RGB_COLOR_KEY, value);
  }

  /**
   * Gets the ClientServerObjects associated with this tag.
   * @return The group of all ClientServerObjects associated with the tag.
   */
  public TaggedObjectsGroup getTaggedObjects() {
    // Looks up the child stored under the "TaggedObjects" key. The cast assumes that child is a
    // TaggedObjectsGroup.
    return (TaggedObjectsGroup) getClientServerObject("TaggedObjects");
  }

  @StarBeanProperty(display = "Objects", hint = "Objects with this tag",
                    readOnly = true)
  public ObjectSelectorInput getTaggedObjectsInput()
  {
    return new ObjectSelectorInput(getTaggedObjects());
  }

  public void setTaggedObjectsInput(ObjectSelectorInput input)
  {
    // Replaces the whole tagged set with the selection, rather than adding to it.
    getTaggedObjects().setObjects(input.getSelectedInstances());
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol()+".";

    // Checks identity, so only the exact tagged-objects child is journaled as
    // "<tag>.getTaggedObjects()".
    if(child==getTaggedObjects())
      j=j+"getTaggedObjects()";
    else
      j=super.journalChild(child);

    return j;
  }


  // Tells every tagged object that its icon changed when the tag color changes.
  private class ColorChangeListener
      implements PropertyChangeListener
  {
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      // Notifies every tagged object, so a color change costs one notification per tagged object.
      for (ClientServerObject object :
               Tag.this.getTaggedObjects().getObjects()) {
        object.getIconChangedObservable().notifyObservers();
      }
    }
  }
}
