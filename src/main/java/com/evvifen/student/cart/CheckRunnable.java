/*
 * Sets a CartItemHolder's checkbox to a fixed state when run; CartItemHolder posts it with a 300
 * ms delay.
 */
package com.evvifen.student.cart;

class CheckRunnable implements Runnable {
    final CartItemHolder holder;
    final boolean checked;

    CheckRunnable(CartItemHolder holder, boolean checked) {
        this.holder = holder;
        this.checked = checked;
    }

    @Override
    public void run() {
        holder.itemView.getCheckBox().setChecked(checked);
    }
}
