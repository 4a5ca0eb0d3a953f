package androidx.swiperefreshlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int swipeRefreshLayoutProgressSpinnerBackgroundColor = 2130903278;

        private attr() {
        }
    }

    public static final class styleable {
        public static int SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor = 0;

        /**
         * Attributes that can be used with a SwipeRefreshLayout.
         */
        public static int[] SwipeRefreshLayout = { 2130903278 };

        private styleable() {
        }
    }
}
