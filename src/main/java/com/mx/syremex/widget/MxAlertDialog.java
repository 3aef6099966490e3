/*
 * Builder collects texts, buttons, a custom view and list items; create inflates mx_alert_dialog
 * and fills it. Each title, message and button view is made visible only when its text is set,
 * while the list is shown whenever items were given. Button clicks go through
 * PositiveClickListener, NegativeClickListener or NeutralClickListener built from the builder and
 * the dialog, and list clicks through DialogItemClickListener.
 */
package com.mx.syremex.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.syremex.R;

/**
 * The browser's alert dialog, built from its own layout. Button and item clicks only reach the
 * listeners; the listeners dismiss the dialog themselves.
 */
public class MxAlertDialog extends Dialog {
    /**
     * A sheet style that callers can pass to the constructor or to setStyle instead of the
     * builder's default.
     */
    public static final int STYLE = R.style.MxAlertDialogSheet;

    public MxAlertDialog(Context context, int style) {
        super(context, style);
    }

    public final void showDialog() {
        show();
    }

    public static class Builder {
        private final Context context;
        private int style = R.style.MxAlertDialog;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private DialogInterface.OnCancelListener cancelListener;
        DialogInterface.OnClickListener positiveButtonListener;
        DialogInterface.OnClickListener negativeButtonListener;
        DialogInterface.OnClickListener neutralButtonListener;
        /**
         * Adapter, checked position and listener of the list; setItems, setSingleChoiceItems and
         * setAdapter each replace it, so the last call wins.
         */
        ListDialogItem listItems;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(int title) {
            // The resource is resolved to text now, with the builder's context.
            return setTitle(context.getText(title));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(context.getText(message));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(text), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(text), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeButtonListener = listener;
            return this;
        }

        /**
         * Unlike the other buttons, the neutral one has only this resource-id form.
         */
        public Builder setNeutralButton(int text, DialogInterface.OnClickListener listener) {
            neutralText = context.getText(text);
            neutralButtonListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            // Rows use the platform's one-line list item layout; no position is checked.
            return setAdapter(new android.widget.ArrayAdapter<CharSequence>(context,
                    android.R.layout.simple_list_item_1, items), listener);
        }

        public Builder setSingleChoiceItems(String[] items, int checked, DialogInterface.OnClickListener listener) {
            // The checked position goes both to the adapter and to the list holder, e.g. 2 to mark
            // the third item.
            listItems = new ListDialogItem(new ChoiceAdapter(context, items, checked), checked, listener);
            return this;
        }

        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            // -1 marks that no position is checked.
            listItems = new ListDialogItem(adapter, -1, listener);
            return this;
        }

        public MxAlertDialog create() {
            MxAlertDialog dialog = new MxAlertDialog(context, style);
            View root = View.inflate(context, R.layout.mx_alert_dialog, null);
            setText((TextView) root.findViewById(R.id.alert_title), title);
            setText((TextView) root.findViewById(R.id.alert_message), message);
            // The custom view goes into the alert_custom frame and must not already have a parent,
            // or addView throws.
            if (view != null) {
                ((FrameLayout) root.findViewById(R.id.alert_custom)).addView(view);
            }
            if (listItems != null) {
                ListView list = (ListView) root.findViewById(R.id.alert_list);
                // The list is made visible here, so items show even without a title or message.
                list.setVisibility(View.VISIBLE);
                list.setAdapter(listItems.getAdapter());
                list.setOnItemClickListener(new DialogItemClickListener(this, dialog));
            }
            // A button without a listener gets a null click listener, but its text still shows if
            // set.
            setButton((Button) root.findViewById(R.id.alert_positive), positiveText,
                    positiveButtonListener == null ? null : new PositiveClickListener(this, dialog));
            setButton((Button) root.findViewById(R.id.alert_negative), negativeText,
                    negativeButtonListener == null ? null : new NegativeClickListener(this, dialog));
            setButton((Button) root.findViewById(R.id.alert_neutral), neutralText,
                    neutralButtonListener == null ? null : new NeutralClickListener(this, dialog));
            dialog.setContentView(root);
            // A null listener leaves the dialog with no cancel listener.
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }

        public MxAlertDialog build() {
            // Same as create: every call inflates a new layout and builds a new dialog.
            return create();
        }

        private static void setText(TextView textView, CharSequence text) {
            // Null text leaves the view's visibility as the layout set it.
            if (text != null) {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }
        }

        private static void setButton(Button button, CharSequence text, View.OnClickListener listener) {
            setText(button, text);
            // Set even when null, which clears any earlier click listener.
            button.setOnClickListener(listener);
        }
    }
}
