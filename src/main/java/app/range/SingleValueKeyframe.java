/*
 * A keyframe with an empty keyframe list and a single fixed value, whose current value comes from
 * the value callback at the current progress.
 */
package app.range;

import java.util.Collections;

import values.KeyframeValue;
import values.ValueCallback;

public class SingleValueKeyframe extends Keyframe {
    public final Object fixedValue;

    public SingleValueKeyframe(ValueCallback callback) {
        this(callback, null);
    }

    public SingleValueKeyframe(ValueCallback callback, Object value) {
        super(Collections.emptyList());
        setValueCallback(callback);
        this.fixedValue = value;
    }

    public float getEndProgress() {
        return 1.0f;
    }

    @Override // app.range.Keyframe
    public Object getValue() {
        // The fixed value is passed as both start and end value, and the current progress fills
        // all three progress arguments; this needs a non-null callback.
        return this.valueCallback.computeValue(0.0f, 0.0f, this.fixedValue, this.fixedValue, getProgress(), getProgress(), getProgress());
    }

    public Object getValueAt(KeyframeValue keyframe, float position) {
        // Both arguments are ignored; the value only depends on the current progress.
        return getValue();
    }

    @Override // app.range.Keyframe
    public void recalculate() {
        // Without a callback there is nothing to recompute, so the base recalculation is skipped.
        if (this.valueCallback != null) {
            super.recalculate();
        }
    }

    public void setStartProgress(float progress) {
        this.startProgress = progress;
    }
}
