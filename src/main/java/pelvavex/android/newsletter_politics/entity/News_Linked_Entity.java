/*
 * Pairs a linked item's id with its title; both are package-access strings that stay null until
 * set.
 */
package pelvavex.android.newsletter_politics.entity;

public class News_Linked_Entity {
     String linked_id;
     String linked_title;
	public String getLinked_id() {
		return linked_id;
	}
	public void setLinked_id(String linked_id) {
		this.linked_id = linked_id;
	}
	public String getLinked_title() {
		return linked_title;
	}
	public void setLinked_title(String linked_title) {
		this.linked_title = linked_title;
	}
}
