package pelvavex.android.newsletter_politics.entity;

/**
 * Holds one tag of a section: the id sent as Ccatid and the name shown in the tag row.
 */
public class Tag_List_Entity {
	/**
	 * Only getters exist; both values stay as received.
	 */
	String tag_id;
	String tag_name;

	public String getTag_id() {
		return tag_id;
	}
	public String getTag_name() {
		return tag_name;
	}
}
