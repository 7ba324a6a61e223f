package com.tellarel.app.android.common;

import android.os.Handler;

import com.tellarel.app.android.domain.service.ResultCallback;
import com.tellarel.app.android.domain.service.UserService;
import com.tellarel.app.android.domain.http.UserServiceImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppTasks {
	private static AtomicBoolean executorStarted=new AtomicBoolean(false);
	private static ExecutorService executor;
	public static UserService getUserService() {
		return UserServiceImpl.getInstance();
	}

    /**
     * Creates a callback that maps the result callback for it to be executed in the provided message handler.
     *
     * @param handler the target message handler.
     * @param messageWhat the message id.
     * @return the result callback execution in the provided message handler.
     */
    public static ResultCallback createCallback(Handler handler, Constants.MessageWhat messageWhat) {
        return new HandlerCallback(handler, messageWhat);
    }
	public static ExecutorService getExecutor() {
		if(executor==null&&executorStarted.compareAndSet(false, true)){
			executor=Executors.newFixedThreadPool(3);
		}
		return executor;
	}
	public static void release(){
		if(executor!=null&&executorStarted.compareAndSet(true, false)){
			try {
				executor.shutdownNow();
			} catch (Exception e) {
			}
			executor = null;
		}
	    UserServiceImpl.shutdown();
	}
	}
