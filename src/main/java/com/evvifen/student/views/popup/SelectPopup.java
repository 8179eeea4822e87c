/*
 * Builds a ListView over the subclass's items on the first call to show. Each call to show then
 * opens a non-focusable drop-down below the anchor, or closes it if it is already open. A row
 * click goes through SelectItemClickListener, which updates the adapter's selection, and then
 * SelectItemListener, which closes the window and calls onItemSelected.
 */
package com.evvifen.student.views.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvifen.student.R;

/**
 * Drop-down list of fixed string items. The list is built on the first show, after subclass fields
 * are set, so getItems and getItemWidth can read them.
 */
public abstract class SelectPopup {
	private final Context context;
	private ListView listView;
	/**
	 * Package-private so that SelectItemListener can dismiss it.
	 */
	final PopupWindow popupWindow;

	public SelectPopup(Context context){
		this.context = context;
        popupWindow = new PopupWindow();
	}
	
	private View createListView(Context ctx){
		listView = new ListView(ctx);
		listView.setScrollbarFadingEnabled(false);
        listView.setBackgroundResource(R.drawable.popup_background_material);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(1);
        // Row width comes from getItemWidth, the same value show gives the window.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(getItemWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(lp);

        SelectAdapter adapter = new SelectAdapter(ctx, getItems(), new SelectItemListener(this));
        listView.setAdapter(adapter);
		return listView;
	}
	
	protected abstract String[] getItems();
	
	public boolean isShowing(){
		return popupWindow != null && popupWindow.isShowing();
	}
	
	public void show(View anchor){
		if(popupWindow == null){
    		return;
    	}
    	if(listView == null){
    		// listView doubles as the built-once flag; it stays null until the first show.
    		popupWindow.setContentView(createListView(context));
    		popupWindow.setWidth(getItemWidth());
    	}
    	// A show while open closes the window, so show acts as a toggle.
    	if(popupWindow.isShowing()){
    		popupWindow.dismiss();
    		return;
    	}
    	int[] location = new int[2];
    	anchor.getLocationOnScreen(location);
    	int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.dip_48);
    	// One 48dp row per item: 5 items at 3x density give 5 × 144 = 720 px. getItems is called
    	// again on each show.
    	popupWindow.setHeight(itemHeight * getItems().length);
    	popupWindow.setBackgroundDrawable(new BitmapDrawable());
    	// Not focusable, so the anchor's window keeps input; outside touches close the drop-down.
    	popupWindow.setFocusable(false);
    	popupWindow.setOutsideTouchable(true);
    	popupWindow.showAsDropDown(anchor);
	}
	
	public abstract void onItemSelected(int position);
	
	public abstract int getItemWidth();

	static class SelectAdapter extends BaseAdapter{
		/**
		 * -1 means nothing has been chosen yet; getView changes it to 0 on first bind, so the
		 * first row starts checked and a click on it reports nothing.
		 */
		int selectedPosition = -1;

		String[] items;

		private Context context;
		final OnItemSelectListener listener;

		@Override
		public Object getItem(int position) {
			return getItemText(position);
		}

		private SelectAdapter(Context c,String[] items,OnItemSelectListener listener){
			super();
			this.items = items;
			this.context = c;
			this.listener = listener;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.length;
		}

		public String getItemText(int position) {
			// Returns an empty string when there are no items; a position past the end still
			// throws.
			return items != null ? items[position] : "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.simple_select_item, parent, false);
				holder = new ItemViewHolder();
				holder.root = convertView;
				holder.text = (TextView) convertView.findViewById(R.id.simple_select_tv);
				holder.check = convertView.findViewById(R.id.simple_select_iv);
				convertView.setTag(holder);
			}else{
				holder = (ItemViewHolder) convertView.getTag();
			}
			if(selectedPosition == -1){
				selectedPosition = 0;
			}
			holder.text.setText(items[position]);
			if(selectedPosition == position){
				holder.root.setClickable(true);
				holder.check.setVisibility(View.VISIBLE);
			}else{
				holder.root.setClickable(true);
				holder.check.setVisibility(View.GONE);
			}
			// A new listener is made on each bind, so a recycled row reports the position it now
			// shows.
			holder.root.setOnClickListener(new SelectItemClickListener(this,position));
			return convertView;
		}

		private static class ItemViewHolder{
			View root;
			TextView text;
			View check;
		}

		public interface OnItemSelectListener{

			void onItemSelected(String item,int position);
		}
	}
}
