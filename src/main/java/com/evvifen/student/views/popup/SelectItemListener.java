/*
 * Passes adapter selections to SelectPopup, closing its window before reporting the chosen
 * position to onItemSelected.
 */
package com.evvifen.student.views.popup;

class SelectItemListener implements SelectPopup.SelectAdapter.OnItemSelectListener {
	final SelectPopup owner;

	SelectItemListener(SelectPopup selectPopup) {
		this.owner = selectPopup;
	}

	@Override
	public void onItemSelected(String item, int position) {
		owner.popupWindow.dismiss();
		owner.onItemSelected(position);
	}
}
