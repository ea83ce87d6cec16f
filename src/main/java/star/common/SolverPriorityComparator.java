package star.common;

import java.util.Comparator;

import star.base.neo.ClientServerObject;

public class SolverPriorityComparator implements Comparator<Object> {
    private ClientServerObject _cso;
    public SolverPriorityComparator(ClientServerObject cso) {
        _cso = cso;
    }
    @Override    
    public int compare(Object o1, Object o2) {
        int n1 = ((Solver)o1).getPriority();
        int n2 = ((Solver)o2).getPriority();
        // Explicit comparison rather than subtraction keeps extreme priorities from overflowing.
        // For example, priorities 3 and 7 give -1, and equal priorities give 0.
        return (n1>n2)? 1: ((n2>n1)? -1:0);
    }
}
