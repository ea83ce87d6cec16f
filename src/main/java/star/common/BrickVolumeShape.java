package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.common.ui.BrickVolumeEditorPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.Scene;

/**
 * A block given by two opposite corners in a coordinate system.
 */
@StarBean(display = "Block",
hint = "Block volume shape")
public class BrickVolumeShape extends VolumeShape implements BlockDataProvider
{
    /**
     * Model constructor
     * @param key
     */
    public BrickVolumeShape(ClientServerObjectKey key)
    {
        super(key);
    }
   
    public SourceEditorPanel getEditor(Scene s) {
        Simulation sim = getSimulation();
        
        // Each call builds a new panel bound to the given scene.
        BrickVolumeEditorPanel panEdit = new BrickVolumeEditorPanel(sim, this);
        
        panEdit.setScene(s);
        return panEdit;
    }
    
    /**
     * @return true if supports the ability to check a point if it lies within this shape.
     */
    @Override
    public boolean supportsPointIsIn()
    {
        return true;
    }
    
    /**
     * @return the first corner defining the block.
     */
    @Override
    public Coordinate getCorner1()
    {
      return (Coordinate) getClientServerObject("Corner1");
    }
    
    @StarBeanProperty(display = "Corner 1", 
                      hint = "Corner 1",
                      editor = CoordinateInputEditor.class,
                      link = "Corner1")
    public CoordinateInput getCorner1Input()
    {
      return getCorner1().getInput();
    }
    
    /**
     * Sets the first corner defining the block.
     *
     * @param v the first corner defining the block.
     */
    public void setCorner1Input(CoordinateInput v) {
      // A corner that DegenerateShapeChecker rejects against the other corner is ignored without
      // any error. Arguments are always passed as corner 1, then corner 2.
      if (DegenerateShapeChecker.checkBlock(v.getVector(), getCorner2().getValue()))
      {
        getCorner1().setInput(v);
      }
    }
    
    public void setCorner1(DoubleVector v)
    {
      // Same check for a raw vector. A rejected value leaves corner 1 unchanged.
      if (DegenerateShapeChecker.checkBlock(v, getCorner2().getValue()))
      {
        getCorner1().setValue(v);
      }   
    }
    
    
   
    /**
     * @return the second corner defining the block.
     */
    @Override
    public Coordinate getCorner2()
    {
      return (Coordinate) getClientServerObject("Corner2");
    }
    
    /**
     * @return the corner point. 1 based.
     */
    public Coordinate getCorner(int point)
    {
      // Every value other than 1, including 0 or negatives, returns corner 2.
      if (point == 1)
      {
        return getCorner1();
      }
      else
      {
        return getCorner2();
      }
    }
    
    @StarBeanProperty(display = "Corner 2", 
                      hint = "Corner 2",
                      editor = CoordinateInputEditor.class,
                      link = "Corner2")
    public CoordinateInput getCorner2Input()
    {
      return getCorner2().getInput();
    }
    
    /**
     * Sets the second corner defining the block.
     *
     * @param v the second corner defining the block.
     */
    public void setCorner2Input(CoordinateInput v) {
      if (DegenerateShapeChecker.checkBlock(getCorner1().getValue(), v.getVector()))
      {
        getCorner2().setInput(v);
      }
    }
    public void setCorner2(DoubleVector v) {
      if (DegenerateShapeChecker.checkBlock(getCorner1().getValue(), v))
      {
        getCorner2().setValue(v);
      }
    }
    

    /**
     * Sets the coordinate system used to define the position of the block. 
     * 
     * @param csys The coordinate system used to define the position of the block. 
     */ 
    public void setCoordinateSystem( CoordinateSystem csys)
    { 
        set("CoordinateSystem", csys);
    }
    
    
    
    /**
     * @return the coordinate system used to define the position of the block. 
     */
    @Override
    @StarBeanProperty(display = "Coordinate System", 
                      hint = "Coordinate System")
    public CoordinateSystem getCoordinateSystem()
    {
      return (CoordinateSystem) getClientServerObject("CoordinateSystem");
    }
    
    /**
     * 
     * @return The first attachment point suggested for the caption.
     */
    @Override
    public double[] getCaptionAttachmentPoint()
    {
        // Uses the internal vectors, not the inputs. Needs at least three components each.
        DoubleVector p1 = getCorner1().getInternalVector();
        DoubleVector p2 = getCorner2().getInternalVector();
        
        double[] p = new double[3];
        
        for (int i = 0; i < 3; ++i)
        {
            // Midpoint of the corners, e.g. (0,0,0) and (2,4,6) give (1,2,3).
            p[i] = 0.5 * (p1.getComponent(i) + p2.getComponent(i));
        }
        
        return p;
    }
    
    /**
     * 
     * @param child The direct descendant.
     * @return The objectless form.
     */
    @Override
    public String journalChild(ClientServerObject child)
    {
      String j = this.asJournalSymbol() + ".";
      // Children are matched by identity and journaled through their getters. Anything else goes
      // to the superclass.
      if (child == getCorner1())
        j += "getCorner1()";
      else if (child == getCorner2())
        j += "getCorner2()";
      else if (child == getCoordinateSystem())
        j += "getCoordinateSystem()";
      else
        j = super.journalChild(child);
      return j;
    }
}
