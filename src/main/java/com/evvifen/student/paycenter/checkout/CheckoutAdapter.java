/*
 * Backs a RecyclerView list of checkout items, creating one CheckoutViewHolder per row and also
 * serving as that holder's per-position cache. Items arrive through replaceItems or
 * setCheckoutItems, which reset every position's payment state to 2 before handing the list to the
 * base class. onBindViewHolder then passes each row its item, position and stored state. Per-row
 * credit values are kept as text in a map for each position and parsed back on read, giving 0, ""
 * or false when absent. enabled and discountRate are read only when a holder is created, so their
 * setters affect only rows created afterwards.
 */
package com.evvifen.student.paycenter.checkout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckoutAdapter extends AbsRecyclerAdapter
       implements CheckoutViewHolder.CheckoutCache{
    /**
     * Copied into each new holder at creation, so changing it later leaves existing holders
     * unchanged.
     */
    private boolean enabled;
    private final CheckoutViewHolder.CheckoutCallback callback;
    /**
     * Payment state per adapter position: setCheckoutItems sets each current position to 2, and
     * setPaymentState overwrites single entries.
     */
    private final HashMap<Integer,Integer> itemStates = new HashMap<>();
    /**
     * Per-position map of credit values stored under fixed string keys, with ints and booleans
     * saved as text.
     */
    private final SparseArray<HashMap<String,String>> itemExtras = new SparseArray<>();
    /**
     * Default 7.0f, restored when setDiscountRate cannot parse its input.
     */
    private float discountRate = 7.0f;

    public CheckoutAdapter(Context context, CheckoutViewHolder.CheckoutCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Fills states before replacing items so binding finds a state for each position; e.g. three
     * items give {0:2, 1:2, 2:2}.
     */
    public void setCheckoutItems(ArrayList<CheckoutItem> items) {
        final int size = items.size();
        //0 to size-1
        for (int i = 0; i < size; i++) {
            itemStates.put(i, 2);
        }
        super.replaceItems(items);
    }

    /**
     * Every view type gets the same holder.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createItemViewHolder(parent);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.checkout_item_layout, parent, false);
        return new CheckoutViewHolder(itemView, enabled, callback, this,discountRate);
    }

    @Override
    protected int getExtraCount() {
        return 0;
    }

    /**
     * Base binding runs first, then the row receives its item together with the state stored for
     * that position.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CheckoutItem item = (CheckoutItem) items.get(position);
        CheckoutViewHolder viewHolder = (CheckoutViewHolder) holder;
        viewHolder.bindItem(item, position, itemStates.get(position));
    }

    public void setPaymentState(int position, int state) {
        itemStates.put(position, state);
    }

    public int getPaymentState(int position) {
        return itemStates.get(position);
    }

    /**
     * Returns the stored map or a new empty one that is not registered; store methods put it back,
     * while reads leave it detached, so reading never creates entries.
     */
    @NonNull private HashMap<String,String> getExtras(int position) {
        HashMap<String,String> extras = itemExtras.get(position);
        if (extras == null) {
            extras = new HashMap<>();
        }
        return extras;
    }

    @Override public void setCreditsYuan(int position, int creditsYuan) {
        storeIntValue(position,"credit_gold_value",creditsYuan);
    }

    @Override public int getCreditsValue(int position) {
        return readIntValue(position,"credit_gold_value");
    }

    @Override public void setCachedCredits(int position, int credits) {
        storeIntValue(position,"history_credit_gold_value",credits);
    }

    @Override public int getCachedCredits(int position) {
        return readIntValue(position,"history_credit_gold_value");
    }

    @Override public void setCreditsInput(int position, String input) {
        storeStringValue(position,"user_input_credit",input);
    }

    @Override public String getInputText(int position) {
        return readStringValue(position,"user_input_credit");
    }

    @Override
    public void setUseCredits(int position, boolean useCredits) {
        storeBooleanValue(position,"confirm_credit_enable",useCredits);
    }

    @Override
    public boolean isCreditsEnabled(int position) {
        return readBooleanValue(position,"confirm_credit_enable");
    }


    /**
     * Writes the value as text and re-puts the map so that a newly created one becomes attached;
     * e.g. storing 150 saves "150".
     */
    private void storeIntValue(int position,String KEY,int value){
        HashMap<String, String> extras = getExtras(position);
        extras.put(KEY,String.valueOf(value));
        itemExtras.put(position,extras);
    }

    private void storeStringValue(int position,String KEY,String value){
        HashMap<String, String> extras = getExtras(position);
        extras.put(KEY,String.valueOf(value));
        itemExtras.put(position,extras);
    }

    private void storeBooleanValue(int position,String KEY,boolean value){
        HashMap<String, String> extras = getExtras(position);
        extras.put(KEY,String.valueOf(value));
        itemExtras.put(position,extras);
    }

    /**
     * Missing or empty text yields 0; non-numeric text is logged and also yields 0; e.g. "150"
     * gives 150 and "abc" gives 0.
     */
    private int readIntValue(int position,String KEY){
        HashMap<String, String> extras = getExtras(position);
        String content = extras.get(KEY);
        int result = 0;
        if(!TextUtils.isEmpty(content)) {
            try {
                result = Integer.parseInt(content);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Missing or empty text comes back as "" rather than null.
     */
    private String readStringValue(int position,String KEY){
        HashMap<String, String> extras = getExtras(position);
        String string = extras.get(KEY);
        return TextUtils.isEmpty(string) ? "" : string;
    }

    /**
     * Missing or empty text yields false; otherwise only "true", ignoring case, gives true.
     */
    private boolean readBooleanValue(int position,String KEY){
        HashMap<String, String> extras = getExtras(position);
        String content = extras.get(KEY);
        boolean result = false;
        if(!TextUtils.isEmpty(content)) {
            try {
                result = Boolean.parseBoolean(content);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        return result;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Null or empty input keeps the current rate, "8.5" gives 8.5f, and unparsable text such as
     * "abc" resets it to 7.0f; only holders created afterwards receive the new rate.
     */
    public void setDiscountRate(String rate) {
        try {
            if (!TextUtils.isEmpty(rate)) {
                this.discountRate = Float.parseFloat(rate);
            }
        }catch (Exception e){
            e.printStackTrace();
            discountRate = 7.0f;
        }
    }

    /**
     * Routes base-class replacements through setCheckoutItems so that states are reset; the list
     * must be an ArrayList of CheckoutItem, or the cast throws.
     */
    @Override
    public void replaceItems(List items) {
        setCheckoutItems((ArrayList<CheckoutItem>) items);
    }
}
