/*
 * Backs the installed-addons list of MxExistsAddonsClientView, reading rows from its addonList and
 * checking allAddonList to flag available updates. Each addon row is inflated once, and its child
 * views are cached in an AddonViewHolder stored as the view's tag. On every getView call the row
 * is reset and rebound, so a recycled row never keeps another addon's state or listeners. The last
 * position yields an untagged footer row whose click goes to MarketListener. Each button listener
 * receives the adapter and the addon so it can act through the client view.
 */
package com.mx.syremex.addons;

import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class AddonListAdapter extends BaseAdapter {
    /**
     * Source of both lists and of the activity and resources used for inflation; the adapter keeps
     * no list of its own.
     */
    final MxExistsAddonsClientView clientView;

    public AddonListAdapter(final MxExistsAddonsClientView view) {
        clientView = view;
    }

    @Override
    public final int getCount() {
        return clientView.addonList.size();
    }

    @Override
    public final Object getItem(final int position) {
        return clientView.addonList.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // Positions double as ids, so an id does not follow its addon when the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AddonViewHolder holder;
        if (position < getCount() - 1) {
            RelativeLayout tableLayout;
            // A convertView without a tag is the footer row built below, so it is never reused for
            // an addon, and a new row is inflated instead.
            if (convertView == null || convertView.getTag() == null) {
                tableLayout = newRowLayout();
                holder = new AddonViewHolder(AddonListAdapter.this);
                tableLayout.setTag(holder);
                holder.statusImage = (ImageView) tableLayout.findViewById(2131493401);
                holder.summaryText = (TextView) tableLayout.findViewById(2131493301);
                holder.titleText = (TextView) tableLayout.findViewById(2131493403);
                holder.iconImage = (ImageView) tableLayout.findViewById(2131493406);
                holder.container = (LinearLayout) tableLayout.findViewById(2131493412);
                holder.actionLayout = (RelativeLayout) tableLayout.findViewById(2131493407);
                holder.menuButton = (ImageButton) tableLayout.findViewById(2131493410);
                holder.enableButton = (ImageButton) tableLayout.findViewById(2131493411);
                holder.disableButton = (ImageButton) tableLayout.findViewById(2131493409);
            } else {
                tableLayout = (RelativeLayout) convertView;
                holder = (AddonViewHolder) tableLayout.getTag();
            }
            // Every visibility is reset because a recycled row may carry the previous addon's
            // state; the update marker starts hidden and only the loop below can show it.
            holder.statusImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.iconImage.setVisibility(View.GONE);
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.enableButton.setVisibility(View.VISIBLE);

            holder.menuButton.setVisibility(View.VISIBLE);
            holder.disableButton.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.statusImage.setVisibility(View.VISIBLE);

            // Old listeners are cleared before new ones are attached, so a recycled row cannot act
            // on the addon it showed before.
            tableLayout.setOnClickListener(null);
            holder.statusImage.setOnClickListener(null);
            holder.menuButton.setOnClickListener(null);
            holder.disableButton.setOnClickListener(null);

            final Addon addon = clientView.addonList.get(position);
            final Drawable icon = addon.getIcon();
            holder.statusImage.setImageDrawable(icon);
            final String name = addon.getName();
            holder.summaryText.setText(name);
            holder.titleText.setText("v" + addon.getVersionName());

            // Enabled addons show enableButton and hide menuButton; disabled addons show the
            // reverse.
            if (addon.isEnabled()) {
                holder.enableButton.setVisibility(View.VISIBLE);
                holder.menuButton.setVisibility(View.GONE);
            } else {
                holder.enableButton.setVisibility(View.GONE);
                holder.menuButton.setVisibility(View.VISIBLE);
            }

            int i = addon.getVersionCode();
            int k = clientView.allAddonList.size();
            String addonId = addon.getId();

            // Show the update marker when a newer version of this addon is known
            for (int n = 0; n < k; n++) {
                String updateId = clientView.allAddonList.get(n).addonId;
                if (addonId.equalsIgnoreCase(updateId)) {
                    // Only the first case-insensitive id match is checked: an installed
                    // versionCode 3 against a known versionCode 5 shows the marker, while 3
                    // against 3 leaves it hidden.
                    if (clientView.allAddonList.get(n).versionCode > i) {
                        holder.iconImage.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
            // Listeners are created on each bind and capture this addon, so taps always refer to
            // the row's current addon.
            holder.statusImage.setOnClickListener(new AddonDownloadListener(AddonListAdapter.this, addon));
            holder.enableButton.setOnClickListener(new DisableAddonListener(AddonListAdapter.this, addon));
            holder.menuButton.setOnClickListener(new EnableAddonListener(AddonListAdapter.this, addon));
            holder.disableButton.setOnClickListener(new UninstallAddonListener(AddonListAdapter.this, addon));
            holder.container.setOnClickListener(new AddonMenuListener(AddonListAdapter.this, addon));
            return tableLayout;
        }
        // The last position renders the footer row instead of an addon
        TextView emptyText = new TextView(clientView.getActivity());
        emptyText.setText(2131558756);
        emptyText.setTextColor(clientView.getResources().getColor(2131296417));
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        RelativeLayout nullLayout = newRowLayout();
        // The inflated row's children are dropped so the footer holds only the text, and its
        // height comes from a separate dimension rather than the row height.
        nullLayout.removeAllViews();
        int pad = clientView.getResources().getDimensionPixelSize(2131362068);
        nullLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, pad));
        nullLayout.addView(emptyText);
        nullLayout.setOnClickListener(new MarketListener(AddonListAdapter.this));
        return nullLayout;
    }

    /**
     * Inflated without a parent, so the list layout params are set here: the full width and the
     * row height from a dimension.
     */
    private RelativeLayout newRowLayout() {
        LayoutInflater lf = (LayoutInflater) clientView.getActivity().getSystemService("layout_inflater");
        RelativeLayout layout = (RelativeLayout) lf.inflate(2130968724, null);
        int rowHeight = clientView.getResources().getDimensionPixelSize(2131362067);
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
        return layout;
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored because the base observable rejects null with an
        // IllegalArgumentException.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
