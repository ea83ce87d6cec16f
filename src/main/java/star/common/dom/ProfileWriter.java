/*
 * Writes a profile like any client-server object, then marks its element with a profile attribute
 * set to true.
 */
package star.common.dom;

import org.w3c.dom.Element;

import star.annotation.Internal;
import star.base.neo.dom.ClientServerObjectWriter;
import star.common.Profile;

@Internal
public class ProfileWriter
  extends ClientServerObjectWriter<Profile>
{
    private static final String PROFILE_ATTRIBUTE = "profile";

    @Override
    public void writeToObjectModel(
      ObjectModel model,
      Profile profile,
      Element element)
    {
        super.writeToObjectModel(model, profile, element);

        element.setAttribute(PROFILE_ATTRIBUTE,
          Boolean.toString(true));
    }
}
