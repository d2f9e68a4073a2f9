package androidx.cardview;

public final class R {
    private R() {}

    public final static class attr {
        public final static int cardBackgroundColor = 2130903187;
        public final static int cardCornerRadius = 2130903188;
        public final static int cardElevation = 2130903189;
        public final static int cardMaxElevation = 2130903190;
        public final static int cardPreventCornerOverlap = 2130903191;
        public final static int cardUseCompatPadding = 2130903192;
        public final static int cardViewStyle = 2130903193;
        public final static int contentPadding = 2130903260;
        public final static int contentPaddingBottom = 2130903261;
        public final static int contentPaddingLeft = 2130903262;
        public final static int contentPaddingRight = 2130903263;
        public final static int contentPaddingTop = 2130903264;
        private attr() {}
    }

    public final static class color {
        public final static int cardview_dark_background = 2131034158;
        public final static int cardview_light_background = 2131034159;
        public final static int cardview_shadow_end_color = 2131034160;
        public final static int cardview_shadow_start_color = 2131034161;
        private color() {}
    }

    public final static class dimen {
        public final static int cardview_compat_inset_shadow = 2131099735;
        public final static int cardview_default_elevation = 2131099736;
        public final static int cardview_default_radius = 2131099737;
        private dimen() {}
    }

    public final static class style {
        public final static int Base_CardView = 2131755026;
        public final static int CardView = 2131755210;
        public final static int CardView_Dark = 2131755211;
        public final static int CardView_Light = 2131755212;
        private style() {}
    }

    public final static class styleable {
        public final static int[] CardView = { android.R.attr.minWidth, android.R.attr.minHeight, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop};
        public final static int CardView_android_minHeight = 1;
        public final static int CardView_android_minWidth = 0;
        public final static int CardView_cardBackgroundColor = 2;
        public final static int CardView_cardCornerRadius = 3;
        public final static int CardView_cardElevation = 4;
        public final static int CardView_cardMaxElevation = 5;
        public final static int CardView_cardPreventCornerOverlap = 6;
        public final static int CardView_cardUseCompatPadding = 7;
        public final static int CardView_contentPadding = 8;
        public final static int CardView_contentPaddingBottom = 9;
        public final static int CardView_contentPaddingLeft = 10;
        public final static int CardView_contentPaddingRight = 11;
        public final static int CardView_contentPaddingTop = 12;
        private styleable() {}
    }
}
