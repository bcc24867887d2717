/*
 * Checks SingleValueKeyframe. Its value is whatever the callback returns when handed the one fixed
 * value as both start and end and the progress as all three progress arguments. With no callback
 * nothing is computed, while progress is still raised to the start.
 */
package app.range;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class SingleValueKeyframeTest {
    @Test
    public void theValueComesFromTheCallbackGivenTheFixedValue() {
        SingleValueKeyframe keyframe = new SingleValueKeyframe(
                (startFrame, endFrame, startValue, endValue, linear, interpolated, overall) ->
                        Arrays.asList(startValue, endValue, linear, interpolated, overall),
                "fixed");
        keyframe.setProgress(0.4f);

        assertEquals(Arrays.asList("fixed", "fixed", 0.4f, 0.4f, 0.4f), keyframe.currentValue);
        // Equal to the value computed at 0.4 although 0.9 is passed, so the test expects
        // getValueAt's progress argument not to reach the callback.
        assertEquals(keyframe.currentValue, keyframe.getValueAt(null, 0.9f));
        assertEquals(1.0f, keyframe.getEndProgress(), 0f);
    }

    @Test
    public void withoutACallbackNothingIsComputedAndProgressStaysAtTheStart() {
        SingleValueKeyframe keyframe = new SingleValueKeyframe(null);
        keyframe.setStartProgress(0.5f);
        // 0.2 is below the start 0.5, so Keyframe.setProgress raises it to 0.5.
        keyframe.setProgress(0.2f);

        assertNull(keyframe.currentValue);
        assertEquals(0.5f, keyframe.getProgress(), 0f);
    }
}
