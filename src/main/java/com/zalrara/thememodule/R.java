package com.zalrara.thememodule;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = (int) (2131165296);
    }
}
