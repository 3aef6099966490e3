/*
 * Backs the recipient list of the cloud send screen with an ArrayList of TitledUrl. addRecipient
 * checks, normalizes and appends entries, and each row's remove button deletes its entry by
 * position. Row ids are positions, and each row shows the title and url, or only the url when the
 * title is null.
 */
package com.mx.syremex.cloud;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.mx.syremex.R;

import java.util.ArrayList;

final class RecipientAdapter extends BaseAdapter {

    RecipientAdapter(MxCloudSendActivity mxCloudSendActivity){
        recipients = new ArrayList<TitledUrl>();
        activity = mxCloudSendActivity;
    }

    @Override
    public final int getCount() {
        return recipients.size();
    }

    @Override
    public final Object getItem(int pos) {
        return recipients.get(pos);
    }

    @Override
    public final long getItemId(int pos) {
        return pos;
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        RecipientItemView itemView;
        if (convertView == null) {
            // The activity is passed both as the owner and as the context of a new row.
            itemView = new RecipientItemView(activity, activity);
        } else {
            itemView = (RecipientItemView)convertView;
        }
        itemView.setId(pos);

        TitledUrl titledUrl = recipients.get(pos);
        String text = (titledUrl.title == null ? titledUrl.url : (titledUrl.title + "  " + titledUrl.url));
        itemView.nameView.setText(text);
        // A new listener is bound on every bind because removal is keyed by the row's current
        // position.
        itemView.removeButton.setOnClickListener(new RemoveItemClickListener(this, pos));
        itemView.setOnClickListener(null);
        return itemView;
    }

    public final boolean addRecipient(TitledUrl titledUrl) {
        label0: {
            // at most 5 recipients
            if (getCount() >= 5) {
                // The limit value 5 is also passed as the argument of the warning text.
                Toast.makeText(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.recipient_count_warn, new Object[] { String.valueOf(5) }), Toast.LENGTH_SHORT).show();
                break label0;
            }
            // An empty url is rejected without a toast, unlike the other rejections.
            if (TextUtils.isEmpty(titledUrl.url)) {
                break label0;
            }
            // The url is replaced by the normalized recipient before the duplicate test, so
            // duplicates are compared in that rewritten form.
            titledUrl.url = activity.normalizeRecipient(titledUrl.url);
            if (TextUtils.isEmpty(titledUrl.url)) {
                Toast.makeText(activity, activity.getResources().getString(R.string.invalid_address), Toast.LENGTH_SHORT).show();
                break label0;
            }

            // contains compares with TitledUrl's equals, and the duplicate toast shows when an
            // equal entry is already in the list.
            if (recipients.contains(titledUrl)) {
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.recipient_duplicate), Toast.LENGTH_SHORT).show();
                break label0;
            }

            recipients.add(titledUrl);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    final ArrayList<TitledUrl> recipients;
    final MxCloudSendActivity activity;

}
