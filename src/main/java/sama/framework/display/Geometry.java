/*
 * Declares an empty final class with no fields or methods.
 */
package sama.framework.display;

public final class Geometry {
}
