/*
 * Actor for a region that stands for the region together with the actors of its boundaries, which
 * the manager supplies. Visibility, removal and children are all worked out from that boundary
 * list plus the region itself, and the region counts only when hasPart reports it as a part.
 */
package star.vis;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.NamedObject;
import star.common.Region;
import star.locale.annotation.StarBean;

@StarBean(display="Region Part", hint="A region part")
public class RegionActor extends Actor {
    private Region _region;

    public RegionActor(ActorManager manager, Region region) {
        super(manager, region);
        _region = region;
    }

    public Region getRegion() {
        return _region;
    }
    
    public Collection<NamedObject> getParts() {
        Vector<NamedObject> parts = new Vector<NamedObject>();
        for (Actor a : getManager().getBoundaryActors(this)) {
            parts.add(a.getPart());
        }
        if (hasPart(_region)) {
            parts.add(_region);
        }
        return parts;
    }

    public void remove() {
        getManager().getDisplayer().removeParts(getParts());
    }

    private boolean is3d() {
        return _region != null && _region.getSimulation().getRepresentationManager().is3D(_region);
    }

    /**
     * Returns true as soon as one boundary is visible; otherwise it is true only when the region's
     * own part is visible. With no boundaries and no region part the result is false.
     */
    public boolean getVisible() {
        for (Actor a : getManager().getBoundaryActors(this)) {
            if (a.getVisible()) {
                return true;
            }
        }
        if (hasPart(_region) && getVisibleBase()) {
            return true;
        }
        return false;
    }

    /**
     * Every boundary must be visible, and so must the region part if it is present. With no
     * boundaries and no region part this returns true.
     */
    public boolean isCompletelyVisible() {
        for (Actor a : getManager().getBoundaryActors(this)) {
            if (!a.getVisible()) {
                return false;
            }
        }
        if (hasPart(_region) && (!getVisibleBase())) {
            return false;
        }
        return true;
    }

    public void setVisible(boolean visible) {
        Vector<NamedObject> parts = new Vector<NamedObject>();
        for (Actor a : getManager().getBoundaryActors(this)) {
            parts.add(a.getPart());
        }
        if (hasPart(_region)) {
            parts.add(_region);
        }

        setVisibleBase(parts, visible);
    }

    /**
     * A region that counts as a part keeps the actor non-empty even when it has no boundary
     * actors.
     */
    public boolean isEmpty() {
        boolean ret = getChildren().isEmpty();

        return hasPart(_region) ? false : ret;
    }

    public Collection<Object> getChildren() {
        return new Vector<Object>(getManager().getBoundaryActors(this));
    }
}
