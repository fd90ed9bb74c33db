package com.mivetra.hush;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int bg_night = 0x7f020002;
        public static int bg_surface = 0x7f020003;
        public static int bg_surface_high = 0x7f020004;
        public static int brand_primary = 0x7f020006;
        public static int brand_accent = 0x7f020005;
        public static int text_primary = 0x7f02000f;
        public static int text_secondary = 0x7f020010;
        public static int text_disabled = 0x7f02000e;
        public static int danger = 0x7f02000a;
        public static int divider = 0x7f02000b;
        public static int brand_primary_muted = 0x7f020007;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_foreground = 0x7f040006;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f090001;
        public static int lock_setup_pin = 0x7f09002a;
        public static int lock_setup_pin_confirm = 0x7f09002b;
        public static int lock_unlock = 0x7f090030;
        public static int lock_retry = 0x7f090028;
        public static int lock_use_recovery = 0x7f090031;
        public static int lock_setup_recovery_title = 0x7f09002d;
        public static int lock_setup_recovery_hint = 0x7f09002c;
        public static int lock_pin_hint = 0x7f090023;
        public static int lock_recovery_hint = 0x7f090024;
        public static int lock_setup_save = 0x7f09002e;
        public static int lock_setup_done = 0x7f090029;
        public static int lock_recovery_title = 0x7f090027;
        public static int lock_recovery_rejected = 0x7f090026;
        public static int lock_wiped = 0x7f090032;
        public static int lock_recovery_only = 0x7f090025;
        public static int lock_already_wiped = 0x7f090022;
        public static int error_invite_invalid = 0x7f09001e;
        public static int error_network = 0x7f09001f;
        public static int error_generic = 0x7f09001d;
        public static int cancel = 0x7f090010;
        public static int ok = 0x7f09006e;
        public static int back = 0x7f090002;
        public static int lock_title = 0x7f09002f;
        public static int onboarding_tagline = 0x7f090076;
        public static int onboarding_hush = 0x7f090071;
        public static int onboarding_invite_hint = 0x7f090072;
        public static int onboarding_register = 0x7f090074;
        public static int tab_chats = 0x7f09008e;
        public static int tab_calls = 0x7f09008d;
        public static int tab_settings = 0x7f09008f;
        public static int settings_title = 0x7f090088;
        public static int settings_app_lock = 0x7f090080;
        public static int settings_app_lock_summary = 0x7f090081;
        public static int settings_invite_qr = 0x7f090083;
        public static int settings_invite_qr_summary = 0x7f090084;
        public static int settings_notifications = 0x7f090086;
        public static int settings_notifications_summary = 0x7f090087;
        public static int settings_logout = 0x7f090085;
        public static int settings_version = 0x7f090089;
        public static int settings_brand = 0x7f090082;
        public static int brand_pinky_credit = 0x7f090003;
        public static int chats_title = 0x7f090017;
        public static int chats_search_hint = 0x7f090016;
        public static int chats_empty = 0x7f090015;
        public static int chat_send = 0x7f090014;
        public static int chat_attachment = 0x7f090011;
        public static int chat_compose_hint = 0x7f090012;
        public static int chat_e2e_banner = 0x7f090013;
        public static int onboarding_welcome = 0x7f090077;
        public static int onboarding_lorg = 0x7f090073;
        public static int onboarding_register_hint_pinkch = 0x7f090075;
        public static int onboarding_brand_pick = 0x7f090070;
        public static int qr_title = 0x7f09007c;
        public static int qr_copy = 0x7f090079;
        public static int qr_share = 0x7f09007a;
        public static int qr_copied = 0x7f090078;
        public static int qr_subtitle = 0x7f09007b;
        public static int calls_title = 0x7f09000f;
        public static int calls_empty = 0x7f09000b;
        public static int calls_incoming = 0x7f09000c;
        public static int calls_outgoing = 0x7f09000e;
        public static int calls_missed = 0x7f09000d;
    }

    public static final class style {
        private style() {}
        public static int Theme_Hush = 0x7f0a0008;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7f0c0000;
        public static int data_extraction_rules = 0x7f0c0001;
    }
}
