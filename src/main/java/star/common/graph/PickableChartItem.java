package star.common.graph;

/**
 * Items that can be picked on the graph window 
 */
public interface PickableChartItem {
    /**
     * When a graph item is picked, this method is called to turn on the pick
     */
    void notifyPick();
    
    
}
