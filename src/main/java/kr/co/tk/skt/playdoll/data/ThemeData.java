/*
 * Keeps app-wide lookup tables for theme content: raw XML text keyed by name, theme and face
 * resource URIs keyed by path, a map of numbered server records, and a fixed table from ".fg"
 * asset names to drawable resource ids. getInstance lazily builds one shared instance, but the
 * constructor is public, so other instances can still be made. The XML, theme and face setters
 * keep the first value stored for a key and ignore later ones, while setServData replaces its
 * whole map. Names read out of parsed theme XML are turned into drawable ids through getData.
 */
package kr.co.tk.skt.playdoll.data;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import kr.co.tk.skt.playdoll.eng.mini.wakeup.R;

public class ThemeData {
	/**
	 * Shared instance; the Context kept is the one passed on the first getInstance call.
	 */
	private static ThemeData td;
	private Context context;
	private HashMap<String, String> xmlData;	
	private Map<String, String> themeRes;
	private Map<String, String> emRes;
	private Map<Integer, Map<String, String>> servData;
	private Map<String,Integer> data;
	
	/**
	 * Builds the instance on the first call only; the Context given on any later call is ignored.
	 */
	public static ThemeData getInstance(Context c){
		if(td == null){
			td = new ThemeData(c);
		}
		return td;		
	}	
	
	public ThemeData(Context c){
		context = c;
		xmlData = new HashMap<String, String>();
		themeRes = new HashMap<String, String>();	
		emRes = new HashMap<String, String>();
		initData();		
	}
	
	//append open xml file in map 
	public void setXmlData(String xmlname, String xmldata){
		// First write wins: a later call with the same name leaves the stored text as it was.
		if(xmlData.containsKey(xmlname)==false){
			xmlData.put(xmlname,xmldata);
		}
	}
	
	public String getXmlData(String str){
	
		// Returns null for an unknown name, the same as a plain HashMap.get would.
		if(xmlData.containsKey(str)){
			return xmlData.get(str);
		}
		return null;
	}
	
	public int getXmlDataSize(){
		return xmlData.size();
	}
	/**
	 * Only the five names theme1_data to theme5_data are checked. For example, with theme1_data
	 * and theme3_data stored this returns 2, and a theme6_data entry would never be counted.
	 */
	public int getThemeSize(){
		int j = 0;
		for(int i=0;i<5;i++){
			if(xmlData.containsKey("theme"+(i+1)+"_data")){
				++j;
			}
		}
		return j;
	}
	// theme resources in map
	public Map<String, String> getThemeRes(){		
		return themeRes;
	}
	
	public void setThemeRes(String path, String bitmapUri){
		// Keeps the first URI for a path; to change it, call removeThemeRes for that path first.
		if(themeRes.containsKey(path)==false){
			themeRes.put(path, bitmapUri);
		}
	}
	
	public void removeThemeRes(String path){
		if(themeRes.containsKey(path)==true){
			themeRes.remove(path);
		}
	}
	
	public String getEmRes(String str){
		// Returns null for an unknown name.
		if(emRes.containsKey(str)==false){
			return null;
		}
		return emRes.get(str);
	}
	
	public void setEmRes(String str, String bitmapUri){
		// First write wins here too, and emRes has no remove method, so an entry cannot be
		// replaced.
		if(emRes.containsKey(str)==false){
			emRes.put(str, bitmapUri);
		}
	}
	
	//append get server data in map
	public void setServData(Map<Integer, Map<String, String>> m){
		// Stores the caller's map itself, so later changes to it show up here. It must be set
		// before getServData(int), which calls containsKey on this field and throws a
		// NullPointerException while it is still null.
		servData = m;
	}
	
	public Map<String,String> getServData(int n){
		
		// The int is autoboxed to Integer to match the map's keys; an absent key gives null.
		if(servData.containsKey(n) == false){
			return null;
		}	
		return servData.get(n);
	}
	
	public Map<Integer, Map<String, String>> getServData(){
		return servData;
	}
	
	public int getData(String key){		
		// Unknown names give 0, which is never a valid resource id, so a caller can compare the
		// result against a real id without a false match.
		if(data.containsKey(key)==true){
			return data.get(key);					
		}else{
			return 0;
		}		
	}
	
	/**
	 * Called from the constructor; calling it again rebuilds the table from scratch. Lookups are
	 * exact string matches, and the keys mix '-' and '_' (for example "flowerplant1-main.fg"
	 * beside "car1_main.fg"), so a name must match its key character for character.
	 */
	public void initData(){
		data = new HashMap<String, Integer>();
		
	data.put("car1_main.fg", R.drawable.car1_main); 
	data.put("object_guideline.fg", R.drawable.object_guideline); 
	data.put("back-01.fg", R.drawable.back_01); 
	data.put("01_car1_face.fg", R.drawable.car1_face); 
	data.put("car2.fg", R.drawable.car2); 
	data.put("car3.fg", R.drawable.car3); 
	data.put("car4.fg", R.drawable.car4);
	data.put("car5.fg", R.drawable.car5);
	data.put("robot1_main.fg", R.drawable.robot1_main); 
	data.put("back-02.fg", R.drawable.back_02); 
	data.put("robot2.fg", R.drawable.robot2); 
	data.put("robot3.fg", R.drawable.robot3); 
	data.put("robot4.fg", R.drawable.robot4); 
	data.put("02_robot4_face.fg", R.drawable.robot4_face02); 
	data.put("robot5.fg", R.drawable.robot5); 
	data.put("stationery1_main.fg", R.drawable.stationery1_main);
	data.put("back-03.fg", R.drawable.back_03); 
	data.put("stationery2.fg", R.drawable.stationery2); 
	data.put("stationery3.fg", R.drawable.stationery3); 
	data.put("stationery4.fg", R.drawable.stationery4); 
	data.put("stationery5.fg", R.drawable.stationery5);
	data.put("03_stationery5_face.fg", R.drawable.stationery5_face03); 
	data.put("weather1_main.fg", R.drawable.weather1_main);
	data.put("back-04.fg", R.drawable.back_04); 
	data.put("04_weather1_face.fg", R.drawable.weather1_face04); 
	data.put("weather2.fg", R.drawable.weather2); 
	data.put("weather3.fg", R.drawable.weather3); 
	data.put("weather4.fg", R.drawable.weather4); 
	data.put("weather5.fg", R.drawable.weather5);
	data.put("planet1_main.fg", R.drawable.planet1_main); 
	data.put("05_planet1_face.fg", R.drawable.planet1_face05); 
	data.put("planet2.fg", R.drawable.planet2); 
	data.put("planet3.fg", R.drawable.planet3); 
	data.put("planet4.fg", R.drawable.planet4); 
	data.put("planet5.fg", R.drawable.planet5);
	data.put("ghost1_main.fg", R.drawable.ghost1_main); 
	data.put("06_ghost1_face.fg", R.drawable.ghost1_face06); 
	data.put("ghost2.fg", R.drawable.ghost2); 
	data.put("ghost3.fg", R.drawable.ghost3); 
	data.put("ghost4.fg", R.drawable.ghost4); 
	data.put("ghost5.fg", R.drawable.ghost5);
	data.put("clock1_main.fg", R.drawable.clock1_main); 
	data.put("07_clock1_face.fg", R.drawable.clock1_face07); 
	data.put("clock2.fg", R.drawable.clock2); 
	data.put("clock3.fg", R.drawable.clock3); 
	data.put("clock4.fg", R.drawable.clock4); 
	data.put("clock5.fg", R.drawable.clock5);
	data.put("flowerplant1-main.fg", R.drawable.flowerplant1_main); 
	data.put("flowerplant2.fg", R.drawable.flowerplant2); 
	data.put("flowerplant3.fg", R.drawable.flowerplant3); 
	data.put("08_flowerplant3-face.fg", R.drawable.flowerplant3_face08); 
	data.put("flowerplant4.fg", R.drawable.flowerplant4); 
	data.put("flowerplant5.fg", R.drawable.flowerplant5);
	data.put("goods1-main.fg", R.drawable.goods1_main); 
	data.put("09_goods1-face.fg", R.drawable.goods1_face09); 
	data.put("goods2.fg", R.drawable.goods2); 
	data.put("goods3.fg", R.drawable.goods3); 
	data.put("goods4.fg", R.drawable.goods4); 
	data.put("goods5.fg", R.drawable.goods5); 
	data.put("furniture1_main.fg", R.drawable.furniture1_main); 
	data.put("back-05.fg", R.drawable.back_05); 
	data.put("10_furniture1_face.fg", R.drawable.furniture1_face10); 
	data.put("furniture2.fg", R.drawable.furniture2); 
	data.put("furniture3.fg", R.drawable.furniture3); 
	data.put("furniture4.fg", R.drawable.furniture4); 
	data.put("furniture5.fg", R.drawable.furniture5); 
	data.put("stone1_main.fg", R.drawable.stone1_main); 
	data.put("stone2.fg", R.drawable.stone2); 
	data.put("stone3.fg", R.drawable.stone3); 
	data.put("stone4.fg", R.drawable.stone4); 
	data.put("stone5.fg", R.drawable.stone5); 
	data.put("11_stone5_face.fg", R.drawable.stone5_face11);
	data.put("excrement1_main.fg", R.drawable.excrement1_main); 
	data.put("12_excrement1_face.fg", R.drawable.excrement1_face12); 
	data.put("excrement2.fg", R.drawable.excrement2); 
	data.put("excrement3.fg", R.drawable.excrement3); 
	data.put("excrement4.fg", R.drawable.excrement4); 
	data.put("excrement5.fg", R.drawable.excrement5);
	data.put("back-06.fg", R.drawable.back_06);
	}

	
}
