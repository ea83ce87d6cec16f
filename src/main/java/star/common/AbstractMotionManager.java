/*
 * Empty interface declaring no methods, so implementers take on no obligations.
 */
package star.common;

public interface AbstractMotionManager
{

}
