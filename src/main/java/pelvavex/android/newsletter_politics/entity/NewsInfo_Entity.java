/*
 * Carries the details of one news item: title, date, source, body text, image and link URLs, tag
 * and type ids, a flag, and a list of linked items. Every field except isFavorites is a String or
 * a list that stays null until set, and the setters assign values without checks.
 */
package pelvavex.android.newsletter_politics.entity;

import java.util.ArrayList;

public class NewsInfo_Entity {
	String flag;
	String imgurl;
	String news_title;
	String news_date;
	String tag_id;
    String news_from;
    String news_infos;
    String first_typeid;
    /**
     * Each linked entry holds only an id and a title, and the list is stored by reference.
     */
    ArrayList<News_Linked_Entity> news_linked;
    String linkurl;
	/**
	 * Starts as false, the only field with a non-null default.
	 */
	boolean isFavorites=false;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public boolean getIsFavorites() {
		return isFavorites;
	}

	public void setIsFavorites(boolean isFavorites) {
		this.isFavorites = isFavorites;
	}

	public String getFirst_typeid() {
		return first_typeid;
	}

	public void setFirst_typeid(String first_typeid) {
		this.first_typeid = first_typeid;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getNews_title() {
		return news_title;
	}

	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}

	public String getNews_date() {
		return news_date;
	}

	public void setNews_date(String news_date) {
		this.news_date = news_date;
	}

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getNews_from() {
		return news_from;
	}

	public void setNews_from(String news_from) {
		this.news_from = news_from;
	}

	public String getNews_infos() {
		return news_infos;
	}

	public void setNews_infos(String news_infos) {
		this.news_infos = news_infos;
	}

	public ArrayList<News_Linked_Entity> getNews_linked() {
		return news_linked;
	}

	public void setNews_linked(ArrayList<News_Linked_Entity> news_linked) {
		this.news_linked = news_linked;
	}
}
