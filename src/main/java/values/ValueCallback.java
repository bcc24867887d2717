package values;

/**
 * Gives a keyframe's value for the frames, values and progress it is handed.
 */
public interface ValueCallback {
    Object computeValue(float startFrame, float endFrame, Object startValue, Object endValue, float linearProgress, float interpolatedProgress, float overallProgress);
}
