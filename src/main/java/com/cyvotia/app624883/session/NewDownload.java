/*
 * A download session whose destroy marks its data as sent, saves it and returns false, after which
 * shouldSend reports false.
 */
package com.cyvotia.app624883.session;

import android.content.Context;

public class NewDownload extends Session {

    public NewDownload() {
        super("download", SessionType.DOWNLOAD);
    }

    @Override
    public boolean destroy(Context context) throws Exception {
        // mark the sent bit
        this.data.put("sent", "true");

        save(context);

        return false;
    }

    @Override
    public boolean shouldSend() {
        return !data.containsKey("sent");
    }
}
