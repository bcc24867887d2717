package aa;

/**
 * A container of disposables.
 */
public interface c {
}
