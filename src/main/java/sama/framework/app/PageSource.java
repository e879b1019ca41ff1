/*
 * Marker interface with no methods, so implementing it adds no behavior.
 */
package sama.framework.app;

public interface PageSource {
}
