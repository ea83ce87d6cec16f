/*
 * Boxes an int as an Integer for the primitive-argument base class.
 */
package star.base.neo;

public class NeoIntArg extends NeoPrimitiveArgument {

    public NeoIntArg(int arg) {
        super(new Integer(arg));
    }
}
