package converter;

/**
 * Represents a mapper from some object to String.
 */
public interface ObjectToStringMapper {
    /**
     * Maps the given object to a String.
     *
     * @return The String the object was mapped to.
     */
    String map(Object object);
}
