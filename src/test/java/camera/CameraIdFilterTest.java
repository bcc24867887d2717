/*
 * Registers two cameras with Robolectric's CameraManager shadow and wraps them as CameraX
 * CameraInfo objects. It checks that CameraIdFilter keeps only the camera whose id matches and
 * throws IllegalArgumentException when no camera has the id.
 */
package camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.camera2.CameraManager;

import androidx.camera.camera2.internal.Camera2CameraInfoImpl;
import androidx.camera.camera2.internal.compat.CameraManagerCompat;
import androidx.camera.core.CameraInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class CameraIdFilterTest {
    @Test
    public void theCameraWithTheIdIsKeptAndAnUnknownIdIsRefused() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        CameraManager manager = context.getSystemService(CameraManager.class);
        // The cameras must exist in the shadow before the CameraInfo objects are built, since
        // Camera2CameraInfoImpl reads each camera's characteristics through the compat manager.
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(manager).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        CameraManagerCompat compat = CameraManagerCompat.from(context);
        CameraInfo back = new Camera2CameraInfoImpl("0", compat);
        CameraInfo front = new Camera2CameraInfoImpl("1", compat);
        // The ids only tell the two cameras apart; back and front are names in this test, not
        // facings set on the default characteristics.
        List<CameraInfo> cameras = Arrays.asList(back, front);

        assertEquals(Collections.singletonList(front), new CameraIdFilter("1").filter(cameras));
        // An id matching no camera is an error, not an empty result.
        assertThrows(IllegalArgumentException.class, () -> new CameraIdFilter("7").filter(cameras));
    }
}
