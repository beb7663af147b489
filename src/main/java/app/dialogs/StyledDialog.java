/*
 * Collects dialog settings in a Builder and turns them into a platform AlertDialog only when
 * show() runs. The returned StyledDialog keeps that AlertDialog and any custom view, so callbacks
 * can dismiss it or read the view. A single-choice list takes the place of the message text, and
 * an input box takes the place of an inflated custom view. Every button and list listener receives
 * the same StyledDialog instance, which is created before the AlertDialog so the listeners can
 * capture it. Colours are applied as text spans, and a colour of 0 leaves the text unstyled.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

/**
 * A dialog over the platform's AlertDialog, put together with a Builder: title, content, an icon, a
 * custom view, a single-choice list, a text input, and two buttons. A button press closes it.
 */
public class StyledDialog {

    public interface ButtonCallback {
        void onClick(StyledDialog dialog, DialogButton which);
    }

    public interface SingleChoiceCallback {
        boolean onSelection(StyledDialog dialog, View view, int which, CharSequence text);
    }

    public interface InputCallback {
        void onInput(StyledDialog dialog, CharSequence input);
    }

    /**
     * dismiss() needs this set, which Builder.show() does before it returns.
     */
    private AlertDialog dialog;
    /**
     * Holds either the input EditText or the inflated layout, never the ScrollView wrapped around
     * it; it is null when neither was requested.
     */
    private View customView;

    public void dismiss() {
        dialog.dismiss();
    }

    public View getCustomView() {
        return customView;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private int titleColor;
        private int contentColor;
        /**
         * Boxed so that null can mean no icon is set.
         */
        private Integer icon;
        /**
         * 0 means no custom layout, since resource ids are never 0.
         */
        private int customViewRes;
        private boolean wrapInScroll;
        /**
         * 0 means no list; a non-zero array resource switches the dialog from a message to a
         * single-choice list.
         */
        private int itemsRes;
        /**
         * -1 is the value AlertDialog takes for no row checked at first.
         */
        private int selectedIndex = -1;
        private SingleChoiceCallback choiceCallback;
        private boolean choiceImmediately;
        private String inputHint;
        private String inputPrefill;
        private InputCallback inputCallback;
        /**
         * 0 or less leaves the input unlimited; only a positive value adds a length filter.
         */
        private int inputMax;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private ButtonCallback onPositive;
        private ButtonCallback onNegative;
        private boolean cancelable = true;
        private boolean cancelOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int res) {
            title = context.getString(res);
            return this;
        }

        public Builder titleColor(int color) {
            titleColor = color;
            return this;
        }

        /**
         * show() ignores this when items() set a list, because the message is only used without
         * one.
         */
        public Builder content(int res) {
            content = context.getString(res);
            return this;
        }

        public Builder contentColor(int color) {
            contentColor = color;
            return this;
        }

        /**
         * Resolves the resource to a colour int now, against this builder's context, and stores it
         * in contentColor.
         */
        public Builder contentColorRes(int colorRes) {
            return contentColor(ContextCompat.getColor(context, colorRes));
        }

        /**
         * Passing null clears an icon set earlier.
         */
        public Builder icon(Integer drawableRes) {
            icon = drawableRes;
            return this;
        }

        /**
         * Has no effect when input() is also set, because show() gives the EditText priority.
         */
        public Builder customView(int layoutRes, boolean wrapInScroll) {
            customViewRes = layoutRes;
            this.wrapInScroll = wrapInScroll;
            return this;
        }

        public Builder items(int arrayRes) {
            itemsRes = arrayRes;
            return this;
        }

        /**
         * The callback runs only if enableChoiceCallback() is also called; otherwise a tap just
         * moves the check mark.
         */
        public Builder singleChoice(int selected, SingleChoiceCallback callback) {
            selectedIndex = selected;
            choiceCallback = callback;
            return this;
        }

        /**
         * The choice callback runs on each tap.
         */
        public Builder enableChoiceCallback() {
            choiceImmediately = true;
            return this;
        }

        /**
         * A non-null callback makes show() add an EditText and a positive button, even when
         * positiveText was never set.
         */
        public Builder input(String hint, String prefill, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        /**
         * The input takes at most max characters.
         */
        public Builder inputRange(int min, int max, int errorColor) {
            // Only this value reaches show(); a max of 0 or less means no length filter.
            inputMax = max;
            return this;
        }

        public Builder positiveText(int res) {
            positiveText = context.getString(res);
            return this;
        }

        public Builder negativeText(int res) {
            negativeText = context.getString(res);
            return this;
        }

        public Builder onPositive(ButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(ButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder cancelOnTouchOutside(boolean cancel) {
            cancelOnTouchOutside = cancel;
            return this;
        }

        /**
         * Wraps the whole text in one foreground span. Null text or colour 0 returns the original
         * unchanged, so 0 cannot request fully transparent text.
         */
        private CharSequence colored(CharSequence text, int color) {
            if (text == null || color == 0) {
                return text;
            }
            SpannableString span = new SpannableString(text);
            // SPAN_EXCLUSIVE_EXCLUSIVE covers exactly 0..length and does not grow when text is
            // inserted at either end.
            span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }

        public StyledDialog show() {
            // Created first so the anonymous listeners below can capture it; its dialog field is
            // filled only after create().
            final StyledDialog styled = new StyledDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(colored(title, titleColor));
            builder.setCancelable(cancelable);
            if (icon != null) {
                builder.setIcon(icon);
            }
            if (itemsRes != 0) {
                // Kept final so the listener can pass the tapped row's text as items[which].
                final CharSequence[] items = context.getResources().getTextArray(itemsRes);
                builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row index, e.g. 2 for the third entry; a tap on a
                        // single-choice row leaves the dialog open.
                        if (choiceImmediately && choiceCallback != null) {
                            choiceCallback.onSelection(styled, null, which, items[which]);
                        }
                    }
                });
            } else {
                // AlertDialog shows either a message or a list, so content is set only when no
                // list was asked for.
                builder.setMessage(colored(content, contentColor));
            }
            // The input box takes priority over customViewRes: when both are set, the layout is
            // never inflated.
            final EditText inputView = inputCallback == null ? null : new EditText(context);
            if (inputView != null) {
                inputView.setHint(inputHint);
                inputView.setText(inputPrefill);
                if (inputMax > 0) {
                    // The filter is installed after setText, so a longer prefill stays whole and
                    // only later edits are capped at inputMax. It also replaces any filters the
                    // EditText had.
                    inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputMax)});
                }
                styled.customView = inputView;
            } else if (customViewRes != 0) {
                // Inflated with no parent, so the layout's root params are dropped and the
                // dialog's container sizes it.
                styled.customView = LayoutInflater.from(context).inflate(customViewRes, null);
            }
            if (styled.customView != null) {
                View view = styled.customView;
                // The ScrollView only wraps the view for display; customView still points at the
                // inner view, so getCustomView() callers can look up its children directly.
                if (wrapInScroll) {
                    ScrollView scroll = new ScrollView(context);
                    scroll.addView(view);
                    view = scroll;
                }
                builder.setView(view);
            }
            // An input dialog always gets a positive button, labelled with the platform OK string
            // when no text was given, because that button is the only place the input is read.
            if (positiveText != null || inputView != null) {
                builder.setPositiveButton(positiveText != null ? positiveText : context.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The input is delivered before onPositive, so a positive callback
                                // can count on the input callback having already run.
                                if (inputView != null) {
                                    inputCallback.onInput(styled, inputView.getText());
                                }
                                if (onPositive != null) {
                                    onPositive.onClick(styled, DialogButton.POSITIVE);
                                }
                            }
                        });
            }
            // Without negativeText there is no negative button, even when onNegative was set.
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onNegative != null) {
                            onNegative.onClick(styled, DialogButton.NEGATIVE);
                        }
                    }
                });
            }
            styled.dialog = builder.create();
            // Set on the created dialog because the platform builder has no option for it.
            styled.dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            styled.dialog.show();
            return styled;
        }
    }
}
