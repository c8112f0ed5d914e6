/*
 * Holds one favourite entry as strings for its id, title, prefix, time, URL and type id, plus a
 * flag saying whether it is marked as a favourite. Because it implements Serializable and every
 * field is a String or a boolean, a whole entry can go into an Intent extra or a Bundle. The
 * setters assign values without any checks.
 */
package pelvavex.android.newsletter_politics.entity;

import java.io.Serializable;

public class Favorites_Entity implements Serializable { 
	private String favorites_id;
    private String favorites_title;
    private String favorites_prefix;
    private String favorites_time;
    private String favorites_url;
    private String first_typeid;
    /**
     * False until setIsFavorites is called; every other field stays null until it is set.
     */
    private boolean isFavorites=false;
    
    public boolean getIsFavorites() {
		return isFavorites;
	}

	public void setIsFavorites(boolean isFavorites) {
		this.isFavorites = isFavorites;
	}

	public void setFirst_typeid(String first_typeid){
    	this.first_typeid=first_typeid;
    }
    
    public String getFirst_typeid(){
    	return first_typeid;
    }

	public String getFavorites_Id() {
		return favorites_id;
	}

	public void setFavorites_Id(String favorites_id) {
		this.favorites_id = favorites_id;
	}

	public String getFavorites_Title() {
		return favorites_title;
	}

	public void setFavorites_Title(String favorites_title) {
		this.favorites_title = favorites_title;
	}

	public String getFavorites_Prefix() {
		return favorites_prefix;
	}

	public void setFavorites_Prefix(String favorites_prefix) {
		this.favorites_prefix = favorites_prefix;
	}

	public String getFavorites_Time() {
		return favorites_time;
	}

	public void setFavorites_Time(String favorites_time) {
		this.favorites_time = favorites_time;
	}

	public String getFavorites_Url() {
		return favorites_url;
	}

	public void setFavorites_Url(String favorites_url) {
		this.favorites_url = favorites_url;
	}
}
