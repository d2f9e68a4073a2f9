/*
 * Builds a rounded message card entirely in code, with no layout file: an optional picture, an
 * optional title and message, and a row of one or two buttons. The Builder's setters only store
 * values and return the builder. build() creates the dialog, lays out the views through
 * createContent and shows the dialog unless the activity is finishing. On API 28 and later the
 * picture is decoded with ImageDecoder and plays when it is an animated image. An unreadable
 * button colour falls back to a fixed default, and each button dismisses the dialog before it runs
 * its listener.
 */
package com.dalderio.inc.exammerapp_azadp3.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Typeface;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message dialog with a picture (an animated GIF where the platform can play one), a title, a
 * message and a positive and an optional negative button. It is made and shown by
 * {@link Builder#build()}; each button dismisses it and then calls its listener.
 */
public class FancyGifDialog extends Dialog {

    private static final String TAG = FancyGifDialog.class.getSimpleName();
    /**
     * Starting colour of the positive button. It is also the fallback when the colour given to
     * setPositiveBtnBackground cannot be parsed.
     */
    private static final String DEFAULT_POSITIVE_COLOR = "#FF4081";
    /**
     * Same role for the negative button.
     */
    private static final String DEFAULT_NEGATIVE_COLOR = "#FFA9A7A8";

    private FancyGifDialog(Activity activity) {
        super(activity);
    }

    /** Collects the dialog's texts, colours, picture and listeners; {@link #build()} shows it. */
    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private String positiveBtnText;
        private String negativeBtnText;
        private String positiveBtnColor = DEFAULT_POSITIVE_COLOR;
        private String negativeBtnColor = DEFAULT_NEGATIVE_COLOR;
        /**
         * The default 0 leaves out the picture row entirely.
         */
        private int gifResource;
        /**
         * Starts true, so Back and a touch outside close the dialog unless isCancellable(false) is
         * called.
         */
        private boolean cancellable = true;
        /**
         * Starts true, so the negative button shows unless it is turned off.
         */
        private boolean negativeButtonVisible = true;
        /**
         * Either listener may stay null; that button then only dismisses the dialog.
         */
        private FancyGifDialogListener positiveListener;
        private FancyGifDialogListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveBtnText(String positiveBtnText) {
            this.positiveBtnText = positiveBtnText;
            return this;
        }

        public Builder setNegativeBtnText(String negativeBtnText) {
            this.negativeBtnText = negativeBtnText;
            return this;
        }

        /** @param color a colour as Color.parseColor reads it, e.g. "#FF4081" */
        public Builder setPositiveBtnBackground(String color) {
            this.positiveBtnColor = color;
            return this;
        }

        /** @param color a colour as Color.parseColor reads it, e.g. "#FFA9A7A8" */
        public Builder setNegativeBtnBackground(String color) {
            this.negativeBtnColor = color;
            return this;
        }

        /** @param gifResource drawable resource shown above the title; 0 shows none */
        public Builder setGifResource(int gifResource) {
            this.gifResource = gifResource;
            return this;
        }

        /** Whether Back and a touch outside close the dialog without calling a listener. */
        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        /**
         * False drops the negative button, and the positive one then fills the whole row alone.
         */
        public Builder setIsVisibltNegativeButton(boolean visible) {
            this.negativeButtonVisible = visible;
            return this;
        }

        public Builder OnPositiveClicked(FancyGifDialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyGifDialogListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /**
         * Makes the dialog and shows it, unless the activity is already finishing.
         *
         * @return the dialog
         */
        public FancyGifDialog build() {
            final FancyGifDialog dialog = new FancyGifDialog(activity);
            // The title bar must be removed before setContentView, because requesting a window
            // feature after content is added throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // setCancelable covers Back, and setCanceledOnTouchOutside covers taps outside the
            // card. A dialog closed this way calls neither listener.
            dialog.setCancelable(cancellable);
            dialog.setCanceledOnTouchOutside(cancellable);
            dialog.setContentView(createContent(dialog));
            Window window = dialog.getWindow();
            if (window != null) {
                // The rounded white card is the content's own background.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // The window of a finishing activity may already be gone, so showing the dialog could
            // fail. The dialog is still returned unshown, and callers always get an object.
            if (activity.isFinishing()) {
                AppLog.w(TAG, "Activity is finishing, dialog not shown");
                return dialog;
            }
            dialog.show();
            if (window != null) {
                // The card takes 85% of the screen width, for example 918 of 1080 pixels, and its
                // height follows the content.
                int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private View createContent(final FancyGifDialog dialog) {
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            // 20 dp of padding inside a white card with 12 dp corners. The card is the only
            // visible background because the window's own background is transparent.
            int padding = dp(20);
            root.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(12));
            root.setBackground(background);

            // The picture gets a fixed height of 160 dp. FIT_CENTER keeps its aspect ratio inside
            // that box, and a 12 dp gap separates it from the text.
            if (gifResource != 0) {
                ImageView image = new ImageView(activity);
                image.setAdjustViewBounds(true);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                showPicture(image);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(160));
                imageParams.bottomMargin = dp(12);
                root.addView(image, imageParams);
            }

            // A null or empty title leaves its row out; the same holds for the message below, and
            // the rows after it move up.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(activity);
                titleView.setText(title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextColor(Color.parseColor("#333333"));
                titleView.setGravity(Gravity.CENTER_HORIZONTAL);
                root.addView(titleView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            if (!TextUtils.isEmpty(message)) {
                TextView messageView = new TextView(activity);
                messageView.setText(message);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                messageView.setTextColor(Color.parseColor("#666666"));
                messageView.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                messageParams.topMargin = dp(8);
                root.addView(messageView, messageParams);
            }

            LinearLayout buttons = new LinearLayout(activity);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonsParams.topMargin = dp(20);
            root.addView(buttons, buttonsParams);

            // The negative button goes first, so it sits at the start of the row, and the positive
            // button at the end. Null text falls back to the platform's Cancel and OK strings, but
            // an empty string is kept as given.
            if (negativeButtonVisible) {
                buttons.addView(createButton(dialog,
                        negativeBtnText != null ? negativeBtnText : activity.getString(android.R.string.cancel),
                        negativeBtnColor, DEFAULT_NEGATIVE_COLOR, negativeListener), buttonParams(true));
            }
            buttons.addView(createButton(dialog,
                    positiveBtnText != null ? positiveBtnText : activity.getString(android.R.string.ok),
                    positiveBtnColor, DEFAULT_POSITIVE_COLOR, positiveListener), buttonParams(false));
            return root;
        }

        private LinearLayout.LayoutParams buttonParams(boolean withEndMargin) {
            // Width 0 with weight 1 makes the buttons share the row equally. Only the first of two
            // gets a 12 dp end margin, which forms the gap between them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            if (withEndMargin) {
                params.setMarginEnd(dp(12));
            }
            return params;
        }

        private Button createButton(final Dialog dialog, String text, String color, String fallbackColor,
                                    final FancyGifDialogListener listener) {
            Button button = new Button(activity);
            button.setText(text);
            button.setAllCaps(false);
            button.setTextColor(Color.WHITE);
            GradientDrawable background = new GradientDrawable();
            // The colour passes through parseColor, so a bad string gives the default colour
            // instead of an exception.
            background.setColor(parseColor(color, fallbackColor));
            background.setCornerRadius(dp(6));
            button.setBackground(background);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is already closing when the listener runs, so the listener can
                    // open another dialog or finish the activity.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.OnClick();
                    }
                }
            });
            return button;
        }

        /** Plays the picture when it is an animated image and the platform can, else shows its first frame. */
        private void showPicture(ImageView image) {
            // ImageDecoder exists from API 28. An AnimatedImageDrawable stays on its first frame
            // until start() is called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    Drawable drawable = ImageDecoder.decodeDrawable(
                            ImageDecoder.createSource(activity.getResources(), gifResource));
                    image.setImageDrawable(drawable);
                    if (drawable instanceof AnimatedImageDrawable) {
                        ((AnimatedImageDrawable) drawable).start();
                    }
                    return;
                } catch (Exception e) {
                    // Not a bitmap image (e.g. an XML drawable): the plain path below shows it.
                    AppLog.d(TAG, "Picture not decoded as an image: " + e.getMessage());
                }
            }
            // Used below API 28 and when decoding fails. An ImageView does not animate a GIF
            // resource, so only one frame shows.
            image.setImageResource(gifResource);
        }

        private int parseColor(String color, String fallback) {
            try {
                // Color.parseColor accepts #RRGGBB, #AARRGGBB and a few colour names. Anything
                // else, including null, throws, and then the fallback is used: "#12" gives the
                // default colour. Both defaults are valid strings, so the second parse succeeds.
                return Color.parseColor(color);
            } catch (Exception e) {
                AppLog.w(TAG, "Bad colour " + color + ", using " + fallback);
                return Color.parseColor(fallback);
            }
        }

        private int dp(int value) {
            // The cast drops the fraction, so sizes are rounded down to whole pixels.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    activity.getResources().getDisplayMetrics());
        }
    }
}
