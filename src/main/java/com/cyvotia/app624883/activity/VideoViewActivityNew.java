/*
 * Plays the video named by the "url" extra in full-screen landscape. A loading dialog stays up
 * until the VideoViewWatcher, created once the player is prepared, reports buffering above the
 * configured threshold; playback then starts. The play and back buttons and the seek bar act only
 * while the control panels are visible. A Timer task fades the panels out controlDisplayTime ms
 * after they are shown, and a touch or resume brings them back. While the user drags the seek bar,
 * the watcher is paused; the seek happens on release. onDestroy stops the watcher and playback,
 * unbinds the audio client and cancels the timer.
 */
package com.cyvotia.app624883.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.VideoView;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.media.audio.AudioServiceClient;
import com.cyvotia.app624883.media.audio.IAudioServiceClientCallback;
import com.cyvotia.app624883.media.video.VideoViewWatcher;
import com.cyvotia.app624883.systems.LogSystem;
import com.cyvotia.app624883.util.DialogUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

public class VideoViewActivityNew extends BaseActivity {

	/**
	 * Created only in onPrepared, so it stays null until the video is prepared; onDestroy checks
	 * it.
	 */
	private VideoViewWatcher mWatcher;
	private VideoView mVideoPlayer;
	/**
	 * Formats the buffering percentage with no decimals, so 39.6 shows as "40".
	 */
	private final NumberFormat numberFormat = new DecimalFormat("#0");
	
	 private AudioServiceClient audioClient;
	 
	 /**
	  * The single pending hide task; scheduleControlsOff cancels it before replacing it.
	  */
	 private ControlsOffTask controlsOffTask;
	 /**
	  * Starts true, so controlsOn does nothing until controlsOff has run at least once.
	  */
	 private boolean controlsOn = true;
	 
	 /**
	  * A daemon timer whose tasks run on its own thread; it is cancelled in onDestroy, after which
	  * nothing more may be scheduled.
	  */
	 private final Timer controlsOffTimer = new Timer(true);
	 
	 private final int controlDisplayTime = 5000;
	 
	 /**
	  * Set once buffering passes the threshold; the play button ignores taps until then.
	  */
	 private boolean started = false;
	 
	 /**
	  * Compared against the watcher's buffer values; 0 or less starts playback on the first buffer
	  * update.
	  */
	 private float preBufferPercent = 0;
	 
	 private ImageButton btnPlay = null;
	 
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Makes the volume keys adjust the media stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.videoview);
		
		 audioClient = new AudioServiceClient();
		 // Of all these callbacks, only onReady acts: it releases the audio client if it is
		 // playing.
		 audioClient.init(this, null, null, null, null, new IAudioServiceClientCallback(){

			@Override
			public void onBufferUpdate(float percentComplete) {
			}

			@Override
			public void onComplete() {
			}

			@Override
			public void onError(String error) {
			}

			@Override
			public void onPrepared() {
			}

			@Override
			public void onProgressUpdate(float percentComplete) {
			}

			@Override
			public void onReady() {
				if (audioClient.isPlaying()){
					
					audioClient.release();
				}
			}

			@Override
			public void onSeekComplete() {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onResume() {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onRelease() {
			}
		 });
		 
		 // Defaults to 0.0, which means no pre-buffering.
		 preBufferPercent = SystemManager.getInstance().getConfigSystem().getSysConfig().getFloatProperty("video.buffer.percent", 0.0f);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		final SeekBar progressBar = (SeekBar) findViewById(R.id.video_progress);
		
		btnPlay = (ImageButton) findViewById(R.id.btn_video_play);
		
		Button btnBack = (Button) findViewById(R.id.btn_video_back);
		
		String url = getIntent().getExtras().getString("url");
        
        Uri uri = Uri.parse(url);
        
        // The dialog is indeterminate and cancelable; cancelling it finishes the activity.
        final ProgressDialog dialog = ProgressDialog.show(this, "", 
                "Loading...", true, true);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
			
		});
        
        mVideoPlayer = (VideoView) findViewById(R.id.video_surface);
        
        mVideoPlayer.setKeepScreenOn(true);
        
        //listen for errors...
        mVideoPlayer.setOnErrorListener(new OnErrorListener(){

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				dialog.dismiss();
				
				DialogUtils.errorDialog(VideoViewActivityNew.this, getText(R.string.video_error_message));
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener.
				return true;
			}
        	
        });
        
        
        btnPlay.setOnClickListener(new OnClickListener(){
        	
        	@Override
			public void onClick(View v) {
        		
				// Taps are ignored while the controls are hidden or before playback has started.
				if (controlsOn && started){
	
					if (mVideoPlayer.isPlaying()){
						mVideoPlayer.pause();
						btnPlay.setImageResource(R.drawable.play_icon);
					}
					else{
						mVideoPlayer.start();
						btnPlay.setImageResource(R.drawable.pause_icon);
					}
				}
			}
        	
        });
        
        btnBack.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(controlsOn)
					onBackPressed();
			}
        	
        });
        
        mVideoPlayer.setOnPreparedListener(new OnPreparedListener(){

			@Override
			public void onPrepared(MediaPlayer mp) {

				mWatcher = new VideoViewWatcher(mVideoPlayer) {
					
					@Override
					public void onPositionChange(float percentageComplete) {
						// This value is used as a fraction: 0.25 against a max of 1000 gives 250.
						int progress = (int) (progressBar.getMax() * percentageComplete);
						
						progressBar.setProgress(progress);
					}

					@Override
					public void onBufferChange(float percentageComplete) {
						
						LogSystem.getLogger().info("Video buffer at " + percentageComplete);
						
						//check if we start the video
						if(started == false && (preBufferPercent <= 0 || percentageComplete > preBufferPercent)){
							started = true;
							
							runOnUiThread(new Runnable(){
								
								@Override
								public void run() {
									dialog.dismiss();
									
									mVideoPlayer.start();
									
									//turn controls on and schedule them off
									controlsOn();
									// Playback start shows the controls, then hides them after
									// controlDisplayTime.
									scheduleControlsOff(controlDisplayTime);
									
									btnPlay.setImageResource(R.drawable.pause_icon);
								}
							});
						}
						else{
							// Progress is shown against the configured threshold: 4 percent
							// buffered of a 10 percent threshold displays "Buffering... 40%".
							final float percent = ((percentageComplete / preBufferPercent) * 100);
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									 dialog.setMessage("Buffering... " + numberFormat.format(percent) + "%");	
								}
							});
						}
						
						// Unlike the position, the buffer value is divided by 100: 40 against a
						// max of 1000 gives a secondary progress of 400.
						int progress = (int) (progressBar.getMax() * (percentageComplete / 100.0f));
						
						progressBar.setSecondaryProgress(progress);
					}
					
				};
				mWatcher.start();

			}
        	
        });
        

        mVideoPlayer.setOnCompletionListener(new OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Rewinds and shows the play icon, so the next tap restarts from the beginning.
				mVideoPlayer.seekTo(0);
				btnPlay.setImageResource(R.drawable.play_icon);
			}
        });
        
        mVideoPlayer.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					controlsOn();
					scheduleControlsOff(controlDisplayTime);
				}
				
				// Returning false leaves the event to the view's own handling.
				return false;
			}
        	
        });
        
        // Setting the URI begins loading, which leads to onPrepared and from there to the watcher.
        mVideoPlayer.setVideoURI(uri);
        
        progressBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				//seeking is performed when dragging stops
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Keeps the controls visible for the whole drag.
				cancelControlsOff();
				
				if(controlsOn){
					if (mVideoPlayer.isPlaying())
						mWatcher.pause();
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(controlsOn){
					int progress = seekBar.getProgress();
				
					// For example, progress 300 of 1000 on a 120000 ms video seeks to 36000 ms.
					float percent = ((float) progress) / ((float) seekBar.getMax());
				
					int videoPosition = (int) (mVideoPlayer.getDuration() * percent);
				
					mVideoPlayer.seekTo(videoPosition);
				
					if(mVideoPlayer.isPlaying())
						mWatcher.unpause();
				
					// Restarts the hide countdown once the drag ends.
					scheduleControlsOff(controlDisplayTime);
				}
			}

        });
        
	 }
	 
	 
	 @Override
	protected void onDestroy() {
		if(mWatcher != null){
			mWatcher.finish();
		}
		if (mVideoPlayer != null){
			mVideoPlayer.stopPlayback();
		}
		
		if(audioClient != null){
			audioClient.unbind();
		}
		
		started = false;
		// Drops any pending hide task; the timer cannot be used after this.
		controlsOffTimer.cancel();
		
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		if(mVideoPlayer != null){
			// Pausing leaves the play icon shown, so the user resumes playback by hand.
			mVideoPlayer.pause();
			btnPlay.setImageResource(R.drawable.play_icon);
		}
		super.onPause();
	}


	@Override
	protected void onResume() {
		// Coming back to the screen shows the controls and restarts the hide countdown.
		controlsOn();
		scheduleControlsOff(controlDisplayTime);
		
		super.onResume();
	}
	
	
	
	private final void cancelControlsOff(){
		
		if (controlsOffTask != null){
			controlsOffTask.cancel();
		}
	}
	
	private final void scheduleControlsOff(int time){
		
		// Only one hide task is pending at a time, so each touch restarts the full countdown.
		cancelControlsOff();
		
		controlsOffTask = new ControlsOffTask();
		
		controlsOffTimer.schedule(controlsOffTask, time);
	}
	
	private final void controlsOn(){

		if (controlsOn == false){	
			View controls = findViewById(R.id.video_controls);
			View nav = findViewById(R.id.video_navigation);
			
			viewOn(controls);
			viewOn(nav);
			
			controlsOn = true;
		}
	}
	
	private final void controlsOff(){

		if (controlsOn){
			
			View controls = findViewById(R.id.video_controls);
			View nav = findViewById(R.id.video_navigation);
			
			viewOff(controls);
			viewOff(nav);
			
			controlsOn = false;
		}
	}
	
	private final void viewOn(final View panel){
		// Raises the panel above its siblings, such as the video surface, before fading it in.
		panel.getParent().bringChildToFront(panel);
		
		Animation controller = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		controller.reset();
		controller.setAnimationListener(new AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				// The panel becomes visible as the fade starts, so the fade-in can be seen.
				panel.setVisibility(View.VISIBLE);
			}
			
		});
		// Keeps the animation's end state applied after it finishes.
		controller.setFillAfter(true);
		panel.startAnimation(controller);
	}
	
	private final void viewOff(final View panel){
		
		Animation controller = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		controller.reset();
		controller.setAnimationListener(new AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removed from layout only after the fade-out completes.
				panel.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
		});
		controller.setFillAfter(true);
		panel.startAnimation(controller);
	}
	
	private final class ControlsOffTask extends TimerTask {

		@Override
		public void run() {

			// The task runs on the timer thread, so the views are changed on the UI thread.
			runOnUiThread( new Runnable(){

				@Override
				public void run() {
					VideoViewActivityNew.this.controlsOff();
				}
				
			});
		}
		
	}
}
