/*
 * Collects the Java packages an argument needs: a declaring argument adds its declaring package, a
 * provider adds its own set, and only if neither adds anything does the argument's class package
 * serve; the collection overload unions the per-element results.
 */
package star.base.neo;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Implemented by arguments that provide information on the package requirements of classes.
 *
 */
public interface NeoPackageProviderArg {
  public Set<Package> getRequiredPackages();
  public static class Utils {
    public static Set<Package> getRequiredPackages( Object arg ) {
      // A null argument gives an immutable empty set, so callers must not add to it.
      if( arg == null ) {
        return Collections.emptySet();
      }
      Set<Package> packages = new HashSet<Package>();
      if( arg instanceof NeoDeclaringArgument) {
        packages.add(((NeoDeclaringArgument) arg).getDeclaringPackage());
      }
      if( arg instanceof NeoPackageProviderArg ) {
        packages.addAll( ((NeoPackageProviderArg) arg).getRequiredPackages() );
      }

      if(packages.isEmpty()) {
        Class<?> type = null;
        // A Class argument stands for itself: passing String.class yields java.lang, while passing
        // some other class object yields that class's package, not java.lang.
        if( arg instanceof java.lang.Class ) {
          type = (Class<?>) arg;
        } else {
          type = arg.getClass();
        }
        packages.add(type.getPackage());
      }
      return packages;
    }
    public static Set<Package> getRequiredPackages( Collection<?> args ) {
      // A null collection throws NullPointerException with this message, while null elements just
      // contribute nothing.
      Objects.requireNonNull( args, "args may not be null" );
      Set<Package> packages = new HashSet<Package>( args.size() );
      for( Object arg : args ) {
        packages.addAll( getRequiredPackages(arg));
      }
      return packages;
    }
  }
}
