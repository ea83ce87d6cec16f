/*
 * Single-method interface for types that expose a DerivedDataGroup.
 */
package star.base.report;

public interface DerivedDataGroupProvider {

    public DerivedDataGroup getDerivedDataGroup();
}
