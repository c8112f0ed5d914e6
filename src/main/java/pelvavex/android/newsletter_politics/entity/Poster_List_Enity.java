/*
 * Holds one poster's name, title and link URL as private strings that stay null until set.
 */
package pelvavex.android.newsletter_politics.entity;

public class Poster_List_Enity {
	
     private String	name;
     private String title;
     private String	linkurl;

	/**
	 * Prints all three fields in quotes; a field that is null appears as the text null inside the
	 * quotes.
	 */
	@Override
	public String toString() {
		return "Poster_List_Enity{name='" + name + "', title='" + title
				+ "', linkurl='" + linkurl + "'}";
	}

	public String getName() {
		return name;
	}
	public String getTitle() {
		return title;
	}
	
	public String getLinkurl() {
		return linkurl;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
	
}
