/*
 * Feeds the client view's mApps list to a grid, one cell per entry. AppItemClickListener reads the
 * same list by position, so the two stay aligned only while mApps does not change between display
 * and tap.
 */
package com.mx.syremex.clientviews;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.syremex.R;

/**
 * One cell per launcher entry: its icon and label.
 */
final class AppGridAdapter extends BaseAdapter {
    final DesktopAPPClientView clientView;

    AppGridAdapter(DesktopAPPClientView clientView) {
        this.clientView = clientView;
    }

    @Override
    public int getCount() {
        return clientView.mApps.size();
    }

    @Override
    public Object getItem(int position) {
        return clientView.mApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if mApps is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, but the icon and label are reloaded from the PackageManager
        // on every bind.
        View cell = convertView != null ? convertView : clientView.inflater.inflate(R.layout.app_item, parent, false);
        ResolveInfo info = clientView.mApps.get(position);
        PackageManager pm = clientView.getContext().getPackageManager();
        ((ImageView) cell.findViewById(R.id.app_icon)).setImageDrawable(info.loadIcon(pm));
        ((TextView) cell.findViewById(R.id.app_label)).setText(info.loadLabel(pm));
        return cell;
    }
}
