package camera;

import androidx.camera.camera2.internal.concurrent.Camera2CameraCoordinator;
import androidx.camera.core.CameraFilter;
import androidx.camera.core.e;
import androidx.camera.core.impl.Identifier;

import java.util.List;

public final class CameraIdFilter implements CameraFilter {

    public final String cameraId;

    public CameraIdFilter(String cameraId) {
        this.cameraId = cameraId;
    }

    @Override // androidx.camera.core.CameraFilter
    public final List filter(List cameras) {
        return Camera2CameraCoordinator.a(cameraId, cameras);
    }

    @Override // androidx.camera.core.CameraFilter
    public Identifier getIdentifier() {
        return e.a(this);
    }
}
