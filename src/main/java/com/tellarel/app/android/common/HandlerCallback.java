/*
 * Adapts a ResultCallback to an Android Handler: each result is posted as a Message whose what is
 * the MessageWhat ordinal and whose obj is the result, or null, so it is handled on the handler's
 * thread.
 */
package com.tellarel.app.android.common;

import android.os.Handler;

import com.tellarel.app.android.domain.service.ResultCallback;
import com.tellarel.app.android.domain.model.ResultInterface;

final class HandlerCallback implements ResultCallback {

    final Handler handler;
    final Constants.MessageWhat messageWhat;

    HandlerCallback(Handler handler, Constants.MessageWhat messageWhat) {
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    @Override
    public void onResult(Object argument) {
        // The argument must be a ResultInterface or null, or the cast throws.
        handleResult((ResultInterface) argument);
    }

    public void handleResult(ResultInterface result) {
    	if(result!=null){
    		if(1 == result.getWhat()){
    			handler.sendMessage(handler.obtainMessage(messageWhat.ordinal(), result));
    		}else{
    			handler.sendMessage(handler.obtainMessage(messageWhat.ordinal(), result));
    		}
    	}else{
    		handler.sendMessage(handler.obtainMessage(messageWhat.ordinal(), null));
    	}
    }

}
