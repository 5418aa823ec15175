/*
 * Names int identifiers for animation resources as static constants, one per animation, with
 * values mostly rising by one in declaration order.
 */
package app.resources.anim;

public final class AnimRes {
    /**
     * Constants with an inline literal are compile-time constants, so other classes copy the
     * number in when they compile; changing a value here means recompiling those callers.
     */
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;

    /**
     * Declared blank and assigned in the static block, so it is not a compile-time constant: other
     * classes read it at run time instead of copying it, and it cannot be used as a switch case
     * label.
     */
    public static final int action_placeholder;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;

    public static final int ad_slide_in_top = 2130771981;

    public static final int ad_slide_out_top = 2130771982;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771983;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771984;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771985;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771986;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771987;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771988;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771989;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771990;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771991;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771992;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771993;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771994;
    public static final int design_bottom_sheet_slide_in = 2130771995;
    public static final int design_bottom_sheet_slide_out = 2130771996;
    public static final int design_snackbar_in = 2130771997;
    public static final int design_snackbar_out = 2130771998;
    /**
     * The values jump here, skipping two numbers after design_snackbar_out, so code must not
     * assume the run is contiguous.
     */
    public static final int fragment_close_enter = 2130772001;
    public static final int fragment_close_exit = 2130772002;
    public static final int fragment_fade_enter = 2130772003;
    public static final int fragment_fade_exit = 2130772004;
    public static final int fragment_fast_out_extra_slow_in = 2130772005;
    public static final int fragment_open_enter = 2130772006;
    public static final int fragment_open_exit = 2130772007;
    public static final int mtrl_bottom_sheet_slide_in = 2130772008;
    public static final int mtrl_bottom_sheet_slide_out = 2130772009;
    public static final int mtrl_card_lowers_interpolator = 2130772010;
    /**
     * Another jump of two numbers follows mtrl_card_lowers_interpolator.
     */
    public static final int ua_iam_fade_in = 2130772013;
    public static final int ua_iam_fade_out = 2130772014;

    static {
        // This value falls between abc_tooltip_exit and ad_slide_in_top in the sequence.
        action_placeholder = 2130771980;
    }
}
