/*
 * Row click handler for SelectAdapter: a click on any row but the selected one records it and
 * notifies the listener, while a click on the selected row does nothing.
 */
package com.evvifen.student.views.popup;

import android.view.View;

class SelectItemClickListener implements View.OnClickListener {
	final SelectPopup.SelectAdapter adapter;
	final int position;

	SelectItemClickListener(SelectPopup.SelectAdapter selectAdapter, int position) {
		this.adapter = selectAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if(adapter.selectedPosition != position){
			adapter.selectedPosition = position;
			adapter.listener.onItemSelected(adapter.items[position],position);
		}
	}

}
