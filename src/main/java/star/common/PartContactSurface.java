/*
 * Represents a part surface for a contact intersection. getContact casts its Contact property to
 * PartSurfaceContact, so that property must hold that type.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(
	display= "Part Contact Surface",
	hint = "A Part Surface representing a Contact intersection"
)

public class PartContactSurface extends PartSurface {

	public PartContactSurface(ClientServerObjectKey key) {
		super(key);
	}

  public PartSurfaceContact getContact() {
    return (PartSurfaceContact)getClientServerObject("Contact");
  }

}
