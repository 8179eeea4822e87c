/*
 * Defines the cart screen's presenter operations (load and delete) and the view's extra callbacks
 * for delete outcomes and the new-user discount label.
 */
package com.evvifen.student.cart;

import com.evvifen.student.BusinessCallback;

public interface CartContract{

    interface CartPresenterContract {

        void loadCart();

        void deleteCourses(String[] selectedCourseIds);
    }

    interface CartView<T> extends BusinessCallback<T> {

        void onDeleteSuccess();

        void showNewUserDiscount(boolean showDiscount, String discount);

        void onDeleteFailed();
    }

}
