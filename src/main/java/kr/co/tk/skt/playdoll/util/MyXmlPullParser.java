/*
 * Parses an XML string in one pass with a pull parser. The results are kept in fields that the
 * getters return directly. Text under bg and t tags is collected into lists, and lastTime, nick,
 * title and tab keep their last value. Other tags inside an item become a name-to-text map, each
 * closed item joins the current list, and each closed list is added to list. Text under p tags is
 * also gathered into path without repeats. Any parse error is silently dropped, so the fields keep
 * whatever was read before it.
 */
package kr.co.tk.skt.playdoll.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyXmlPullParser {

	private String name;
	/**
	 * Each element is one list block, holding the item maps closed inside it.
	 */
	private ArrayList<ArrayList> list = new ArrayList<ArrayList>();
	private ArrayList<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
	private Map<String, String> itemMap = new HashMap<String, String>();
	private ArrayList<String> bg = new ArrayList<String>();
	private ArrayList<String> path = new ArrayList<String>();
	private ArrayList<String> t = new ArrayList<String>();
	private String lastTime;
	private String nick;
	private String title;
	private String tab;
	
	private boolean isTitle; 
	private boolean isSub;
	
	public MyXmlPullParser(String str) {
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserFactory.newPullParser();
			parser.setInput(new StringReader(str));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// The tag name is remembered so the following TEXT event can be filed under
					// it.
					name = parser.getName();
					
					if (name.equals("list")) {
						// 시작
						isTitle = true;
					}else if(name.equals("item")) {
						isSub = true;
					}
					break;
					
				case XmlPullParser.TEXT:
					// Whitespace between tags also arrives as TEXT, filed under the last tag's
					// name; it is skipped so it neither adds entries nor overwrites values.
					if (parser.isWhitespace()) break;
					String text = parser.getText();
					
					// The named tags never reach itemMap, even when they sit inside an item.
					if (name.equals("bg")) {
						// bg
				        bg.add(text);
					}else if(name.equals("t")) {
				        t.add(text);
					}else if(name.equals("lastTime")) {
				        lastTime = text;
					}else if(name.equals("nick")) {
				        nick = text;
					}else if(name.equals("title")) {					
				        title = text;
					}else if (name.equals("tab")) {
				        tab = text;
					}else {
				        // Text of an unnamed tag outside any item is dropped.
				        if(isSub == true) {
				        	itemMap.put(name, text);
				        }
					}
					// A p inside an item lands both in itemMap and here. So <item><p>x</p></item>
					// stores p=x in the item and adds x to path once.
					if (name.equals("p")) {
						if (!path.contains(text)) {
							path.add(text);	
						}					
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					
					// itemMap is replaced, not cleared, because the finished map now belongs to
					// itemList.
					if (name.equals("item")) {
						// 한 아이템 끝
						itemList.add(itemMap);
						itemMap = new HashMap<String, String>();
						
						isSub = false;
					}else if (name.equals("list")) {
						list.add(itemList);
						itemList = new ArrayList<Map<String,String>>();
						isTitle = false;
					}
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
		}
	}
	
	public ArrayList<ArrayList> getList() {
		return list;
	}
	
	public ArrayList<String> getBg() {
		return bg;
	}
	
	public ArrayList<String> getPath() {
		return path;
	}
	
	public ArrayList<String> getTimeList() {
		return t;
	}
	public String getLastTime() {
		return lastTime;
	}
	
	public String getNick() {
		return nick;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getTab() {
		return tab;
	}
}
