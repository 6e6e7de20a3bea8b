/*
 * Serializable holder for entry, media and static path arrays plus a base URL.
 */
package so.ofo.labofo.views.widget.web;

import java.io.Serializable;

public class HtmlManifest implements Serializable {

	public String[] entries;

	public String[] media;

	public String[] statics;
	public String   baseUrl;
}
