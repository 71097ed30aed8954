package com.qualarel.unity;

public final class R {

    private R() {
    }

    public static final class id {
        public static int native_share_app_icon = 2131362837;
        public static int native_share_app_name = 2131362838;
        public static int native_share_grid_view_holder = 2131362839;

        private id() {
        }
    }

    public static final class layout {
        public static int native_share_custom_dialog_holder = 2131558808;
        public static int native_share_grid_element = 2131558809;
        public static int native_share_grid_view = 2131558810;

        private layout() {
        }
    }

    public static final class style {
        public static int Theme_NativeShareTransparent = 2132017857;

        private style() {
        }
    }
}
