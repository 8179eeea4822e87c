/*
 * Turns a basic-info reply into a TrainState for the view. A parse error and a server failure both
 * end in onBusinessFailed, and the parse case passes a null message and code.
 */
package com.evvifen.student.course.train_home;

import org.json.JSONObject;

import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

class TrainInfoCallback implements ResponseParser.ResponseCallback{

    final TrainInfoPresenter presenter;

    TrainInfoCallback(TrainInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(JSONObject data) {
        try{
            // Gson maps the whole data object by field name, so JSON keys must match TrainState's
            // field names, not its getter names.
            final TrainState trainState = new Gson().fromJson(data.toString(),TrainState.class);
            presenter.view.onBusinessSuccess(trainState);
        }catch (Exception e){
            e.printStackTrace();
            presenter.view.onBusinessFailed(null,null);
        }
    }

    @Override
    public void onFailure(String message, String code) {
        presenter.view.onBusinessFailed(message,code);
    }
}
