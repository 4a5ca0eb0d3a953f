package com.telmetec.runanubandh;

public final class R {
    private R() {
    }

    public static final class color {
        public static int launcher_background = 2131034176;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher = 2131165298;
        public static int ic_launcher_foreground = 2131165299;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnClose = 2131230788;
        public static int callButton = 2131230790;
        public static int cancelButton = 2131230791;
        public static int customerName = 2131230801;
        public static int imageProgress = 2131230824;
        public static int joinButton = 2131230827;
        public static int language = 2131230828;
        public static int liveSupportButton = 2131230834;
        public static int loading = 2131230835;
        public static int memberId = 2131230836;
        public static int message = 2131230837;
        public static int mobile = 2131230839;
        public static int offlineView = 2131230848;
        public static int photoView = 2131230851;
        public static int progressBar = 2131230852;
        public static int refreshButton = 2131230856;
        public static int renewalBanner = 2131230857;
        public static int renewalContactButton = 2131230858;
        public static int renewalMessage = 2131230859;
        public static int renewalPayButton = 2131230860;
        public static int requestCode = 2131230862;
        public static int retryButton = 2131230863;
        public static int statusCard = 2131230892;
        public static int statusText = 2131230893;
        public static int submitButton = 2131230895;
        public static int supportType = 2131230897;
        public static int swipeRefresh = 2131230898;
        public static int webView = 2131230932;
        public static int whatsappButton = 2131230933;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_image_viewer = 2131427356;
        public static int activity_live_support = 2131427357;
        public static int activity_main = 2131427358;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;

        private mipmap() {
        }
    }

    public static final class string {
        public static int apk_share_failed = 2131623964;
        public static int app_name = 2131623965;
        public static int close_image = 2131623973;
        public static int contact = 2131623992;
        public static int download_started = 2131623993;
        public static int full_screen_image = 2131623995;
        public static int gcm_defaultSenderId = 2131623996;
        public static int google_api_key = 2131623997;
        public static int google_app_id = 2131623998;
        public static int google_crash_reporting_api_key = 2131623999;
        public static int google_storage_bucket = 2131624000;
        public static int image_load_failed = 2131624001;
        public static int no_app_found = 2131624002;
        public static int no_internet = 2131624003;
        public static int pay_now = 2131624004;
        public static int preparing_apk = 2131624005;
        public static int project_id = 2131624006;
        public static int retry = 2131624007;
        public static int share_app = 2131624009;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Runanubandh = 2131689738;
        public static int Theme_Runanubandh_ImageViewer = 2131689739;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131820544;
        public static int network_security_config = 2131820545;

        private xml() {
        }
    }
}
