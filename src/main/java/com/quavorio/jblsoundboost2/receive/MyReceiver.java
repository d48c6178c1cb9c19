/*
 * Attaches an Equalizer and a LoudnessEnhancer to an audio session picked from broadcasts. An
 * open-session broadcast supplies the session id directly, while any other action that arrives
 * more than a second after the last open asks DiracUtil for one. setmEqualizer filters the id,
 * then rebuilds both effects through setEnabled, which releases the old pair first. The equalizer
 * and the current preset are static and shared across instances, but the enhancer belongs to each
 * instance.
 */
package com.quavorio.jblsoundboost2.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Bundle;

import com.quavorio.jblsoundboost2.util.DiracUtil;
import com.quavorio.jblsoundboost2.util.LogUtil;
import com.quavorio.jblsoundboost2.util.SystemUtil;

import java.util.Iterator;
import java.util.Set;

public class MyReceiver extends BroadcastReceiver {
	static final String TAG = "SessionReceiver";
	
	static final String ACTION_OPEN = "android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION";
	static final String ACTION_CLOSE = "android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION";
	
	
	static Equalizer mEqualizer = null;
	/**
	 * Changed only after usePreset succeeds, so it reports the last preset that was actually
	 * applied.
	 */
	private static short CurrentPreset = 6;
	
	public static short getCurrentPreset() {
		return CurrentPreset;
	}

	public int msessionId=1;
	private long temptime =0;
	private Object mEqualizerLock = new Object();
	
	private boolean eq_switch=false;
	private boolean mDiracEnabled = false;
	
	 public MyReceiver(boolean playing_when_create){
		 
		 
	 }
	public void setEnabled(boolean preset_enable,boolean enable) {

		LogUtil.d("setEnabled 4","enable==="+enable);
        // Both effects are recreated on msessionId when a rebuild is requested or no equalizer
        // exists yet. The target gain is in millibels, so 1800 is 18 dB on that model and 600 is 6
        // dB elsewhere.
        if(preset_enable ||mEqualizer==null){
        	releaseEqualizer();
        	mEqualizer = new Equalizer(Integer.MAX_VALUE, msessionId);
        	loudnessEnhancer=new LoudnessEnhancer(msessionId);	
        	if(SystemUtil.getSystemModel().equals("Moto Z (2)")){
            	loudnessEnhancer.setTargetGain(1800);
            	
            }else{
            	loudnessEnhancer.setTargetGain(600);
            }
        } 
        mEqualizer.setEnabled(enable);
        loudnessEnhancer.setEnabled(enable);
        eq_switch=enable;
        
    }
    
    public boolean isEq_switch() {
		return eq_switch;
	}
	
	private LoudnessEnhancer loudnessEnhancer;

	/**
	 * Does nothing when there is no equalizer; if usePreset throws, CurrentPreset keeps its old
	 * value.
	 */
	public void setUsePreset(short mode){
    	if (mEqualizer != null) {
    		try{
        	mEqualizer.usePreset(mode);
        	CurrentPreset=mode;
    		}catch(IllegalStateException e){
    			e.printStackTrace();
    		}catch(IllegalArgumentException e){
    			e.printStackTrace();
    		}catch(UnsupportedOperationException e){
    			e.printStackTrace();
    		}
        	
        }
    }

	private void setmEqualizer(int sessionId) {
		LogUtil.d("setmEqualizer 1","sessionId==="+sessionId);
		
		synchronized (mEqualizerLock) {
			// Ids 86, 0 and 1 are skipped, keeping the previous session; 0 is also the fallback
			// when the open broadcast has no session extra.
			if (sessionId != 86 && sessionId != 0&&sessionId != 1) {
				msessionId = sessionId;
				setEnabled(true,eq_switch);
			}
		}

	}
	
	public void  releaseEqualizer(){
		if(mEqualizer!=null){
			mEqualizer.release();
			mEqualizer=null;
		}
		if(loudnessEnhancer!=null){
			loudnessEnhancer.release();
			loudnessEnhancer=null;
		}
	}

    @Override
    public void onReceive(Context context, Intent intent) {
    	LogUtil.d("onReceive","onReceive==="+intent.getAction());

    	// Only logs each extra key for inspection.
    	Bundle bundle = intent.getExtras();
    	Set<String> set=bundle.keySet();
    	Iterator<String> it=set.iterator();
    	while(it.hasNext()){
    		LogUtil.d("onReceive","set==="+it.next());
    		
    	}
         if (intent.getAction().equals(ACTION_OPEN)) {
        	 temptime=System.currentTimeMillis();
			setmEqualizer(intent.getIntExtra(android.media.audiofx.AudioEffect.EXTRA_AUDIO_SESSION, 0));
        }else if(System.currentTimeMillis()-temptime>1000){
        	try {
				setmEqualizer(DiracUtil.getSessionId());
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

	public boolean isDiracEnabled() {
		return mDiracEnabled;
	}
	
	public void setDiracEnabled(boolean mDiracEnabled) {
		this.mDiracEnabled = mDiracEnabled;
	}
}
