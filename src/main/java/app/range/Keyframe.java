package app.range;

import java.util.List;

import values.ValueCallback;

/**
 * Base of the keyframes: keeps the keyframe list, the value callback and the progress, and holds
 * the value last computed at that progress.
 */
public abstract class Keyframe {
    public final List keyframes;
    public ValueCallback valueCallback;
    public float startProgress;
    public float progress;
    public Object currentValue;

    public Keyframe(List keyframes) {
        this.keyframes = keyframes;
    }

    public void setValueCallback(ValueCallback callback) {
        this.valueCallback = callback;
    }

    public float getProgress() {
        return progress;
    }

    // progress below startProgress is raised to it
    public void setProgress(float progress) {
        this.progress = Math.max(progress, startProgress);
        recalculate();
    }

    public abstract Object getValue();

    public void recalculate() {
        this.currentValue = getValue();
    }
}
