package com.selbero.azimov;

/**
 * Colour resources of the schedule sharing prompt's texts, one per name, as R.color holds them.
 */
public final class PromptStrings {

    private PromptStrings() {
    }

    public static final int share_my_sched_activated_prompt_title = R.color.share_my_sched_activated_prompt_title;
    public static final int share_my_sched_activated_prompt_subtitle = R.color.share_my_sched_activated_prompt_subtitle;
}
