package values;

/**
 * One keyframe of a range.
 */
public class KeyframeValue {
}
