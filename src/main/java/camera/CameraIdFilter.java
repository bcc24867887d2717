/*
 * Narrows CameraX's candidate cameras to the one whose Camera2 id equals a fixed id, returning it
 * as a one-element list.
 */
package camera;

import androidx.camera.camera2.interop.Camera2CameraInfo;
import androidx.camera.core.CameraFilter;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.impl.Identifier;

import java.util.Collections;
import java.util.List;

public final class CameraIdFilter implements CameraFilter {

    public final String cameraId;

    public CameraIdFilter(String cameraId) {
        this.cameraId = cameraId;
    }

    @Override // androidx.camera.core.CameraFilter
    public final List filter(List cameras) {
        for (Object camera : cameras) {
            if (cameraId.equals(Camera2CameraInfo.from((CameraInfo) camera).getCameraId())) {
                return Collections.singletonList(camera);
            }
        }
        throw new IllegalArgumentException("No camera with id " + cameraId);
    }

    @Override // androidx.camera.core.CameraFilter
    public Identifier getIdentifier() {
        return CameraFilter.DEFAULT_ID;
    }
}
