/*
 * Builds the server page addresses by appending a fixed page name to one base URL. The base URL is
 * read from the system property "playdoll.server", with a built-in default when the property is
 * unset.
 */
package kr.co.tk.skt.playdoll.server;

public class Ip
{
	/**
	 * Read once per instance, so a later change to the property only affects new Ip objects.
	 */
	String url = System.getProperty("playdoll.server", "http://server.example/");
	
	public Ip() {
		
	}
	
	public String agreement() {
		return url + "agreement.jsp";
	}
	
	public String versionCheck() {
		return url + "versioncheck.jsp";
	}
	
	public String fileCheck() {
		return url + "filecheck.jsp";
	}
	
	public String fileUpload() {
		return url + "fileup.jsp";
	}
	
	public String data() {
		return url + "data.jsp";
	}
	
	public String nickName() {
		return url + "nickname.jsp";
	}
	
	public String click() {
		return url + "click.jsp";
	}
	
	public String countUp() {
		return url + "countup.jsp";
	}
	
	public String uploadURL() {
		return url + "data/";
	}
	
	public String getUrl() {
		return url;
	}
}
