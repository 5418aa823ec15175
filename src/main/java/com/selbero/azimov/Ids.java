/*
 * Mirrors the view ids that screens look up from R.id as named int constants, each field named as
 * its R.id field is; the private constructor keeps the class static-only.
 */
package com.selbero.azimov;

/**
 * View ids that the screens look up, one per name, as R.id holds them.
 */
public final class Ids {

    /**
     * Private and empty, so no instance of Ids can be made outside the class.
     */
    private Ids() {
    }

    /**
     * Each value is only an id; findViewById finds a view only in the layout that declares this
     * id, and returns null elsewhere.
     */
    public static final int buttons = R.id.buttons;
    public static final int remove = R.id.remove;
    public static final int camera = R.id.camera;
    public static final int gallery = R.id.gallery;
    /**
     * The three notes ids sit together, one each for a rating bar, an edit text and a button, and
     * each view is looked up on its own.
     */
    public static final int notesRatingBar = R.id.notesRatingBar;
    public static final int notesEditText = R.id.notesEditText;
    public static final int notesExportBtn = R.id.notesExportBtn;
    /**
     * deepMapClickOverlay and deepMapView are separate ids, so the overlay and the map are two
     * views found one by one.
     */
    public static final int deepMapClickOverlay = R.id.deepMapClickOverlay;
    public static final int deepMapView = R.id.deepMapView;
    public static final int txt_directions = R.id.txt_directions;
    public static final int pb_loading = R.id.pb_loading;
    public static final int map_logo = R.id.map_logo;
    public static final int empty_progress = R.id.empty_progress;
    public static final int vp_fragment_viewpager = R.id.vp_fragment_viewpager;
    public static final int pts_fragment_tab_strip = R.id.pts_fragment_tab_strip;
    public static final int lv_intent_list = R.id.lv_intent_list;
    public static final int bbv_bottom_bar = R.id.bbv_bottom_bar;
    public static final int tiles_layout = R.id.tiles_layout;
    public static final int menu_item_settings = R.id.menu_item_settings;
    public static final int list_favorites = R.id.list_favorites;
    /**
     * As with every id here, a screen whose layout lacks this view gets null from findViewById, so
     * the layout and the lookup have to agree.
     */
    public static final int empty = R.id.empty;
    // a My Agenda meeting row (analytics.EventRow)
    public static final int favorite = R.id.favorite;
    public static final int date = R.id.date;
    public static final int name = R.id.name;
    public static final int subtitle = R.id.subtitle;
    public static final int thumbnail_layout = R.id.thumbnail_layout;
    public static final int img_registration = R.id.img_registration;
    public static final int top_right_icon = R.id.top_right_icon;
    public static final int content_layout = R.id.content_layout;
    public static final int reminder = R.id.reminder;
    public static final int reminder_separator = R.id.reminder_separator;
    public static final int activate = R.id.activate;
    /**
     * title here holds the same value as IdResources.title, as both read R.id.title.
     */
    public static final int title = R.id.title;
    public static final int header_name = R.id.header_name;
    public static final int thumb = R.id.thumb;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_subtitle = R.id.tv_subtitle;
    public static final int preview = R.id.preview;
    public static final int tv_no_camera = R.id.tv_no_camera;
    public static final int use_flash = R.id.use_flash;
    public static final int graphicOverlay = R.id.graphicOverlay;
    public static final int checkmark = R.id.checkmark;
    public static final int clear_btn = R.id.clear_btn;
    public static final int selected_categories_count = R.id.selected_categories_count;
    public static final int back = R.id.back;
    public static final int arrow = R.id.arrow;
    public static final int thumbnail = R.id.thumbnail;
    public static final int lv_matches = R.id.lv_matches;
    public static final int layout_header = R.id.layout_header;
    public static final int circular_progress = R.id.circular_progress;
    public static final int discover_download_db_dialog_text = R.id.discover_download_db_dialog_text;
    public static final int close = R.id.close;
    /**
     * play_pause through media_control_panel are separate ids; time_current and time_end are two
     * views, each found by its own id.
     */
    public static final int play_pause = R.id.play_pause;
    public static final int progress_layout = R.id.progress_layout;
    public static final int time_current = R.id.time_current;
    public static final int time_end = R.id.time_end;
    public static final int progress = R.id.progress;
    public static final int buffering = R.id.buffering;
    public static final int vv_video = R.id.vv_video;
    public static final int media_control_panel = R.id.media_control_panel;
    /**
     * The ids from rv_social_messages to create_post_btn are separate entries, so each view they
     * name is looked up on its own.
     */
    public static final int rv_social_messages = R.id.rv_social_messages;
    public static final int fab_create = R.id.fab_create;
    public static final int srl_refresh = R.id.srl_refresh;
    public static final int ll_no_messages = R.id.ll_no_messages;
    public static final int create_post_btn = R.id.create_post_btn;
    public static final int ev_empty = R.id.ev_empty;
    public static final int rv_content = R.id.rv_content;
    /**
     * Removing a view id from its layouts does not break this class while R.id still has the
     * field, but the lookup then returns null.
     */
    public static final int bn_send = R.id.bn_send;
    public static final int et_comment = R.id.et_comment;
    public static final int txt_day = R.id.txt_day;
    public static final int txt_time = R.id.txt_time;
}
