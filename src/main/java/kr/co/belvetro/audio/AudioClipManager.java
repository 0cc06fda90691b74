/*
 * Plays short sound clips by name through one shared manager. A name is looked up in ridMap, which
 * addMap fills with raw resource ids. The first play of a name builds an AudioClip and caches it
 * in mSounds, and later plays reuse the cached clip. Once more than MAX_CLIPS clips are cached,
 * one is released before a new one is built. The mute, guide and controll flags gate only the
 * two-argument startSound, and the full stopSound releases every clip and rebuilds the id maps.
 */
package kr.co.belvetro.audio;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import kr.co.tk.skt.playdoll.activity.BaseActivity;
import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

public class AudioClipManager extends BaseActivity  {
	
	/**
	 * Cache of built clips by sound name. It changes only inside synchronized methods, and each
	 * put, remove and clear keeps mClipCount equal to its size.
	 */
	private volatile HashMap<String, AudioClip> mSounds = new HashMap<String, AudioClip>();
	/**
	 * Eviction starts only when mClipCount is above this value, so the cache settles at 21 clips:
	 * the 21st name is added without eviction, and each new name after that evicts one and adds
	 * one.
	 */
	private int MAX_CLIPS = 20;
	private int mClipCount = 0;
	private Context pContext;
	private static AudioClipManager am;
	
	// 상태변화 일부 첨부

	private boolean mute 		= false;
	private boolean controll 	= true;
	private boolean guide 		= true;
	private HashMap<String, Integer> ridMap;
	private HashMap<String, Integer> ridMap2;
	
	// Constructor
    private AudioClipManager(Context context) {
        pContext = context;
        // ridMap must be filled here, because both startSound overloads read it on a cache miss.
        addMap();
    }
 // 상태 파라미터 메서드 
 	public void mute(Boolean mode) {
 		// Unboxing the Boolean throws a NullPointerException when null is passed; the same holds
 		// for controll and guide.
 		mute = mode;
 	}

 	public void controll(Boolean mode) {
 		controll = mode;
 	}

 	public void guide(Boolean mode) {
 		guide = mode;
 	}
 	
 	public boolean getMute(){
 		return mute;
 	}
 	public boolean getControll(){
 		return controll;
 	}
 	public boolean getGuide(){
 		return guide;
 	}
    
    /**
     * The Context from the first call is the one every clip is built with; contexts passed on
     * later calls are ignored.
     */
    public static AudioClipManager getInstance(Context context) {

		if (am == null) {
			am = new AudioClipManager(context);
		}
		return am;
	}
	// Play sound
    public synchronized void startSound(String filename){
    	// 오디오 이름이 있다면 재생
    	if(mSounds.containsKey(filename)){
    		// This overload ignores mute, guide and controll, and a cached clip is replayed
    		// without another lookup in ridMap.
    		mSounds.get(filename).play();
    	}
    	// 이름은 없고 리소스 등록이 있으면 내부에 등록후 재생
    	else{
    		// 오디오 사용량 초과시 제거
    		if (mClipCount > MAX_CLIPS) {
    			// Evicts the entry in the last position of the HashMap's iteration order, which
    			// follows key hashes, not when or how often a clip was played.
    			int i = mSounds.size() - 1;
    			Object key = mSounds.keySet().toArray()[i];
    			AudioClip ad = mSounds.remove(key);
    			ad.release();
    			mClipCount--;
    		}
    		// 등록되어있는 리소스가 있다면 재생
    		Integer rid = ridMap.get(filename);
    		// A name missing from ridMap, or mapped to 0, is only logged; nothing is cached and
    		// mClipCount is unchanged.
    		if(rid == null || rid == 0){
    			Log.d("d0","@Error : StartSound(Not Defined Resource - " + filename + ")");
    		}else{
	    		AudioClip ac = new AudioClip(pContext, rid);
	            ac.play();
	            mSounds.put(filename, ac);
	            mClipCount++;
    		}
    	}
    }
    // 상태변화시 재생 (guide / controll)
    public synchronized void startSound(String filename, String state){
    	// Both state checks ignore case, so with guide off, state "Guide" is skipped but "effect"
    	// plays. A null state is allowed only while guide and controll are both on, since
    	// otherwise equalsIgnoreCase is called on it.
    	if(( guide || !state.equalsIgnoreCase("guide")) && (  controll || !state.equalsIgnoreCase("controll")) ){
    		// 오디오 Mute상태가 아니라면 Sound 재생	
	    	if(!mute){
	    		// Past the mute check, the cache, eviction and lookup steps match the one-argument
	    		// overload.
	    		if(mSounds.containsKey(filename)){
	        		mSounds.get(filename).play();
	        	}
	        	// 이름은 없고 리소스 등록이 있으면 내부에 등록후 재생
	        	else{
	        		// 오디오 사용량 초과시 제거
	        		if (mClipCount > MAX_CLIPS) {
	        			int i = mSounds.size() - 1;
	        			Object key = mSounds.keySet().toArray()[i];
	        			AudioClip ad = mSounds.remove(key);
	        			ad.release();
	        			mClipCount--;
	        		}
	        		// 등록되어있는 리소스가 있다면 재생
	        		Integer rid = ridMap.get(filename);
	        		if(rid == null || rid == 0){
	        			Log.d("d0","@Error : StartSound(Not Defined Resource - " + filename + ")");
	        		}else{
	    	    		AudioClip ac = new AudioClip(pContext, rid);
	    	            ac.play();
	    	            mSounds.put(filename, ac);
	    	            mClipCount++;
	        		}
	        	}
	    	}
    	}
    }
    
    public int getRidMap2(String name){
    	// Returns the mapped id, or -1 for a name with no entry; unlike startSound, it does not
    	// treat 0 as missing.
    	if(ridMap2.containsKey(name)){
    		return ridMap2.get(name);
    	}
    	else{
    		return -1;
    	}
    }
    // Clean up
    public synchronized void stopSound(String sound) {
    	// Stops the clip before removing and releasing it; an unknown name is only logged, and the
    	// cache and count stay as they are.
    	if(mSounds.containsKey(sound)){
    		mSounds.get(sound).stop();
    		AudioClip ac = mSounds.remove(sound);
    		ac.release();
    		mClipCount--;
    	}
    	else{
    		Log.d("d0","@error: stopSound(null)");
    	}
    }

    public synchronized void stopSound(){
    	if(!mSounds.isEmpty()){
    		// Releasing a clip also stops it.
    		for(AudioClip ac : mSounds.values()) ac.release();
    		mSounds.clear();
    	}
    	// Reset even when the cache was already empty, so the count matches the cleared map.
    	mClipCount = 0;
    	// Builds fresh id maps from the same table of names, so later plays resolve to the same
    	// ids as before.
    	addMap();
    }
    
    private void addMap(){
    	
    	// Keys are the names callers pass to startSound, and a sound can play only if it is put
    	// here. Each call rebuilds both maps from scratch.
    	ridMap = new HashMap<String, Integer>();
    	ridMap2 = new HashMap<String, Integer>();
    	
    	ridMap.put("start2", R.raw.main_start05);
    	
  	    ridMap.put("e_color", R.raw.effect_color_change);
  	    ridMap.put("e_color2", R.raw.effect_color_change_re);
  	    ridMap.put("e_come", R.raw.effect_doll_comming);
  	    ridMap.put("e_out", R.raw.effect_doll_out);
  	    ridMap.put("e_photo", R.raw.effect_photo_save);
		ridMap.put("e_photo2", R.raw.effect_photo_save_re);
  	    ridMap.put("e_select", R.raw.effect_select_start);
  	    ridMap.put("e_select2", R.raw.effect_select_start_re);
  	    ridMap.put("e_touch", R.raw.effect_touch_re);
  	    ridMap.put("e_stage_start", R.raw.effect_stage_start);
  	    ridMap.put("e_stage_change", R.raw.effect_stage_change);
  	    
  	    ridMap.put("t2", R.raw.frineds_theme_introduction);
  	    
  	    // Android 교사용 + template 추가 리소스
  	    ridMap.put("frineds_theme", R.raw.travel_theme);
  	    ridMap.put("frineds_book_introduction", R.raw.frineds_book_introduction);
  	    ridMap.put("frineds_caca_introduction", R.raw.frineds_caca_introduction);
  	    ridMap.put("frineds_car_introduction", R.raw.frineds_car_introduction);
  	    ridMap.put("frineds_clock_introduction", R.raw.frineds_clock_introduction);
  	    ridMap.put("frineds_flowerntree_introduction", R.raw.frineds_flowerntree_introduction);
  	    ridMap.put("frineds_ghost_introduction", R.raw.frineds_ghost_introduction);
  	    ridMap.put("frineds_mirror_introduction", R.raw.frineds_mirror_introduction);
  	    ridMap.put("frineds_robot_introduction", R.raw.frineds_robot_introduction);
  	    ridMap.put("frineds_stone_introduction", R.raw.frineds_stone_introduction);
  	    ridMap.put("frineds_sunmoonstar_introduction", R.raw.frineds_sunmoonstar_introduction);
  	    ridMap.put("frineds_weather_introduction", R.raw.frineds_weather_introduction);
  	    ridMap.put("frineds_yamyam_introduction", R.raw.frineds_yamyam_introduction);
  	    
  	    ridMap.put("frineds_book_01", R.raw.frineds_book_01);
  	    ridMap.put("frineds_book_02", R.raw.frineds_book_02);
  	    ridMap.put("frineds_book_03", R.raw.frineds_book_03);
  	    ridMap.put("frineds_car_01", R.raw.frineds_car_01);
  	    ridMap.put("frineds_robot_01", R.raw.frineds_robot_01);
  	    ridMap.put("frineds_weather_wind", R.raw.frineds_weather_wind);
  	    ridMap.put("frineds_weather_cloud", R.raw.frineds_weather_cloud);
  	    ridMap.put("frineds_weather_rainbow", R.raw.frineds_weather_rainbow);
  	    ridMap.put("frineds_weather_rain", R.raw.frineds_weather_rain);
  	    ridMap.put("frineds_weather_thunder", R.raw.frineds_weather_thunder);
  	    ridMap.put("frineds_sunmoonstar_01", R.raw.frineds_sunmoonstar_01);
  	    ridMap.put("frineds_ghost_01", R.raw.frineds_ghost_01);
  	    ridMap.put("frineds_clock_01", R.raw.frineds_clock_01);
  	    ridMap.put("frineds_clock_02", R.raw.frineds_clock_02);
  	    ridMap.put("frineds_flowerntree_01", R.raw.frineds_flowerntree_01);
  	    ridMap.put("frineds_yamyam_01", R.raw.frineds_yamyam_01);
  	    ridMap.put("frineds_mirror_01", R.raw.frineds_mirror_01);
  	    ridMap.put("frineds_stone_01", R.raw.frineds_stone_01);
  	    ridMap.put("frineds_caca_01", R.raw.frineds_caca_01);

  	    // 스마트폰 APK 리소스 추가
		ridMap.put("apk_main_1", R.raw.apk_main_1);
		ridMap.put("apk_main_2", R.raw.apk_main_2);
		ridMap.put("apk_doll_select", R.raw.apk_doll_select);
		ridMap.put("apk_custom", R.raw.apk_custom);
		ridMap.put("apk_custom_save", R.raw.apk_custom_save);
		ridMap.put("apk_stage_start", R.raw.apk_stage_start);
		ridMap.put("apk_stage_capture", R.raw.apk_stage_capture);
		ridMap.put("apk_stage_record", R.raw.apk_stage_record);
		ridMap.put("apk_stage_save_icon", R.raw.apk_stage_save_icon);
		ridMap.put("apk_mydoll", R.raw.apk_mydoll);
		ridMap.put("apk_share", R.raw.apk_share);
    }
    
    // Interface
	public interface CallbackListenerAudio { 
    	public void onCompleteAudio();
    }
	
}
