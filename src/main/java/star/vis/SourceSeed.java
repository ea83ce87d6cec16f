/*
 * A seed whose source is a server-side part group. The source setters replace the group's members,
 * and getSeedSource returns the first member. The on-ratio, random flag and grid counts are stored
 * as named properties. The grid counts are a two-entry int vector, horizontal in component 0 and
 * vertical in component 1, and every grid setter rejects non-positive counts.
 */
package star.vis;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.NamedObject;
import star.common.DynamicQuerySelectorInput;
import star.common.PartGroup;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Class representing a Source Seed Geometry.
 */
@StarBean(display = "Source Seed", hint = "Part seed")
public class SourceSeed extends Seed {

    public SourceSeed(ClientServerObjectKey csok) {
        super(csok);
    }


    /**
     * Replaces every current seed part with just the given object, passed as a one-element list.
     */
    public void setSeedSource(NamedObject cso) {
        ArrayList<NamedObject> objects = new ArrayList<NamedObject>();
        objects.add(cso);

        getSeedParts().setObjects(objects);
    }

    @StarBeanProperty(display = "Seed Parts", hint = "Group of Parts.")
    public DynamicQuerySelectorInput getSeedPartsInput() {
        return new DynamicQuerySelectorInput(getSeedParts());
    }

    public void setSeedPartsInput(DynamicQuerySelectorInput input) {
        // The input writes its selection into the part group, so the group holds the result, not
        // the input object.
        input.applyTo(getSeedParts());
    }

    public void setSeedSources(Collection<NamedObject> sources) {
        getSeedParts().setObjects(sources);
    }

    public final PartGroup getSeedParts() {
        return (PartGroup) getClientServerObject("SeedParts");
    }

    /**
     * Returns the first object of the seed part group, or null when the group is empty; any
     * further parts are ignored.
     */
    public NamedObject getSeedSource() {
        Collection<NamedObject> c = getSeedParts().getObjects();

        for (NamedObject obj : c) {
            return obj;
        }
        return null;
    }

    public void setOnRatio(int ratio) {
        set("OnRatio", ratio);
    }

    @StarBeanProperty(readOnly = true, display = "On Ratio", hint = "Filter out points")
    public int getOnRatio() {
        return getInt("OnRatio");
    }

    public void setRandom(boolean random) {
        set("Random", random);
    }

    @StarBeanProperty(display = "Randomize", hint = "Randomize the points")
    public boolean getRandom() {
        return getBoolean("Random");
    }

    @Deprecated
    public void setNHorizPoints(int points) {
        // Non-positive counts are ignored. The current vector is copied, so only component 0
        // changes: [10, 20] with 15 becomes [15, 20].
        if (points > 0) {
            IntVector v = new IntVector(getNGridPoints());
            v.setComponent(0, points);
            setNGridPoints(v);
        }
    }

    public int getNHorizPoints() {
        IntVector v = getNGridPoints();
        return v.getComponent(0);
    }

    @Deprecated
    public void setNVertPoints(int points) {
        // Same as the horizontal setter but for component 1: [10, 20] with 5 becomes [10, 5].
        if (points > 0) {
            IntVector v = new IntVector(getNGridPoints());
            v.setComponent(1, points);
            setNGridPoints(v);
        }
    }

    public int getNVertPoints() {
        IntVector v = getNGridPoints();

        return v.getComponent(1);
    }

    public void setNGridPoints(IntVector gridPoints) {
        // There cannot be a zero or negative value in the vector.
        for (int i : gridPoints) {
            // One non-positive entry makes the whole call a no-op and leaves the stored vector as
            // it was.
            if (i <= 0) {
                return;
            }
        }

        // This appends to the caller's own vector, so [8] becomes [8, 8] both here and for the
        // caller.
        if (gridPoints.size() == 1) {
            // If only 1 value is given, the grid is symmetrical
            gridPoints.add(gridPoints.get(0));
        }

        // An empty vector passes the loop above but is never stored.
        if (gridPoints.size() > 0) {
            set("NGridPoints", gridPoints);
        }
    }

    @StarBeanProperty(display = "N Grid Points", hint = "Number of points in the grid [u, v]")
    public IntVector getNGridPoints() {
        return getIntVector("NGridPoints");
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";

        // The seed part group is journaled through its getter on this object; any other child is
        // left to the parent class.
        if (child == getSeedParts()) {
            j += "getSeedParts()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }
}
