/*
 * Fills an OrderItemView from one OrderItemData: identifiers, course image, title, price, author,
 * date, pay state, mobile privilege, and the parsed review and device codes. The editable flag
 * passed to bind decides whether the top section shows and whether later setTotalPrice calls have
 * any effect.
 */
package com.evvifen.student.paycenter.order_list;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.views.customitem.OrderItemView;

class OrderItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	private boolean editable;
	private final OrderItemView itemView;

	OrderItemViewHolder(View itemView) {
		super(itemView);
		this.itemView = (OrderItemView) itemView.findViewById(R.id.order_custom_item);
	}


	void bind(OrderItemData orderItem, boolean editable,
			  OrderItemView.OrderItemListener listener, boolean selected) {
		this.editable = editable;
		itemView.setTopVisible(editable);
		// A null listener leaves the view's existing listener in place, so a recycled view keeps
		// its previous one.
		if (listener != null) {
			itemView.setOrderItemListener(listener);
		}
		itemView.setCourseId(orderItem.getCourseId());
		itemView.setPackageId(orderItem.getPackId());

		itemView.bindOrder(orderItem.getTradeNumber(), orderItem.isPackage(), orderItem.getGoodType(), selected);
		itemView.setShortOrderId(orderItem.getOrderNumber());

		itemView.setCourseImageUrl(orderItem.getImgUrl());
		itemView.setCourseTitle(orderItem.getName());
		itemView.setCoursePrice(orderItem.getPayPrice());
		itemView.setCourseAuthor(orderItem.getLecName());
		itemView.setOrderDate(orderItem.getDateTime());


		itemView.setPayState(orderItem.getStatus());

		itemView.setMobileVip(orderItem.getIsMobilePrivilege());
		String appraiseStatus = orderItem.getAppraiseStatus();
		// An empty or null appraise status becomes 0 and an empty device becomes 3. Other
		// non-numeric strings throw NumberFormatException.
		itemView.setReviewState(TextUtils.isEmpty(appraiseStatus) ? 0 : Integer.parseInt(appraiseStatus));
		String device = orderItem.getDevice();
		itemView.setOrderDevice(TextUtils.isEmpty(device) ? 3 : Integer.parseInt(device));
	}


	void setTotalPrice(String totalPrice) {
		if (editable) {
			itemView.setTotalPrice(totalPrice);
		}
	}

	@Override
	public void onClick(View v) {

	}

	void resetState() {
		itemView.setBottomVisible(false);
	}
}
