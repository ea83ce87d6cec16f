/*
 * Gives the package in which an argument's type is declared.
 */
package star.base.neo;

public interface NeoDeclaringArgument {

  public Package getDeclaringPackage();

}
