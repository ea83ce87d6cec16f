/*
 * Gives every instance of the same concrete class the same hash code.
 */
package star.base.neo;

public abstract class NeoInput {
    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
