/*
 * Groups a flag with an image list and a news list. The setters store the lists by reference, and
 * nothing replaces a null list with an empty one.
 */
package pelvavex.android.newsletter_politics.entity;

import java.util.ArrayList;

public class TuiJian_Entity {
    /**
     * The fields have package access, so classes in the entity package can use them directly.
     */
    String flag;
    ArrayList<Image_List_Entity> image_list;
    ArrayList<News_List_Entity> news_list;
    
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public ArrayList<Image_List_Entity> getImage_list() {
		return image_list;
	}
	public void setImage_list(ArrayList<Image_List_Entity> image_list) {
		this.image_list = image_list;
	}
	public ArrayList<News_List_Entity> getNews_list() {
		return news_list;
	}
	public void setNews_list(ArrayList<News_List_Entity> news_list) {
		this.news_list = news_list;
	}
	
}
