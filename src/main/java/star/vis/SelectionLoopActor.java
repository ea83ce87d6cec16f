/*
 * Holds a selection polyline as a flat list of integer x,y pairs and pushes the whole list to the
 * client-side shape as its Points property after every change.
 */
package star.vis;

import java.util.ArrayList;

import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.common.Vector3;
import star.vis.scenegraph.ClientSideSimpleShape;
import star.vis.scenegraph.DrawableScene;

public class SelectionLoopActor extends ClientSideSimpleShape
{
    private static final String PROPKEY_POINTS = "Points";

    IntVector points = new IntVector();

    public SelectionLoopActor(DrawableScene ds) {
        super(ds);
    }

    public void updatePoints() {
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_POINTS, points);
        setProperties(props);
    }

    public void appendPoint(int x, int y) {
        points.add(x);
        points.add(y);
        updatePoints();
    }

    /**
     * Overwrites the last pair in place, so at least one point must have been appended first.
     */
    public void modifyLastPoint(int x, int y) {
        int vectorSize = points.size();
        points.set(vectorSize-2, x);
        points.set(vectorSize-1, y);
        updatePoints();
    }

    public void resetLine() {
        points.clear();
        updatePoints();
    }

    // Delete the point before the last one, keeping the last point
    public void deleteLastPoint() {
        int vectorSize = points.size();
        // Needs at least two points, which is four ints. Removing index size-3 (the y of the
        // second-to-last pair) first keeps index size-4 on its x, so [x0,y0,x1,y1,x2,y2] becomes
        // [x0,y0,x2,y2].
        if (vectorSize > 3){
            points.remove(vectorSize - 3);
            points.remove(vectorSize - 4);
        }
        // The property is pushed even when nothing was removed.
        updatePoints();
    }

    public void addFirstPoint(int x, int y)  {
        appendPoint(x, y);
    }

    public ArrayList<Vector3> getPoints(){
        ArrayList<Vector3> pointArray = new ArrayList<Vector3>();
        // Integer division drops a trailing unpaired value; each x,y pair becomes one Vector3.
        int numPoints = points.size()/2;
        for (int i = 0; i < numPoints; i++){
            pointArray.add(new Vector3(points.get(i*2), points.get(i*2+1)));
        }
        return pointArray;
    }
}
