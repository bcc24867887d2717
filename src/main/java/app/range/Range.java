/*
 * Describes a span of progress that holds a keyframe and answers position queries.
 */
package app.range;

import values.KeyframeValue;

public interface Range {
    float getEndProgress();

    KeyframeValue getKeyframe();

    float getStartProgress();

    boolean isAfter(float progress);

    boolean isCachedAt(float progress);

    boolean isEmpty();
}
