/*
 * Holds one more-apps entry as seven String fields, written by setters with no checks. Each getter
 * returns the stored value, or null if its setter never ran. id can be written but is not read in
 * this class.
 */
package pelvavex.android.newsletter_politics.entity;

/**
 * Holds one entry of the more-apps list.
 */
public class More_App {
	private String id;
	private String title;
	private String content;
	private String edition;
	private String size;
	private String icon;
	private String download;

	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getEdition() {
		return edition;
	}
	public void setEdition(String edition) {
		this.edition = edition;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getDownload() {
		return download;
	}
	public void setDownload(String download) {
		this.download = download;
	}
}
