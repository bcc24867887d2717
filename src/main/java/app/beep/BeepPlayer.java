/*
 * Plays a short beep from a raw sound resource and a brief vibration, each switched on by its own
 * flag. The constructor calls ensureReady, which creates the MediaPlayer and looks up the system
 * vibrator if either is still missing; play then uses whichever is present. close releases the
 * player, and a player error makes onError close it and call ensureReady again, so later plays get
 * a fresh player. The methods that touch the player are synchronized on the instance, so play,
 * close and error recovery do not overlap.
 */
package app.beep;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import com.king.logx.LogX;

import java.io.Closeable;

import resources.R;

public final class BeepPlayer implements MediaPlayer.OnErrorListener, Closeable {
    public final Context context;
    public MediaPlayer player;
    /**
     * Both flags start false, so play does nothing until setPlaySound or setVibrate turns one on.
     */
    public boolean playSound;
    public boolean vibrate;
    public Vibrator vibrator;

    public BeepPlayer(Context context) {
        this.context = context;
        this.player = null;
        ensureReady();
    }

    public void setPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public final synchronized void ensureReady() {
        if (this.player == null) {
            // createPlayer returns null when loading fails, so the player stays null and the next
            // ensureReady call tries again.
            this.player = createPlayer(this.context);
        }
        if (this.vibrator == null) {
            // From API level 31 the vibrator is obtained through VibratorManager; older releases
            // read it straight from the vibrator service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager manager = (VibratorManager) this.context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                this.vibrator = manager.getDefaultVibrator();
            } else {
                this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
            }
        }
    }

    public synchronized void play() {
        if (this.playSound) {
            // The player is null after close or after a failed load, and play does not call
            // ensureReady, so sound stays off until something does.
            if (this.player != null) {
                this.player.start();
            }
        }
        // hasVibrator skips devices without hardware. The pulse is 100 ms at the default amplitude.
        if (this.vibrate && this.vibrator != null && this.vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                this.vibrator.vibrate(100L);
            }
        }
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public synchronized void close() {
        try {
            if (this.player != null) {
                this.player.release();
                // Clearing the field lets ensureReady build a new player afterwards.
                this.player = null;
            }
        } catch (Exception e) {
            LogX.w(e);
        }
    }

    public final MediaPlayer createPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // The descriptor is closed by try-with-resources as soon as the data source has been
            // set.
            try (AssetFileDescriptor descriptor = context.getResources().openRawResourceFd(R.raw.camera_scan_beep)) {
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            }
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (Exception e) {
            LogX.w(e);
            // A half-built player is released here so it is not left holding resources when null
            // is returned.
            mediaPlayer.release();
            return null;
        }
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public synchronized boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        close();
        ensureReady();
        // Returning true marks the error as handled by this listener.
        return true;
    }
}
