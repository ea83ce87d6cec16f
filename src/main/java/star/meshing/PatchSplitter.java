/*
 * Graphics object for patch splitting whose only state written here is the list of highlighted
 * patch numbers, set silently as an IntVector.
 */
package star.meshing;

import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;

public class PatchSplitter extends ClientServerObject {

    public PatchSplitter(ClientServerObjectKey key) {
        super(key);
    }

    public void setHighlightPatches(List<Integer> highlights) {
        // Copies the list into an IntVector so both overloads send the same property type.
        IntVector intVec = new IntVector();
        intVec.addAll(highlights);
        setHighlightPatches(intVec);
    }

    public void setHighlightPatches(IntVector highlights) {
        setSilently("HighlightPatches", highlights);
    }
    
    @Override
    public boolean isGraphicsObject() { return true; }
}
