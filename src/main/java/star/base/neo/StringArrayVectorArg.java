/*
 * Renders a collection of String arrays as text for VectorArgument, passing it the type names
 * "StringArrayVector" and "String []". Each array becomes a braced, comma-separated list.
 */
package star.base.neo;

import java.util.Collection;
import java.util.Iterator;

/**
 * Argument class that formats a StringArrayVector's elements as text.
 *
 */
public class StringArrayVectorArg extends VectorArgument{

    public StringArrayVectorArg(Collection items) {
        super(items, "StringArrayVector", "String []");
    }
    
    @Override
    protected String getElements() {
        // Example: items ["a","b"] and ["c"] give "{a,b},{c}"; an empty array gives "{}" and an
        // empty collection gives "".
        String asString = new String();
        String[] sArray;
        Iterator i = _items.iterator();
        while(i.hasNext()){
            // Each item must be a String[], or this cast throws ClassCastException.
            sArray = (String[])i.next();
            asString += "{";
            for(int index = 0; index < sArray.length; index++){
                asString += sArray[index];
                if(index != sArray.length - 1){
                    asString += ",";
                }
            }
            asString += "}";
            if(i.hasNext()){
               asString += ","; 
            }
        }
        return asString;
    }

}
