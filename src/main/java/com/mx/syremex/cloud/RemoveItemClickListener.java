/*
 * Removes the recipient at a fixed position and refreshes the list.
 */
package com.mx.syremex.cloud;

import android.view.View;

final class RemoveItemClickListener implements View.OnClickListener {

    RemoveItemClickListener(RecipientAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // position is the one captured at bind time; ArrayList.remove throws if the list has since
        // shrunk below it.
        adapter.recipients.remove(position);
        adapter.notifyDataSetChanged();
    }

    private final RecipientAdapter adapter;
    private final int position;
}
