package com.cyvotia.app624883.message;

import android.os.Message;

import com.cyvotia.app624883.activity.BaseActivity;

/**
 * Handles one kind of thread message (keyed by Message.what in MessageSystem) for an activity.
 */
public interface IMessageHandler {
	public void handleMessage(BaseActivity activity, Message message);
}
