/*
 * Holds a web item's scrap and recommend flags, each NORMAL (0) or AUDITION (1) in ViewDoll.
 */
package kr.co.tk.skt.playdoll.view;

class contentFlag {
	int Screp = 0;
	int Recomm = 0;
	
	public contentFlag(int screp, int recomm) {
		Screp = screp;
		Recomm = recomm;
	}
	
	void SetScrep(int screp) {
		Screp = screp;
	}
	
	void SetRecomm(int recomm) {
		Recomm = recomm;
	}
}
