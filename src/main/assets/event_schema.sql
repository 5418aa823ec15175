-- Event database schema (the per-event SQLite database the app downloads; SQLCipher at runtime).
-- The code reaches it as AppContext.getConfigStore().getDatabase(), AppContext.getDatabaseHelper()
-- .getDatabase() and AppContext.getDB(). In Rx code it is the "schedule database"
-- (app/schedule/sql/ScheduleDatabaseSource.kt).
--
-- This schema comes from the app's own code: SQL strings, SqlQuery/RawQuery builders, *Columns/*Table
-- objects, cursor reads and DataObject accessors. Each table and column below is read or written
-- somewhere in src/main/java; paths in the comments are relative to src/main/java.
-- Conventions the code relies on:
--   * Object tables use an INTEGER "serial" as their key. Queries join on it (event.venue =
--     venue.serial) and cast it (CAST(event.serial AS TEXT) = Allowed.id). Cursors read it with
--     getLong. Several projections alias it as _id ("map_region.serial _id"; Session.getColumns()
--     contains "_id"), so _id is an alias and not a column.
--   * Date-times are TEXT "yyyy-MM-dd HH:mm:ss" in UTC. Range filters compare them as strings
--     (DefaultLocalDataSource.transformDate).
--   * Flags are INTEGER 0/1.
-- The code does not say which columns allow NULL, so no NOT NULL constraints are added.
-- Tables that live in the app's other databases are listed, as comments only, at the end.


-- ---------------------------------------------------------------------------------------------
-- Sessions (DataObject type "event": model Session/Event; ObjectType.EVENT -> "event")
-- ---------------------------------------------------------------------------------------------

-- event: sessions.
-- Used by: app/schedule/sql/DefaultLocalDataSource.kt, app/schedule/sql/EventColumns.kt,
--   com/pritelor/proxy/data/registration/EventColumns.kt, app/jalletro/DefaultJalleTroDataSource.kt,
--   com/selbero/azimov/panel/ScheduleController.java, reminder/local/LocalDataReminderSource.kt,
--   com/pritelor/registration/feature/data/local/UserDataRegistrationSource.kt,
--   app/interest/model/SessionInterestsFlow.kt, favorites/proxy/ProxyFavsHelper.kt,
--   com/selbero/azimov/detail/header/ReminderSection.java, .../ScheduleSection.java,
--   com/selbero/azimov/events/ScheduleFilter.java, app/config/AppConfig.java,
--   com/selbero/azimov/objecttype/ObjectType.java
CREATE TABLE event (
    serial                   INTEGER PRIMARY KEY,
    original_serial          TEXT,  -- com/selbero/azimov/model/DataObject.java originalSerial(): the object's serial on the backend
    name                     TEXT,
    subtitle                 TEXT,
    picture_url              TEXT,
    time_start               TEXT,     -- UTC "yyyy-MM-dd HH:mm:ss"; ScheduleController also reads date(time_start, 'N hour')
    time_stop                TEXT,
    time_display             TEXT,     -- ReminderSection, passed to Session.formatTime(start, stop, display)
    venue                    INTEGER,  -- -> venue.serial (LEFT JOIN venue ON event.venue = venue.serial)
    is_tba                   INTEGER,  -- WHERE COALESCE(event.is_tba, 0) != 1
    show_whatson             INTEGER,  -- ScheduleController days query: show_whatson=1
    registration_requirement INTEGER,  -- ProxyFavsHelper: registration_requirement <> 0
    favoritable              INTEGER,  -- SessionInterestsFlow: any value except "0" (NULL included) may be favorited
    details_display_type     TEXT,     -- SessionInterestsFlow
    sort_order               INTEGER,  -- AppConfig default CONFIG_event_list_order_by "event.sort_order, event.name COLLATE NOCASE, event.time_start"
    left_image_url           TEXT,     -- optional; DiscoverFragment checks ConfigStore.hasField(config, "event", "left_image_url")
    top_right_image_url      TEXT,     -- app/sessionstates/SessionStatesHelper.kt: Event.getString("top_right_image_url")
    access_restriction       TEXT,     -- app/recommend/filter/RecommendationFilter2.java: Session.getField(...)
    access_effect            TEXT,     -- same
    website_link             TEXT,     -- app/share/data/ShareDataFactory.kt: Session.getStringAttribute("website_link") (see note below)
    add_interest             INTEGER   -- app/interestbutton/InterestSectionFactory.kt: getStringAttribute("add_interest"), an event_type serial (see note below)
);
-- Note: website_link and add_interest are read through DataObject.getStringAttribute/getAttribute.
-- DataObject is not in the repo. These two may be data_extensions keys instead of event columns.

-- Allowed: per-object visibility. Restrictions are applied after login ("pref_has_run_restrictions_full").
-- Used by: app/schedule/sql/DefaultLocalDataSource.kt, app/jalletro/DefaultJalleTroDataSource.kt,
--   com/selbero/azimov/panel/ScheduleController.java (checks ConfigStore.tableExists(config, "Allowed") first)
-- The session queries LEFT JOIN it and then test Allowed.type/allowed in WHERE, so an event with no
-- Allowed row is not listed. No key is stated in the code; (type, id) is the natural one.
CREATE TABLE Allowed (
    id      TEXT,     -- object serial as text (CAST(event.serial AS TEXT) = Allowed.id)
    type    TEXT,     -- 'event'
    allowed INTEGER   -- compared with Visibility.invisible.dbColumnValue / ObjectType.invisible.getColumnValue()
);

-- type, type_definition, type_event_links: session types ('Session', 'Private Session', 'Invite Session').
-- The three tables are optional: the code checks sqlite_master for all three before using them.
-- Used by: app/schedule/sql/DefaultLocalDataSource.kt, app/jalletro/DefaultJalleTroDataSource.kt,
--   app/recommendations/local/DatabaseRecommendationsLocalStore.kt,
--   com/pritelor/registration/feature/data/local/UserDataRegistrationSource.kt
CREATE TABLE type (
    id   INTEGER PRIMARY KEY,
    name TEXT                -- 'Session', 'Private Session', 'Invite Session', ...
);

CREATE TABLE type_definition (
    type_id    INTEGER,      -- -> type.id
    table_name TEXT          -- 'event'
);

CREATE TABLE type_event_links (
    event_id INTEGER,        -- -> event.serial (compared with quoted ids; read with getString)
    type_id  INTEGER         -- -> type.id
);

-- data_extensions: extra key/value data attached to objects.
-- Used by: app/schedule/sql/DefaultLocalDataSource.kt, app/schedule/sql/DataExtensionColumns.kt
CREATE TABLE data_extensions (
    serial_ref INTEGER,      -- serial of the owning object; filtered with serial_ref IN ('<id>', ...)
    table_name TEXT,         -- short type of the owner: 'e' = event
    key        TEXT,
    value      TEXT
);
-- Possibly more data_extensions columns (not added): detail "data" sections load rows from the table
-- named in the section cursor's column 3 (com/selbero/azimov/detail/header/WebLinkSection.java). When
-- nothing is found, EditableDataSection.java and WebLinkSection.java make a MatrixCursor stand-in
-- with the columns _id, value, title, subtitle, link, picture_url, table_name, serial_ref. The
-- table_name/serial_ref pair matches data_extensions, and meeting_extra (user DB) carries the same
-- title/subtitle/picture_url set.


-- detail_sections: the sections of an object's details page, in rowid order. Columns in the order
-- com/selbero/azimov/rows/RowBuilder.java and detail/header/BaseDetailsSection.java read them
-- (after _id = rowid): 1 id, 2 style name, 3 content, 4 extras JSON, 5 feature name, 6 serial,
-- 7 editable (rows/ExtraRowBuilder.java).
-- Read by com/selbero/azimov/fragments/DetailsViewFragment.java (written here: the first commit
-- names no table); object_type is the DataObject type ("event" for a session).
CREATE TABLE detail_sections (
    id          TEXT,     -- the section's id (BaseDetailsSection.getSectionId)
    style       TEXT,     -- style name (SectionComponent.findSectionStyle)
    content     TEXT,
    extras      TEXT,     -- JSON object of style options ("url", "feedback_set"...)
    feature     TEXT,     -- feature name; the row shows when the feature is enabled
    serial_ref  INTEGER,  -- serial of the object the section belongs to
    object_type TEXT,     -- the object's table: event, event_type, venue, attendee
    editable    INTEGER   -- 1: an edit page shows the row as a field to fill (rows/ExtraRowBuilder.java, column 7)
);


-- ---------------------------------------------------------------------------------------------
-- Session categories
-- ---------------------------------------------------------------------------------------------

-- event_category. Used by: app/schedule/sql/DefaultLocalDataSource.kt, app/schedule/sql/EventCategoryColumns.kt,
--   app/schedule/sql/EventCategoryLinkColumns.kt, com/selbero/azimov/fragments/EventCategoryFragment.java,
--   com/selbero/azimov/detail/header/CategorySection.java
CREATE TABLE event_category (
    serial          INTEGER PRIMARY KEY,
    name            TEXT,
    picture_url     TEXT,  -- com/selbero/azimov/model/CategoryItem.java getImageUrl() (category list header thumbnail)
    sort_order      INTEGER,  -- read with readInt
    parent_ref      INTEGER,  -- -> event_category.serial; read with readString
    show_in_filters INTEGER   -- WHERE event_category.show_in_filters = 1
);

-- event_category_closure: ancestor/descendant pairs with depth.
-- Used by: app/schedule/sql/DefaultLocalDataSource.kt, app/schedule/sql/EventCategoryLinkColumns.kt
CREATE TABLE event_category_closure (
    parent_ref INTEGER,       -- -> event_category.serial
    child_ref  INTEGER,       -- -> event_category.serial
    depth      INTEGER        -- read with getInt
);

-- event_event_category_links. Used by: app/schedule/sql/DefaultLocalDataSource.kt,
--   app/schedule/sql/EventCategoryLinkColumns.kt
CREATE TABLE event_event_category_links (
    event          INTEGER,   -- -> event.serial
    event_category INTEGER    -- -> event_category.serial (= event_category_closure.child_ref)
);


-- ---------------------------------------------------------------------------------------------
-- Venues (DataObject type "venue": model LinkedItem; ObjectType.VENUE -> "venue") and maps
-- ---------------------------------------------------------------------------------------------

-- venue. Used by: app/schedule/sql/EventColumns.kt (venue.name), app/schedule/sql/DefaultLocalDataSource.kt,
--   app/jalletro/DefaultJalleTroDataSource.kt, com/selbero/azimov/detail/header/ScheduleSection.java and
--   MeridianMapRow.java (venue.serial from the Session projection), com/selbero/azimov/objecttype/ObjectType.java
CREATE TABLE venue (
    serial          INTEGER PRIMARY KEY,
    original_serial TEXT,  -- com/selbero/azimov/model/DataObject.java originalSerial(): the object's serial on the backend
    name            TEXT
);

-- venue_category. Used by: app/schedule/sql/DefaultLocalDataSource.kt, app/schedule/sql/VenueCategoryColumns.kt,
--   com/selbero/azimov/fragments/VenueFragment.java, com/selbero/azimov/detail/header/CategorySection.java
CREATE TABLE venue_category (
    serial     INTEGER PRIMARY KEY,
    name       TEXT,
    picture_url     TEXT,  -- com/selbero/azimov/model/CategoryItem.java getImageUrl() (category list header thumbnail)
    sort_order INTEGER,
    parent_ref INTEGER        -- -> venue_category.serial
);

-- venue_category_closure. Used by: app/schedule/sql/DefaultLocalDataSource.kt,
--   app/schedule/sql/VenueCategoryClosureColumns.kt
CREATE TABLE venue_category_closure (
    parent_ref INTEGER,       -- -> venue_category.serial
    child_ref  INTEGER,       -- -> venue_category.serial
    depth      INTEGER
);

-- venue_venue_category_links. Used by: app/schedule/sql/DefaultLocalDataSource.kt
CREATE TABLE venue_venue_category_links (
    venue          INTEGER,   -- -> venue.serial (joined with event.venue)
    venue_category INTEGER    -- -> venue_category.serial (= venue_category_closure.child_ref)
);

-- map_region. Used by: app/map/DefaultMapRegionDataSource.kt. The last three columns are optional:
-- they are read only if ConfigStore.hasColumn("map_region", ...) finds them.
CREATE TABLE map_region (
    serial             INTEGER PRIMARY KEY,  -- selected as "map_region.serial _id"; WHERE serial=<long>
    name               TEXT,
    subtitle           TEXT,
    tiles_url          TEXT,
    gps_lat            REAL,     -- ConfigStore.getDouble
    gps_long           REAL,
    zoom_level         INTEGER,
    min_zoom           INTEGER,
    max_zoom           INTEGER,
    sort_order         INTEGER,
    show_main_map      INTEGER,  -- WHERE map_region.show_main_map=1
    ocean_map          INTEGER,  -- == 1
    is_deep_map        INTEGER,  -- optional, == 1
    deep_map_centre_id TEXT,     -- optional, ConfigStore.getString
    meridian_map_id    TEXT      -- optional, ConfigStore.getString
);


-- ---------------------------------------------------------------------------------------------
-- Index entities: speakers, exhibitors, ... (DataObject type "event_type", short type "et":
-- model Entity; ObjectType.INDEX / EVENT_TYPE -> "event_type") and their categories
-- ---------------------------------------------------------------------------------------------

-- event_type. Used by: com/selbero/azimov/objecttype/ObjectType.java (table name),
--   com/selbero/azimov/fragments/IndexListFragment.java (Entity.createLoader sort columns),
--   app/interestbutton/ParticipantsFilteredAdapter.kt (Entity.COLUMNS "event_type.details_display_type"),
--   com/selbero/azimov/fragments/DiscoverFragment.java, app/interestbutton/InterestSectionFactory.kt
CREATE TABLE event_type (
    serial               INTEGER PRIMARY KEY,  -- implied: Entity(serial), ObjectType.getDataObjectFromSerial, favorites by serial
    original_serial      TEXT,  -- com/selbero/azimov/model/DataObject.java originalSerial(): the object's serial on the backend
    name                 TEXT,     -- sort "name COLLATE NOCASE"
    name_last            TEXT,     -- sort "name_last COLLATE NOCASE"
    name_index           TEXT,     -- sort key
    sort_order           INTEGER,  -- sort key
    details_display_type TEXT      -- e.g. 'et_interest', 'et_speaker_type', 'et_voting', 'et_job_fair', 'et_poster_session'
);

-- event_type_category: the category kind for event_type lists.
-- Used by: com/selbero/azimov/fragments/EventListFragment2.java (getCategoryKind), com/selbero/azimov/detail/header/CategorySection.java.
-- CategoryListFragment.java gives the kind string to CategoryItem.getParentId(kind, id) and
-- CategoryItem.getNameById(kind, id). The two other kinds, "event_category" and "venue_category",
-- are tables with serial/name/sort_order/parent_ref. CategoryItem is not in the repo, so the
-- columns below are inferred from that match.
CREATE TABLE event_type_category (
    serial     INTEGER PRIMARY KEY,
    name       TEXT,
    picture_url     TEXT,  -- com/selbero/azimov/model/CategoryItem.java getImageUrl() (category list header thumbnail)
    sort_order INTEGER,
    parent_ref INTEGER
);

-- event_type_event_type_category_links. Used by: com/selbero/azimov/model/Entity.java
--   (getIndexEntry, createLoader: the entities of an index category)
CREATE TABLE event_type_event_type_category_links (
    event_type          INTEGER,   -- -> event_type.serial
    event_type_category INTEGER    -- -> event_type_category.serial
);

-- event_type_event_links: the entities linked to sessions (speakers, a session's interest).
-- Optional: com/selbero/azimov/model/Entity.java and Session.java check sqlite_master first.
CREATE TABLE event_type_event_links (
    event_type INTEGER,   -- -> event_type.serial
    event      INTEGER    -- -> event.serial
);


-- ---------------------------------------------------------------------------------------------
-- Attendees (DataObject type "attendee", short type "a": model Attendee)
-- ---------------------------------------------------------------------------------------------

-- attendee. Used by: com/selbero/azimov/objecttype/ObjectType.java (ATTENDEE -> "attendee"),
--   app/attendee/ui/AttendeeCardBinder.java (Attendee.getProperty("top_right_image_resource"))
CREATE TABLE attendee (
    serial                   INTEGER PRIMARY KEY,  -- implied: Attendee(serial)
    original_serial          TEXT,  -- com/selbero/azimov/model/DataObject.java originalSerial(): the object's serial on the backend
    top_right_image_resource TEXT,     -- drawable name; read through Attendee.getProperty (may be a data extension instead)
    first_name               TEXT,     -- Attendee.getFirstName (the profile editor's field, detail/header/AttendeeEditDetailsSection.java)
    last_name                TEXT      -- Attendee.getLastName
);


-- ---------------------------------------------------------------------------------------------
-- Navigation menu
-- ---------------------------------------------------------------------------------------------

-- navigation: menu items. Used by: app/navigation/model/NavigationItemTable.kt, app/navigation/model/NavigationItem.kt
-- "device" and "sort_order" are named in NavigationItemTable but are not in its `columns`
-- projection, so they are presumably used for filtering and ordering.
CREATE TABLE navigation (
    serial                 INTEGER PRIMARY KEY,  -- NavigationItem.id (Int)
    navigation_section_ref INTEGER,  -- -> navigation_section.serial (NavigationItem.sectionId)
    icon                   TEXT,
    title                  TEXT,
    link_url               TEXT,     -- parsed to NavigationItem.linkUri
    options                TEXT,     -- NavigationItem.options, "" by default
    device                 TEXT,
    sort_order             INTEGER
);

-- navigation_section. Used by: app/navigation/model/NavigationSectionTable.kt, app/navigation/model/NavigationSection.kt
CREATE TABLE navigation_section (
    serial     INTEGER PRIMARY KEY,  -- NavigationSection.id (Int)
    name       TEXT,                 -- NavigationSection.title
    pinned     INTEGER,              -- NavigationSection.pinned (Boolean)
    device     TEXT,
    sort_order INTEGER
);

-- navigation_roles: one row per (menu item, role). Used by: app/navigation/model/NavigationRoleTable.kt,
--   app/navigation/model/NavigationRole.kt
CREATE TABLE navigation_roles (
    id            INTEGER PRIMARY KEY,
    navigation_id INTEGER,       -- -> navigation.serial
    role_id       INTEGER
);


-- ---------------------------------------------------------------------------------------------
-- Settings
-- ---------------------------------------------------------------------------------------------

-- settings_kv: event settings (CONFIG_*, SEMANTICS_*, AUTH_*, ... keys).
-- Used by: com/selbero/azimov/Settings.java (new KeyValueDbTable(db, "settings_kv", "key", "value", "default_value")),
--   com/selbero/azimov/model/KeyValueDbTable.java (SELECT key, value, default_value; key LIKE ? LIMIT 1)
-- Keys are matched trimmed and case-insensitively. If two rows normalise to the same key, the
-- later row wins.
CREATE TABLE settings_kv (
    key           TEXT PRIMARY KEY,
    value         TEXT,   -- may also hold a BLOB (images): KeyValueDbTable checks getType(1) == FIELD_TYPE_BLOB and reads getBlob
    default_value TEXT    -- used when value is NULL or empty; may also be a BLOB
);


-- =============================================================================================
-- Not part of the event database: tables in the app's own databases (comments only)
-- =============================================================================================
--
-- app.db (app/database/AppDatabaseHelper.kt, SQLiteOpenHelper "app.db" version 1):
--   events -- created in AppDatabaseHelper.onCreate via db.execSQL(EventTable.createTableSql());
--     the statement is in com/pritelor/multievent/data/EventTable.kt. Read and written by
--     com/pritelor/multievent/data/EventStore.kt. Columns: id TEXT PRIMARY KEY, title, start_date_tz,
--     end_date_tz, tz, city, country, gps_lat, gps_lng, picture_url, picture_thumb,
--     background_image_url, description, website, venue, active, search, featured, category,
--     original_id, registration_link, original_code, access_timestamp, store_link,
--     password_reset_page_url, auth_url, auth_token, login_required, extra, magic_link_enabled.
--
-- User database (UserData.getInstance().getDatabase(), DatabaseKey.USER; Rx: UserDatabaseSource /
-- UserDataObservable). UserData builds its tables from TableDefinition objects
-- (getCreateTableSql / version). UserData itself is not in the repo.
--   registration -- created from RegistrationTable.getCreateTableSql() in
--     app/registration/feature/data/local/RegistrationTable.kt and
--     com/pritelor/proxy/data/registration/RegistrationTable.kt:
--     CREATE TABLE registration ('id' TEXT, 'type' TEXT, 'status' INTEGER, PRIMARY KEY ("type", "id")).
--     The declared type and the data disagree: status is declared INTEGER, but
--     UserDataRegistrationSource.kt writes status.name (text such as 'Registered') and reads it with
--     RegistrationStatus.valueOf(getString).
--     DefaultJalleTroDataSource.kt also filters status IN ('Invited', ...).
--   meeting -- app/meetings/local/data/DefaultLocalMeetingSource.kt, MeetingTable.kt,
--     g/c/o/a/e/meetingdata/LegacyMeetingUtils.kt. The database comes from
--     app/meetings/DefaultMeetingsComponent.kt. No CREATE statement is in the repo. Columns: _id
--     (INTEGER rowid key), original_id (must be UNIQUE: an insert conflict falls back to an update by
--     original_id), name, start_time, end_time, location, color, top_right_image, description.
--   meeting_extra -- DefaultLocalMeetingSource.kt, MeetingExtraTable.kt. No CREATE statement is in
--     the repo. Columns: serial (-> meeting._id; "meeting INNER JOIN meeting_extra ON _id = serial"),
--     key, value, title, subtitle, picture_url.
--   recommendations -- app/recommendations/local/DatabaseRecommendationsLocalStore.kt. The column
--     order comes from RecommendationsTable.columns(), which is not in the repo. Columns: source,
--     object_id, object_type, object_subtype, recommendation_type, phrase, recommendation_ids
--     (comma-joined); rowid is selected too. Rows are written with replace(), so there is some
--     unique key.
--   <ReminderTable.name> -- reminder/local/LocalDataReminderSource.kt. The table name is in
--     ReminderTable, which is not in the repo. Columns: id, type, status (ReminderStatus name). It is
--     written with CONFLICT_REPLACE, so it presumably has a (type, id) key like registration.
--   Favorites -- app/interest/model/SessionInterestsFlow.kt, favorites/proxy/ProxyFavsHelper.kt
--     (com.selbero.azimov.model.userData.EventFavorites; favorites/proxy/ProxyFavoriteSyncApi.kt
--     uses com.selbero.azimov.model.favorites.ScheduleDatabase):
--     EventFavorites (serial, active, pid, synchronised_ext); IndexFavorites, VenueFavorites,
--     AttendeeFavorites (serial, synchronised_ext, and presumably the same pid/active columns).
--
-- Database not determinable from the code (not included above):
--   survey, plus a survey-item table and a link table whose names are in missing classes
--   (SurveyItemTable, AsDataObject.linkTable) --
--   com/app/library/feature/surveys/data/survey/local/LocalDataSource.kt. The code writes these with
--   replaceOrThrow. survey columns: id, active, visible, link_type, type, link_parent, plus
--   SurveyTable.columns(). The item table has visible, survey-id and position columns.

-- page: the event's content pages, opened by id in the web view (/web?page_id=..). Used by:
--   com/selbero/azimov/model/PageModel.java
CREATE TABLE page (
    id   INTEGER PRIMARY KEY,
    name TEXT,
    html TEXT
);

-- intro_pages: the pages of the intros shown at start and elsewhere. Used by:
--   com/selbero/azimov/model/IntroPage.java
CREATE TABLE intro_pages (
    id         INTEGER PRIMARY KEY,
    placement  TEXT,     -- IntroPage.Placement name
    title      TEXT,
    body       TEXT,
    image      TEXT,
    sort_order INTEGER
);

-- action_links: the links of action links (tiles) pages, one row per link. Used by:
--   com/selbero/azimov/model/ActionLinksQuery.java (for fragments/ActionLinksFragment.java). A page
--   is (parent_ref, navigation_page_ref), each 0 when not set; its links fall into sections.
CREATE TABLE action_links (
    serial              INTEGER PRIMARY KEY,  -- the row's _id
    parent_ref          INTEGER,  -- the page's parent ("parent_ref" in the page's path)
    navigation_page_ref INTEGER,  -- the navigation page ("navigation_page_ref" in the path)
    section_ref         INTEGER,  -- the link's section, 0 for none
    section_title       TEXT,     -- the section's title, shown over its links
    layout_style        TEXT,     -- "row" for tiles rows (then tracked as feature tiles)
    title               TEXT,
    link_url            TEXT,     -- opened when the link is tapped
    sort_order          INTEGER
);

-- venue location: the street address (LinkedItem.getAddress/isLocated, the directions row) and the
-- map position (LinkedItem.getLatLng: the venue map's markers). Used by: com/selbero/azimov/model/LinkedItem.java
ALTER TABLE venue ADD COLUMN address TEXT;
ALTER TABLE venue ADD COLUMN gps_lat REAL;
ALTER TABLE venue ADD COLUMN gps_long REAL;
-- feedback_question: the questions of the feedback forms, by question set ("feedback_set" of a
--   details section). Used by: com/selbero/azimov/model/QuestionSet.java, Question.java
CREATE TABLE feedback_question (
    serial       INTEGER PRIMARY KEY,
    question_set INTEGER,
    sort_order   INTEGER,
    parent_id    INTEGER,  -- the question whose answers enable or require this one, 0 for none
    title        TEXT,
    type         TEXT,     -- Question.QuestionType name, lower case (number, yesno, description...)
    required     INTEGER,
    conditions   TEXT,     -- JSON {"enable": [...], "require": [...]}
    options      TEXT      -- JSON array of {"id", "title"} or strings
);

-- feedback_question_set: a question set's own options. Used by: com/selbero/azimov/model/QuestionSet.java
CREATE TABLE feedback_question_set (
    serial        INTEGER PRIMARY KEY,
    submit_button INTEGER   -- 1: a submit button even when feedback is sent automatically
);

-- beacon: the beacons placed at the venues, by their Bluetooth LE identity. A sighting of one is a
-- visit of its venue. Used by: app/beacon/RadioBeaconDelegate.kt
CREATE TABLE beacon (
    uuid  TEXT,
    major INTEGER,
    minor INTEGER,
    venue INTEGER   -- -> venue.serial
);


-- attendee_category: the attendee directory's categories. Used by: com/selbero/azimov/model/AttendeeCategory.java
CREATE TABLE attendee_category (
    serial      INTEGER PRIMARY KEY,
    name        TEXT,
    sort_order  INTEGER,
    picture_url TEXT
);

-- attendee_attendee_category_links: which attendees are in which category. Used by: model/Attendee.java createLoader
CREATE TABLE attendee_attendee_category_links (
    attendee          INTEGER,
    attendee_category INTEGER
);

-- dm_conversation: the signed-in user's direct message conversations, as DirectMessageService
--   fetched them; _id is the other user's id. Used by: com/selbero/azimov/model/messages/AllCategoryLinksUseCase.java
CREATE TABLE dm_conversation (
    _id          INTEGER PRIMARY KEY,
    name         TEXT,
    last_message TEXT,
    unread       INTEGER
);

-- dm_message: the messages of those conversations; pending = 1 for one written here and not yet sent.
CREATE TABLE dm_message (
    _id             INTEGER PRIMARY KEY AUTOINCREMENT,
    conversation_id INTEGER,   -- -> dm_conversation._id
    mine            INTEGER,   -- 1: sent by the signed-in user
    body            TEXT,
    pending         INTEGER
);

-- stream_message: the live stream (Q&A) posts of the sessions, as MessageService fetched them.
--   Used by: com/selbero/azimov/model/repository/MessageRepository.java
CREATE TABLE stream_message (
    _id         INTEGER PRIMARY KEY,
    session_id  TEXT,
    author      TEXT,      -- empty for an anonymous post
    body        TEXT,
    reply_to    TEXT,      -- the post this replies to, NULL for a post to the session
    reply_count INTEGER
);

-- psn_message: the private social network's posts, as MessageService fetched them or as written
--   here; pending = 1 for one written here and not yet sent. Used by: data/MessageRepository.java
CREATE TABLE psn_message (
    uuid      TEXT PRIMARY KEY,
    author_id INTEGER,
    author    TEXT,
    created   INTEGER,   -- ms since 1970
    body      TEXT,
    picture   TEXT,      -- the picture's file on the device, or NULL
    pending   INTEGER
);

-- psn_comment: the comments of a post (its thread), kept as the posts are.
CREATE TABLE psn_comment (
    uuid    TEXT PRIMARY KEY,
    thread  TEXT,        -- -> psn_message.uuid
    author  TEXT,
    body    TEXT,
    created INTEGER,
    pending INTEGER
);

-- psn_hash_tag: the hash tags of the posts (one row a tag and post), for the composer's suggestions.
CREATE TABLE psn_hash_tag (
    tag     TEXT,
    message TEXT         -- -> psn_message.uuid
);
-- discover: the tiles of the discover screen (com/selbero/azimov/fragments/DiscoverFragment.java,
--   DataObject.queryDiscover), in sort_order. object_type/object_ref: the tile's object (a table of
--   DataObject.find and its serial); layout_type 0 any width, 1 compact, 2 wide, 3 an ad row; badge:
--   a colour for the row (ad rows, tiles) or, for an event_type tile, the sign to show its
--   badge_text; bar_color: the tile's colour bar (read when event.left_image_url exists); sub_type
--   "video" offers quick play; time_zone: the tile is hidden where the navigation's
--   always_hide_timezone names it.
CREATE TABLE discover (
    object_type TEXT,
    object_ref  INTEGER,
    title       TEXT,
    image_url   TEXT,
    type        TEXT,
    sub_type    TEXT,
    layout_type INTEGER,
    badge       TEXT,
    bar_color   TEXT,
    time_zone   TEXT,
    sort_order  INTEGER
);

-- advertisement: the ads of the discover screen's ad rows (com/selbero/azimov/model/Advertisement.java):
--   ad_type "discover_anim", "discover_video" or a picture; media_url; link (an in-app path or a web link).
CREATE TABLE advertisement (
    serial    INTEGER PRIMARY KEY,
    ad_type   TEXT,
    media_url TEXT,
    link      TEXT
);

-- a session's quickplay video (com/selbero/azimov/model/Session.java hasQuickplayVideo), and an
-- index entity's discover badge text (DiscoverFragment: Entity.getMeta("badge_text"))
ALTER TABLE event ADD COLUMN quickplay_url TEXT;
ALTER TABLE event_type ADD COLUMN badge_text TEXT;
