/*
 * Presents the background colour settings of its parent scene as a bean: it reads and writes the
 * mode on the scene, and uses the scene's colour observable for change notification. Its only
 * child is the scene's current background colour. The parent must be a Scene, because every
 * accessor casts getParent to one.
 */
package star.vis;

import java.util.Collection;
import java.util.Comparator;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoSubject;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Background Color", hint="Scene Background Color")
public class BackgroundColorManager extends ClientServerObject
{
    public BackgroundColorManager(ClientServerObjectKey key)
    {
        super(key);
    }

    @StarBeanProperty(display="Background Color Mode", hint="Background Color Mode", link="BackgroundColorMode")
    public BackgroundColorMode getBackgroundColorModeEnum()
    {
        return getScene().getBackgroundColorModeEnum();
    }

    public void setBackgroundColorMode(BackgroundColorMode v)
    {
        getScene().setBackgroundColorMode(v);
        // Fired after the scene is updated, so listeners that read the mode see the new value.
        this.firePropertyChange("BackgroundColorMode");
    }
    
    @Deprecated
    public int getBackgroundColorMode() {
        return getBackgroundColorModeEnum().getValue();
    }
    
    @Deprecated
    public void setBackgroundColorMode(int v) {
        // The integer is mapped to the constant with that value; for example 2 selects
        // CHECKERBOARD.
        this.setBackgroundColorMode(SerializableEnum.Utils.getElement(BackgroundColorMode.class, v));
    }
    
    @Override
    public NeoSubject getChangedObservable() {
        return getScene().getColorObservable();
    }

  public boolean isEmpty()
  {
    // Never empty, because getChildren always returns exactly one entry.
    return false;
  }

  public Collection<Object> getChildren()
  {
    Vector<Object> objects = new Vector<>();
    objects.add(getScene().getCurrentBackgroundColor());
    return objects;
  }

  public Comparator<Object> getChildrenComparator()
  {
    return null;
  }

  private Scene getScene()
  {
    return (Scene)getParent();
  }
}
