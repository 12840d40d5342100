package core;

/**
 * A part of a dialog (its content or one of its buttons).
 */
public interface Item {
}
