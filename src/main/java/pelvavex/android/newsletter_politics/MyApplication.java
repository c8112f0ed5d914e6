/*
 * Holds the application-wide base request URL, which activities read through getHost and extend
 * with query parameters.
 */
package pelvavex.android.newsletter_politics;

import android.app.Application;

public class MyApplication extends Application{
	public String host;
	{
		host ="http://api.example/api.php?op=appfive&jk=";
	}
	public String getHost() {
		return host;
	}
}
