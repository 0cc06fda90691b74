/*
 * Parses an XML string with SAX into the same shape a pull parser would produce. The inner handler
 * writes straight into the outer fields that the getters return. Text is gathered into s between
 * tags and used when each element closes. bg and t text is collected into lists, and lastTime,
 * nick, title and tab keep their last value. Other tags inside an item fill a map, closed items
 * join itemList, and each closed list is added to list. p values also go into path without
 * repeats. On any exception, only a log line is written and the fields keep what was parsed so
 * far.
 */
package kr.co.tk.skt.playdoll.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SaxParser {

	/**
	 * This buffer is shared with the inner handler. It is reset at every start tag and read at end
	 * tags.
	 */
	private String s;// 요소 사이에 있는 문자열을 저장하기 위한 용도 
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
	
	private SaxHandler handler;
	
	public SaxParser(String str) {
		try {
			SAXParserFactory msaxParserFactory = SAXParserFactory.newInstance();// SAXParserFactory 인스턴스
			SAXParser msaxParser = msaxParserFactory.newSAXParser();// 팩토리로부터 파서를 가져옴
			XMLReader saxReader = msaxParser.getXMLReader();
			handler = new SaxHandler();
			saxReader.setContentHandler(handler);// 앞에서 생성한 핸들러를 저장함
			// XMLReader 객체내에 원하는 핸들러를 추가하는 작업입니다.

			InputStream is = new ByteArrayInputStream(str.getBytes("utf-8"));
			saxReader.parse(new InputSource(is)); // 파싱 시작

		} catch (Exception e) {
			Log.i("d1", "@@ SaxParser >> exception");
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

	/**
	 * Keeps the current tag name and whether parsing is inside an item, and fills the outer fields
	 * as elements close.
	 */
	private class SaxHandler extends DefaultHandler {

		private String name;
		private boolean isTitle; 
		private boolean isSub;
		int count = 0;
		long time = 0;
		
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// The start time is kept only so endDocument can log the parse duration in
			// milliseconds.
			time = System.currentTimeMillis();
		}
		
		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
			Log.i("d1", "@ endDoc >> " + (System.currentTimeMillis() - time));
		}
		
		// XML파일을 읽다가 시작 태그를 읽었을때 발생하는 이벤트
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			
			name = qName;
			if (name.equals("list")) {
				// 시작
				isTitle = true;
			}else if(name.equals("item")) {
				isSub = true;
			}
			
			// Clearing s here means an end tag sees only the text read since the most recent start
			// tag.
			s = "";
		}
			
		// 태그의 끝부분을 읽을 때 실행됨!!! 중요!!
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			
			name = qName;
			// The value is taken at the end tag, when all character chunks for the element have
			// arrived. So <bg>a</bg><bg>b</bg> yields bg = [a, b].
			if (name.equals("bg")) {
				// bg
				bg.add(s);
			}else if(name.equals("t")) {
				t.add(s);
			}else if(name.equals("lastTime")) {
				lastTime = s;
			}else if(name.equals("nick")) {
				nick = s;
			}else if(name.equals("title")) {					
				title = s;
			}else if (name.equals("tab")) {
				tab = s;
			}else {
				if(isSub == true) {
					itemMap.put(name, s);
				}
			}
			// Repeated p values are kept once, so two <p>x</p> give path = [x].
			if (name.equals("p")) {
				if (!path.contains(s)) {
					path.add(s);	
				}					
			}
			
			if (name.equals("item")) {
				// 한 아이템 끝
				itemList.add(itemMap);
				// A new map is started because the finished one is now owned by itemList.
				itemMap = new HashMap<String, String>();
				
				isSub = false;
			}else if (name.equals("list")) {
				list.add(itemList);
				itemList = new ArrayList<Map<String,String>>();
				isTitle = false;
			}
		}
		
		// 시작 태그와 끝 태그 사이에 있는 문자열을 읽을때 호출
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			
			// SAX may deliver one element's text in several chunks, so the chunks are concatenated
			// rather than assigned.
			s = s + new String(ch, start, length);
			
		}
	}
}
