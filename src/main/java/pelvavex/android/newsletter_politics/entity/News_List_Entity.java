/*
 * Plain String holder for one news row. The date and the view count are kept as raw text, so any
 * parsing or formatting happens where they are shown. Every field except tag_id has a getter and a
 * setter; tag_id can only be set.
 */
package pelvavex.android.newsletter_politics.entity;

/**
 * Holds one row of a news list; the fields are named as the JSON keys that Gson reads.
 */
public class News_List_Entity {
	String news_id;
	String news_title;
	String news_longtitle;
	String news_date;
	String news_selects;
	String tag_id;

	public String getNews_id() {
		return news_id;
	}
	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}
	public String getNews_title() {
		return news_title;
	}
	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}
	public String getNews_longtitle() {
		return news_longtitle;
	}
	public void setNews_longtitle(String news_longtitle) {
		this.news_longtitle = news_longtitle;
	}
	public String getNews_date() {
		return news_date;
	}
	public void setNews_date(String news_date) {
		this.news_date = news_date;
	}
	public String getNews_selects() {
		return news_selects;
	}
	public void setNews_selects(String news_selects) {
		this.news_selects = news_selects;
	}
	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}
}
