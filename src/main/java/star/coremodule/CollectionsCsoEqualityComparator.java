/*
 * Compares two collections of client-server objects by copying each into an ArrayList and handing
 * both copies to the parent identity comparison.
 */
package star.coremodule;

import java.util.ArrayList;
import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;

@Internal
public class CollectionsCsoEqualityComparator extends IdentityCsoEqualityComparator {

    @Override
    public boolean equals(Collection<? extends ClientServerObject> objects1,
                          Collection<? extends ClientServerObject> objects2) {
        // Compare copies of both collections as plain lists.
        return super.equals(new ArrayList(objects1), new ArrayList(objects2));
    }

}
