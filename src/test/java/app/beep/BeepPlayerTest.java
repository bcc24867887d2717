/*
 * Checks BeepPlayer on Robolectric's shadows. play starts the MediaPlayer and a 100 ms vibration
 * when both are enabled. close drops the player until ensureReady builds another, and an error
 * reported through onError swaps in a fresh player. Each test builds its own BeepPlayer from the
 * application context.
 */
package app.beep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BeepPlayerTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Every data source gets media of 150 ms with a preparation delay of 0, so the shadow player
     * can prepare and start at once.
     */
    @Before
    public void describeMedia() {
        // The host's part: Robolectric's MediaPlayer plays what it is told exists.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(150, 0));
    }

    @Test
    public void playStartsTheBeepAndVibratesWhenEnabled() {
        BeepPlayer beep = new BeepPlayer(context);
        beep.setPlaySound(true);
        beep.setVibrate(true);
        // The assertions follow play directly, so the test expects play to act without any looper
        // being run.
        beep.play();

        assertNotNull(beep.player);
        assertTrue(beep.player.isPlaying());
        ShadowVibrator vibrator = shadowOf(beep.vibrator);
        assertTrue(vibrator.isVibrating());
        assertEquals(100, vibrator.getMilliseconds());
    }

    @Test
    public void playDoesNothingWhenDisabled() {
        BeepPlayer beep = new BeepPlayer(context);
        // No flags are set, so this relies on sound and vibration being off by default; the player
        // still exists and is only idle.
        beep.play();

        assertFalse(beep.player.isPlaying());
        assertFalse(shadowOf(beep.vibrator).isVibrating());
    }

    @Test
    public void closeDropsThePlayerAndEnsureReadyBuildsANewOne() {
        BeepPlayer beep = new BeepPlayer(context);
        MediaPlayer first = beep.player;
        beep.close();
        assertNull(beep.player);

        beep.ensureReady();
        assertNotNull(beep.player);
        // A different instance shows ensureReady builds a new player rather than keeping the
        // released one.
        assertNotSame(first, beep.player);
    }

    @Test
    public void anErrorReplacesThePlayer() {
        BeepPlayer beep = new BeepPlayer(context);
        MediaPlayer first = beep.player;
        // True tells MediaPlayer the error was handled; the test also expects a new player in the
        // old one's place.
        assertTrue(beep.onError(first, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertNotNull(beep.player);
        assertNotSame(first, beep.player);
    }
}
