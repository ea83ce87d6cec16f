package star.common;

/**
 * Marks a component whose state the dialog serializers save and restore (see
 * JToggleButtonSerializer).
 */
public interface SerializableComponent
{
}
