package com.example;

public final class R {

    private R() {}

    public static final class color {
        private color() {}

        public static int black = 0x7f050021;
        public static int purple_200 = 0x7f050057;
        public static int purple_500 = 0x7f050058;
        public static int purple_700 = 0x7f050059;
        public static int teal_200 = 0x7f050066;
        public static int teal_700 = 0x7f050067;
        public static int white = 0x7f05006c;
    }

    public static final class drawable {
        private drawable() {}

        public static int app_icon_ocr_lens = 0x7f07004f;
        public static int ic_launcher_background = 0x7f070073;
        public static int ic_launcher_foreground = 0x7f070074;
        public static int ic_launcher_monochrome = 0x7f070075;
        public static int img_empty_studio = 0x7f070076;
    }

    public static final class font {
        private font() {}

        public static int inter = 0x7f080000;
        public static int jetbrains_mono = 0x7f080001;
        public static int plus_jakarta_sans = 0x7f080002;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;
    }

    public static final class string {
        private string() {}

        public static int action_cancel = 0x7f0e001b;
        public static int action_copy_all = 0x7f0e001c;
        public static int action_edit_text = 0x7f0e001d;
        public static int action_reindex_all = 0x7f0e001e;
        public static int action_remove = 0x7f0e001f;
        public static int action_rescan_ocr = 0x7f0e0020;
        public static int action_save_text = 0x7f0e0021;
        public static int action_select_folder = 0x7f0e0022;
        public static int action_share_text = 0x7f0e0023;
        public static int action_show_in_photos = 0x7f0e0024;
        public static int action_sync_now = 0x7f0e0025;
        public static int app_name = 0x7f0e0027;
        public static int badge_failed = 0x7f0e0028;
        public static int badge_indexing = 0x7f0e0029;
        public static int badge_no_text = 0x7f0e002a;
        public static int badge_pending = 0x7f0e002b;
        public static int badge_words_count = 0x7f0e002c;
        public static int cd_clear_search = 0x7f0e0034;
        public static int cd_folders_hub = 0x7f0e0035;
        public static int cd_navigate_back = 0x7f0e0036;
        public static int cd_settings = 0x7f0e0037;
        public static int detail_extracted_heading = 0x7f0e004e;
        public static int detail_no_text_body = 0x7f0e004f;
        public static int detail_tap_block_hint = 0x7f0e0050;
        public static int detail_title = 0x7f0e0051;
        public static int detail_toggle_boxes = 0x7f0e0052;
        public static int empty_filter_body = 0x7f0e0054;
        public static int empty_filter_title = 0x7f0e0055;
        public static int empty_folder_photos_body = 0x7f0e0056;
        public static int empty_folder_photos_title = 0x7f0e0057;
        public static int empty_search_body = 0x7f0e0058;
        public static int empty_search_title = 0x7f0e0059;
        public static int empty_studio_body = 0x7f0e005a;
        public static int empty_studio_title = 0x7f0e005b;
        public static int filter_all = 0x7f0e005c;
        public static int filter_pending = 0x7f0e005d;
        public static int filter_pinned = 0x7f0e005e;
        public static int filter_with_text = 0x7f0e005f;
        public static int folders_add_button = 0x7f0e0060;
        public static int folders_auto_desc = 0x7f0e0061;
        public static int folders_empty_body = 0x7f0e0062;
        public static int folders_empty_title = 0x7f0e0063;
        public static int folders_include_subfolders = 0x7f0e0064;
        public static int folders_never_synced = 0x7f0e0065;
        public static int folders_permission_lost = 0x7f0e0066;
        public static int folders_title = 0x7f0e0067;
        public static int library_subtitle = 0x7f0e006a;
        public static int library_title = 0x7f0e006b;
        public static int msg_copied_clipboard = 0x7f0e00a5;
        public static int nav_folders = 0x7f0e00a6;
        public static int nav_home = 0x7f0e00a7;
        public static int nav_settings = 0x7f0e00a8;
        public static int search_placeholder = 0x7f0e00ae;
        public static int settings_about_heading = 0x7f0e00b0;
        public static int settings_about_index = 0x7f0e00b1;
        public static int settings_about_ocr = 0x7f0e00b2;
        public static int settings_about_storage = 0x7f0e00b3;
        public static int settings_subtitle = 0x7f0e00b4;
        public static int settings_theme_desc = 0x7f0e00b5;
        public static int settings_theme_heading = 0x7f0e00b6;
        public static int settings_title = 0x7f0e00b7;
        public static int stats_heading = 0x7f0e00bb;
        public static int stats_indexed_label = 0x7f0e00bc;
        public static int stats_photos_label = 0x7f0e00bd;
        public static int stats_words_label = 0x7f0e00be;
        public static int status_indexing_progress = 0x7f0e00c0;
        public static int status_scanning_folders = 0x7f0e00c1;
        public static int status_synced_summary = 0x7f0e00c2;
        public static int theme_dark = 0x7f0e00c6;
        public static int theme_dark_desc = 0x7f0e00c7;
        public static int theme_light = 0x7f0e00c8;
        public static int theme_light_desc = 0x7f0e00c9;
        public static int theme_system = 0x7f0e00ca;
        public static int theme_system_desc = 0x7f0e00cb;
    }

    public static final class style {
        private style() {}

        public static int Theme_MyApplication = 0x7f0f010f;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f110000;
        public static int data_extraction_rules = 0x7f110001;
    }
}
