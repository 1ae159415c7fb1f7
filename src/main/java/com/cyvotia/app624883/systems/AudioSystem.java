/*
 * Starts the background AudioService when created and keeps the Context so stopAudioService can
 * stop it later.
 */
package com.cyvotia.app624883.systems;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app624883.media.audio.AudioService;

public class AudioSystem extends BaseSystem{

    private Intent audioServiceIntent = null;
    private Context context;

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        audioServiceIntent = new Intent(context, AudioService.class);
        context.startService(audioServiceIntent);
        this.context = context;
        return true;
    }

    public final void stopAudioService()
    {
        // Before doOnCreate both fields are null, so stopping is skipped.
        if(context != null)
            context.stopService(audioServiceIntent);
    }
}
