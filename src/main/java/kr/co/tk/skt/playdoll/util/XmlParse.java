package kr.co.tk.skt.playdoll.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wraps the root element of a parsed document. Each getter matches tag names among all descendants
 * of the root, in document order.
 */
public class XmlParse {
	Element root;
	List<Map> xmlData;
	
	/**********************************************************************************
	 * 생성자에 스트링을 넘겨주면 그 스트링을 파싱해서 원하는 스트링 값을 노드 별로 얻어내는 클래스
	 * xml 파싱하여 리스트에 담겨 리턴하는 클래스
	 **********************************************************************************/
	public XmlParse(String xml) {
		// If parsing fails, root stays null. Every getter except getDataString(String) then
		// throws NullPointerException.
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			// 외부 엔티티 차단 (지원하지 않는 파서는 무시)
			try {
				// Turns off external entity resolution. Parsers that reject these features keep
				// their defaults.
				builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			// The string is encoded as UTF-8 bytes, so an XML declaration in it should not name
			// another encoding.
			InputStream is = new ByteArrayInputStream(xml.getBytes("utf-8"));
			Document myDom = builder.parse(is);

			root = myDom.getDocumentElement();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public XmlParse(InputStream is) {
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			// 외부 엔티티 차단 (지원하지 않는 파서는 무시)
			try {
				builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document myDom = builder.parse(is);

			root = myDom.getDocumentElement();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/***
	 * 해당 노드에 있는 텍스트값들을 반환해주는 함수
	 * @param title
	 * @return ArrayList
	 */
	public ArrayList getDataList(String title) {
		ArrayList data = new ArrayList();
		NodeList node = root.getElementsByTagName(title);
		
		for (int i = 0; i < node.getLength(); i++) {
			Node element = node.item(i);
			// Each matching element needs a child node; an empty element throws
			// NullPointerException.
			data.add(element.getFirstChild().getNodeValue());
		}
		
		return data;
	}
	
	/***
	 * 해당 노드에 있는 텍스트값들을 중복제거해서 반환해주는 함수
	 * @param title
	 * @return ArrayList
	 */
	public ArrayList getDataListNoOverlap(String title) {
		ArrayList data = new ArrayList();
		NodeList node = root.getElementsByTagName(title);
		
		for (int i = 0; i < node.getLength(); i++) {
			Node element = node.item(i);
			String str = element.getFirstChild().getNodeValue();
			// Keeps values in order of first occurrence. contains makes this quadratic in the
			// number of matches.
			if (!data.contains(str)) data.add(str);
		}
		
		return data;
	}
	
	/***
	 * 해당 노드에 있는 데이터들을 List<Map> 형식으로 반환해주는 함수
	 * @param maintitle
	 * @param subtitle
	 * @param mainAttr
	 * @param attrValue
	 * @return List
	 */
	public List getDataList(String maintitle, String subtitle, String mainAttr, String attrValue) {
		// Replaces xmlData on every call, so a list returned earlier is not changed by later
		// calls.
		xmlData = new ArrayList();
		
		NodeList node = root.getElementsByTagName(maintitle);
		
		for (int i = 0; i < node.getLength(); i++) {
			Element element = (Element) node.item(i);
			
			String attr = element.getAttribute(mainAttr);
			
			// The attribute value is compared ignoring case.
			if (attr.equalsIgnoreCase(attrValue)) {
				NodeList subNodeList = element.getElementsByTagName(subtitle);
			
				for(int j = 0; j < subNodeList.getLength(); j++) {
					Node subNode = subNodeList.item(j);
		
					NodeList childNodeList = subNode.getChildNodes();
					Map<String, String> data = new HashMap<String, String>();
					// Text between child elements (indentation) is skipped; every child element
					// must itself have a child. A repeated child name keeps the last value.
					for(int k = 0; k < childNodeList.getLength(); k++) {
						Node key = childNodeList.item(k);
						if (key.getNodeType() != Node.ELEMENT_NODE) continue;
						Node value = key.getFirstChild();
						data.put(key.getNodeName(), value.getNodeValue());
					}
					xmlData.add(data);
				}
			}
		}
		
		return xmlData;
	}
	
	/***
	 * 해당 노드에 있는 데이터들을 Map의 ArrayList 형식으로 반환해주는 함수
	 * @param maintitle
	 * @param subtitle
	 * @return ArrayList
	 */
	public ArrayList<ArrayList> getDataList(String maintitle, String subtitle) {
		ArrayList<ArrayList> titleList = new ArrayList<ArrayList>();
		
		NodeList node = root.getElementsByTagName(maintitle);
		
		for (int i = 0; i < node.getLength(); i++) {
			Element element = (Element) node.item(i);
			
			NodeList subNodeList = element.getElementsByTagName(subtitle);
			
			ArrayList<Map<String, String>> subList = new ArrayList<Map<String, String>>();
			for(int j = 0; j < subNodeList.getLength(); j++) {
				Node subNode = subNodeList.item(j);

				NodeList childNodeList = subNode.getChildNodes();
				Map<String, String> data = new HashMap<String, String>();
				for(int k = 0; k < childNodeList.getLength(); k++) {
					Node key = childNodeList.item(k);
					if (key.getNodeType() != Node.ELEMENT_NODE) continue;
					Node value = key.getFirstChild();
					data.put(key.getNodeName(), value.getNodeValue());
				}
				subList.add(data);
			}
			// Adds one inner list per maintitle element, empty when it has no subtitle elements,
			// so indexes line up with the maintitle elements.
			titleList.add(subList);
		}
		
		return titleList;
	}
	
	/***
	 * 해당 노드에 있는 스트링값을 반환해주는 함수
	 * @param title
	 * @return String
	 */
	public String getDataString(String title) {
		// Returns null instead of throwing when the tag is missing or empty.
		String data = null;
		try {
			Node node = root.getElementsByTagName(title).item(0);
			Node text = node.getFirstChild();
			data = text.getNodeValue();
		} catch (Exception e) {
			Log.e("d1", "@ XmlParse >> getDataString >> "+e.toString());
		}
		
		return data;
	}
	
	/***
	 * 해당 노드에 있는 복수개의 스트링중 하나 값을 반환해주는 함수
	 * @param title
	 * @param index
	 * @return String
	 */
	public String getDataString(String title, int index) {
		NodeList node = root.getElementsByTagName(title);
		// An index out of range gives a null node here and a NullPointerException on the next
		// line.
		Node element = node.item(index);
		Node data = element.getFirstChild();
		
		return data.getNodeValue();
	}
}
