package app.continuation;

/**
 * A continuation that carries results of type T.
 */
public interface Continuation2<T> {
}
