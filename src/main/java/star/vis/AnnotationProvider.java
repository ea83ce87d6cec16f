/*
 * Declares one factory method that supplies an Annotation; each implementation decides how it is
 * built.
 */
package star.vis;

public interface AnnotationProvider {
	public Annotation createAnnotation();
}
