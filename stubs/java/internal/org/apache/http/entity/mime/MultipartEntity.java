// Stand-in for the repackaged httpmime MultipartEntity: a thin subclass of httpmime 4.5.14's.
package internal.org.apache.http.entity.mime;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}
