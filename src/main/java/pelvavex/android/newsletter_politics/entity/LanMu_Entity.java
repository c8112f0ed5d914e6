/*
 * Groups one response's flag with its tag, news and poster lists. The setters store the lists by
 * reference and the getters return the same objects, so a list that was never set stays null.
 */
package pelvavex.android.newsletter_politics.entity;

import java.util.ArrayList;

public class LanMu_Entity {
	/**
	 * The fields have package access, so classes in the entity package can read them without the
	 * accessors.
	 */
	String flag;
	ArrayList<Tag_List_Entity> tag_list;
	ArrayList<News_List_Entity> news_list;
	ArrayList<Poster_List_Enity> poster_list;

    public ArrayList<Poster_List_Enity> getPoster_list() {
		return poster_list;
	}

	public void setPoster_list(ArrayList<Poster_List_Enity> poster_list) {
		this.poster_list = poster_list;
	}

	public String getFlag() {
		return flag;
	}
	
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	public ArrayList<Tag_List_Entity> getTag_list() {
		return tag_list;
	}
	public void setTag_list(ArrayList<Tag_List_Entity> tag_list) {
		this.tag_list = tag_list;
	}
	public ArrayList<News_List_Entity> getNews_list() {
		return news_list;
	}
	public void setNews_list(ArrayList<News_List_Entity> news_list) {
		this.news_list = news_list;
	}
	
}
