// Stand-in for the repackaged httpmime StringBody: a thin subclass of httpmime 4.5.14's.
package internal.org.apache.http.entity.mime.content;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody extends org.apache.http.entity.mime.content.StringBody {

	public StringBody(String text) throws UnsupportedEncodingException {
		super(text);
	}

	public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
		super(text, charset);
	}
}
