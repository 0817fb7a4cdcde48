// Stand-in for the Douyin open SDK's web-view cache listener (a marker; the SDK's web-view cache
// was copied into app.webcache).
package app.webcache;

public interface CacheListener {
}
