package sama.framework.controls.transparent;

/**
 * Type of EditableControl's bounds field, which no code reads or sets.
 */
public final class FieldBounds {
}
