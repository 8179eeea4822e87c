/*
 * Binds one order card: total price, creation date, cancel, pay and review buttons set from the
 * pay and appraise status, and a nested vertical list of child entries run by a DetailAdapter.
 * bind sets the card's own fields, while bindSubItems and updateSubItems feed the nested adapter
 * separately, so the child list can change without rebinding the card. Button clicks go to the
 * OrderItemListener with the trade number and order saved by bind.
 */
package com.evvifen.student.paycenter.order_list;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.views.customitem.OrderItemView;

import java.util.ArrayList;

class OrderCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	private final TextView priceView;
	private final TextView dateView;
	private final Button cancelButton;
	private final Button payButton;
	private final Button reviewButton;
	private final View spaceView;
	private final DetailAdapter subAdapter;

	/**
	 * Copy of the bound order's trade number, used by the cancel and pay clicks.
	 */
	private String tradeNumber;

	/**
	 * Position of this card in the outer list, passed on to the nested adapter. It stays -1 until
	 * setSelectedIndex runs.
	 */
	private int selectedIndex = -1;
	private OrderItem orderItem;
	private final OrderItemView.OrderItemListener listener;
	/**
	 * Device code parsed in bindSubItems. Pay clicks compare it with 2, and it stays 0 until
	 * bindSubItems has run.
	 */
	private int device;

	OrderCardViewHolder(View itemView,
						OrderItemView.OrderItemListener listener,
						DetailAdapter.DetailAdapterListener detailAdapterListener) {
		super(itemView);
		this.listener = listener;
		priceView = (TextView) itemView.findViewById(R.id.order_custom_view_total_price);
		dateView = (TextView) itemView.findViewById(R.id.order_custom_view_root_date_tv);
		cancelButton = (Button) itemView.findViewById(R.id.order_custom_view_root_cancel_btn);
		payButton = (Button) itemView.findViewById(R.id.order_custom_view_root_pay_btn);
		reviewButton = (Button) itemView.findViewById(R.id.order_custom_view_root_review_btn);
		spaceView = itemView.findViewById(R.id.order_custom_view_root_space);

		cancelButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		reviewButton.setOnClickListener(this);


		RecyclerView subRecyclerView = (RecyclerView) itemView.findViewById(R.id.sub_recycler_view);
		subRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
		subAdapter = new DetailAdapter(itemView.getContext(), listener, detailAdapterListener);
		subRecyclerView.setAdapter(subAdapter);
	}

	public void bind(OrderItem item) {
		orderItem = item;
		// Any exception here, such as a non-numeric appraise status failing parseInt, is printed
		// and the later steps are skipped, which leaves the card partly bound.
		try {
			showPrice(orderItem.getPayPrice());
			showDate(orderItem.getDateTime());
			setTradeNumber(orderItem.getTradeNumber());
			setPayStatus(orderItem.getPayStatus());
			setAppraiseStatus(Integer.parseInt(orderItem.getAppraiseStatus()));
			// The detail total changes only when count is a non-empty digit string. For example,
			// "4" sets 4, while "" or "4a" keep the adapter's previous total.
			if (!TextUtils.isEmpty(orderItem.getCount()) && TextUtils.isDigitsOnly(orderItem.getCount())) {
				subAdapter.setDetailTotal(Integer.parseInt(orderItem.getCount()));
			}
			subAdapter.setTradeNumber(orderItem.getTradeNumber());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		subAdapter.setListPosition(this.selectedIndex);
	}

	private void showPrice(String price) {
		try {
			// The price is wrapped in red font HTML and inserted into the format string, so a
			// price of 12.5 shows as ￥12.5 in red. If the format resource is missing, the error is
			// printed and the old text stays.
			priceView.setText(Html.fromHtml(String.format(priceView.getResources().getString(R.string.total_price_str_format),
					"<font color=#de1414> ￥" + price + "</font>")));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}


	private void showDate(String dateTime) {
		dateView.setText(String.format(dateView.getResources().getString(R.string.order_create_time_format), dateTime));
	}

	private void setTradeNumber(String tradeNumber) {
		this.tradeNumber = tradeNumber;
	}

	/**
	 * Only codes "1" and "0" change the buttons. Any other code leaves visibility and enabled
	 * state as an earlier binding left them, which matters when a recycled holder is rebound.
	 */
	public void setPayStatus(@NonNull String statusCode) {
		switch (statusCode) {
			case "1":// 交易完成
				setReviewVisible(true);
				setCancelVisible(false);
				setCancelEnabled(false);
				setPayVisible(false);
				break;
			case "0"://待支付
				setReviewVisible(false);
				setCancelVisible(true);
				setCancelEnabled(true);
				setPayVisible(true);
				payButton.setText(R.string.to_pay_order);
				setPayEnabled(true);
				break;
			default:
				break;
		}
	}

	public void setAppraiseStatus(int status) {
		switch (status) {
			case 1://可评价
				setReviewEnabled(true);
				setReviewText(R.string.review_state_text_enable);
				break;
			case 3://可追评
				setReviewEnabled(true);
				setReviewText(R.string.review_state_text_append);
				break;
			case 2://已评价
				setReviewEnabled(false);
				setReviewText(R.string.review_state_text_reviewed);
				break;
			case 0:
				setReviewEnabled(true);
				setReviewText(R.string.review_state_text_empty);
				break;
		}
	}

	private void setReviewEnabled(boolean enabled) {
		reviewButton.setEnabled(enabled);
	}

	private void setReviewText(@StringRes int resId) {
		reviewButton.setText(resId);
	}

	private void setPayEnabled(boolean enabled) {
		payButton.setEnabled(enabled);
	}

	private void setPayVisible(boolean visible) {
		payButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void setCancelEnabled(boolean enabled) {
		cancelButton.setEnabled(enabled);
	}

	/**
	 * The spacer view is shown and hidden together with the review button.
	 */
	private void setReviewVisible(boolean visible) {
		reviewButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		spaceView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void setCancelVisible(boolean visible) {
		cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}


	public void bindSubItems(ArrayList<OrderItem.DetailEntity> details, String device,
							 int appraiseStatus, SparseBooleanArray selectedMap) {
		// The entries are copied into a new list before they go to the adapter, so later adds or
		// removes on the caller's list do not reach it.
		ArrayList<OrderItem.DetailEntity> customDetails = new ArrayList<>();
		customDetails.addAll(details);
		// An empty or null device falls back to "3"; any other non-numeric value throws
		// NumberFormatException here.
		this.device = Integer.parseInt(TextUtils.isEmpty(device) ? "3" : device);
		subAdapter.bindItems(customDetails, appraiseStatus, selectedMap);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_custom_view_root_review_btn:
				try {
					if (listener != null) {
						listener.onReviewClick(orderItem.getTradeNumber(), true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.order_custom_view_root_cancel_btn://取消订单
				try {
					if (listener != null) {
						listener.onCancelOrder(tradeNumber, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.order_custom_view_root_pay_btn://去支付
				// Device 2 goes to the mobile-pay handler. Any other value pays using the first
				// child entry's name, so the bound order needs at least one detail entry.
				if (device == 2) {
					listener.onMobilePayClick();
				} else {
					listener.onPayOrder(orderItem.getDetail().get(0).getName(), tradeNumber, getPayRemark());
				}
				break;
		}
	}

	private String getPayRemark() {
		return null;
	}

	void updateSubItems(ArrayList<OrderItem.DetailEntity> details) {
		subAdapter.updateDetails(details);
	}

	void recycle() {
		subAdapter.collapse();
	}
}
