/*
 * Lists the attribute resource ids for two seek bar styles, each as an int array, with one named
 * index constant per entry giving its position in that array. The arrays and the constants have to
 * change together: an index that no longer matches its position reads the wrong attribute.
 */
package app.widget;

public abstract class AttrIds {
    /**
     * Holds 47 ids in ascending order, matched by the index constants 0 to 46 below.
     */
    public static final int[] RangeSeekBar = {2130969665, 2130969666, 2130969667, 2130969668, 2130969669, 2130969670, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969676, 2130969677, 2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969684, 2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694, 2130969695, 2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701, 2130969702, 2130969703, 2130969704, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709, 2130969711, 2130969712, 2130969713, 2130969714};
    /**
     * Each constant is a position in the array, not an attribute id itself.
     */
    public static final int RangeSeekBar_rsb_gravity = 0;
    public static final int RangeSeekBar_rsb_indicator_arrow_size = 1;
    public static final int RangeSeekBar_rsb_indicator_background_color = 2;
    public static final int RangeSeekBar_rsb_indicator_drawable = 3;
    public static final int RangeSeekBar_rsb_indicator_height = 4;
    public static final int RangeSeekBar_rsb_indicator_margin = 5;
    public static final int RangeSeekBar_rsb_indicator_padding_bottom = 6;
    public static final int RangeSeekBar_rsb_indicator_padding_left = 7;
    public static final int RangeSeekBar_rsb_indicator_padding_right = 8;
    public static final int RangeSeekBar_rsb_indicator_padding_top = 9;
    public static final int RangeSeekBar_rsb_indicator_radius = 10;
    public static final int RangeSeekBar_rsb_indicator_show_mode = 11;
    public static final int RangeSeekBar_rsb_indicator_text_color = 12;
    public static final int RangeSeekBar_rsb_indicator_text_size = 13;
    public static final int RangeSeekBar_rsb_indicator_width = 14;
    /**
     * For example, rsb_max is index 15, the sixteenth id in the array, and rsb_min is the next
     * one.
     */
    public static final int RangeSeekBar_rsb_max = 15;
    public static final int RangeSeekBar_rsb_min = 16;
    public static final int RangeSeekBar_rsb_min_interval = 17;
    public static final int RangeSeekBar_rsb_mode = 18;
    public static final int RangeSeekBar_rsb_progress_color = 19;
    public static final int RangeSeekBar_rsb_progress_default_color = 20;
    public static final int RangeSeekBar_rsb_progress_drawable = 21;
    public static final int RangeSeekBar_rsb_progress_drawable_default = 22;
    public static final int RangeSeekBar_rsb_progress_height = 23;
    public static final int RangeSeekBar_rsb_progress_radius = 24;
    public static final int RangeSeekBar_rsb_step_auto_bonding = 25;
    public static final int RangeSeekBar_rsb_step_color = 26;
    public static final int RangeSeekBar_rsb_step_default_color = 27;
    public static final int RangeSeekBar_rsb_step_drawable = 28;
    public static final int RangeSeekBar_rsb_step_height = 29;
    public static final int RangeSeekBar_rsb_step_radius = 30;
    public static final int RangeSeekBar_rsb_step_width = 31;
    public static final int RangeSeekBar_rsb_steps = 32;
    public static final int RangeSeekBar_rsb_thumb_drawable = 33;
    public static final int RangeSeekBar_rsb_thumb_height = 34;
    public static final int RangeSeekBar_rsb_thumb_inactivated_drawable = 35;
    public static final int RangeSeekBar_rsb_thumb_scale_ratio = 36;
    public static final int RangeSeekBar_rsb_thumb_width = 37;
    public static final int RangeSeekBar_rsb_tick_mark_gravity = 38;
    public static final int RangeSeekBar_rsb_tick_mark_in_range_text_color = 39;
    public static final int RangeSeekBar_rsb_tick_mark_layout_gravity = 40;
    public static final int RangeSeekBar_rsb_tick_mark_mode = 41;
    public static final int RangeSeekBar_rsb_tick_mark_number = 42;
    public static final int RangeSeekBar_rsb_tick_mark_text_array = 43;
    public static final int RangeSeekBar_rsb_tick_mark_text_color = 44;
    public static final int RangeSeekBar_rsb_tick_mark_text_margin = 45;
    /**
     * The last index, 46, is the array length minus one.
     */
    public static final int RangeSeekBar_rsb_tick_mark_text_size = 46;
    /**
     * A separate array of three ids in ascending order, matched by indices 0 to 2; none of its ids
     * appears in the RangeSeekBar array.
     */
    public static final int[] VerticalRangeSeekBar = {2130969678, 2130969685, 2130969710};
    /**
     * These indices count from zero again because they refer to the VerticalRangeSeekBar array.
     */
    public static final int VerticalRangeSeekBar_rsb_indicator_text_orientation = 0;
    public static final int VerticalRangeSeekBar_rsb_orientation = 1;
    public static final int VerticalRangeSeekBar_rsb_tick_mark_orientation = 2;
}
