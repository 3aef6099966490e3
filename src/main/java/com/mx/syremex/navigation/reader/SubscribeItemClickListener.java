/*
 * Toggles a channel's subscription when its row is clicked, using the ReaderObject kept in the
 * row's view holder. Status 0 subscribes. Any other status unsubscribes, using the object held in
 * addedChannels for that section when there is one and removing it there. The channels of the
 * adapter's current section are then reloaded with false as the flag.
 */
package com.mx.syremex.navigation.reader;

import android.view.View;
import android.widget.AdapterView;

final class SubscribeItemClickListener implements AdapterView.OnItemClickListener {
	
	final MxReaderSubscribeClientView owner;

	SubscribeItemClickListener(MxReaderSubscribeClientView owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		ChannelViewHolder cache = (ChannelViewHolder) v.getTag();
		// Rows whose view has no holder tag are ignored.
		if(cache != null){
			String log = "subscribe channel " + cache.item.title;
			if (cache.item.status == 0) {
				owner.subscribe(cache.item);
			} else {
				if (owner.addedChannels.containsKey(cache.item.sectionId)) {
					owner.unsubscribe((ReaderObject) owner.addedChannels.get(cache.item.sectionId));
					owner.addedChannels.remove(cache.item.sectionId);
				} else {
					owner.unsubscribe(cache.item);
				}
			}
			owner.loadChannels(owner.channelAdapter.getSectionId(), false);
		}	
	}
}
