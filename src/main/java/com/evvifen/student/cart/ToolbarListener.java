/*
 * Handles the cart toolbar: back closes the hosting activity, and the right text toggles edit mode
 * by passing the inverse of the fragment's editMode flag to setEditMode.
 */
package com.evvifen.student.cart;

import com.evvifen.student.views.CommonToolbar;

class ToolbarListener extends CommonToolbar.EmptyToolbarListener {
    final CartFragment fragment;

    ToolbarListener(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackClick() {
        fragment.getActivity().finish();
    }

    @Override
    public void onRightTextClick() {
        fragment.setEditMode(!fragment.editMode);
    }
}
