package aa;

/**
 * A resource that can be disposed.
 */
public interface b {
    void dispose();
}
