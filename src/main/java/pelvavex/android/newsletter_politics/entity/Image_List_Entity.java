package pelvavex.android.newsletter_politics.entity;

/**
 * Holds one image of the recommended page's header: the image address and the link it opens.
 */
public class Image_List_Entity {
	/**
	 * Nothing in this class sets these fields; it only reads them.
	 */
	String image_url;
	String image_link;

	public String getImage_url() {
		return image_url;
	}
	public String getImage_link() {
		return image_link;
	}
}
