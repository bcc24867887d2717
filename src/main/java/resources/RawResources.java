package resources;

/**
 * Ids of the raw resources in src/main/res/raw.
 */
public final class RawResources {
    public static final int camera_scan_beep = R.raw.camera_scan_beep;
}
