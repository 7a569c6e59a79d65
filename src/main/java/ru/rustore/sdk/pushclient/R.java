package ru.rustore.sdk.pushclient;

/** Ресурсы RuStore PushClient. */
public final class R {

    private R() {
    }

    public static final class color {
        public static int push_client_alert_dialog_button = 0x7f050247;

        private color() {
        }
    }

    public static final class drawable {
        public static int vkpns_default_notification_icon = 0x7f0700ab;

        private drawable() {
        }
    }

    public static final class string {
        public static int push_client_common_cancel = 0x7f0f0084;
        public static int push_client_common_close = 0x7f0f0085;
        public static int push_client_common_not_now = 0x7f0f0086;
        public static int push_client_common_ok = 0x7f0f0087;
        public static int push_client_default_open_error = 0x7f0f0088;
        public static int ru_store_push_client_background_work_unavailable_button = 0x7f0f0089;
        public static int ru_store_push_client_background_work_unavailable_text = 0x7f0f008a;
        public static int ru_store_push_client_background_work_unavailable_title = 0x7f0f008b;
        public static int ru_store_push_client_not_installed_button = 0x7f0f008c;
        public static int ru_store_push_client_not_installed_text = 0x7f0f008d;
        public static int ru_store_push_client_not_installed_title = 0x7f0f008e;
        public static int ru_store_push_client_outdated_button = 0x7f0f008f;
        public static int ru_store_push_client_outdated_text = 0x7f0f0090;
        public static int ru_store_push_client_outdated_title = 0x7f0f0091;
        public static int ru_store_push_client_unknown_feature_text = 0x7f0f0092;
        public static int ru_store_push_client_unknown_feature_title = 0x7f0f0093;
        public static int ru_store_push_client_user_unauthorized_button = 0x7f0f0094;
        public static int ru_store_push_client_user_unauthorized_text = 0x7f0f0095;
        public static int ru_store_push_client_user_unauthorized_title = 0x7f0f0096;
        public static int vkpns_default_notification_channel_name = 0x7f0f009a;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_PushClient_Transparent = 0x7f100267;

        private style() {
        }
    }
}
