/*
 * Holds named Lottie image assets and a base path, and sets bitmaps on those assets under a
 * class-wide lock. The constructor normalizes the base path and takes the application context from
 * the callback when the callback is a view.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.util.Map;

import com.airbnb.lottie.LottieImageAsset;

/**
 * 图片位图缓存
 *
 */
public final class BitmapCache {
  public final Context context;
  /** 缓存条目 key:名称 value:缓存条目 */
  public final Map entries;
  /** 缓存的基础路径，非空时以 / 结尾 */
  public final String baseUrl;
  /**
   * Static, so one lock is shared by every BitmapCache instance rather than one per cache.
   */
  public static final Object LOCK = new Object();

  /** 设置图片，同步访问缓存 */
  public final void setBitmap(String name, Bitmap bitmap) {
    synchronized (LOCK) {
      LottieImageAsset entry = (LottieImageAsset) entries.get(name);
      entry.setBitmap(bitmap);
    }
  }

  /**
   * 实例化 Bitmap 缓存
   * 
   * @param callback (可空) 使用该缓存的UI组件，如果是视图控件，则可以获取到上下文
   * @param baseUrl 缓存的基础地址
   * @param entries 缓存条目
   */
  public BitmapCache(Drawable.Callback callback, String baseUrl, Map entries) {
    if (!TextUtils.isEmpty(baseUrl) && baseUrl.charAt(baseUrl.length() - 1) != '/') {
      baseUrl += "/"; // 保证以 / 结尾
    }
    this.baseUrl = baseUrl;
    this.entries = entries;
    // Any callback that is not a View, including null, leaves context null.
    this.context = callback instanceof View ? ((View) callback).getContext().getApplicationContext() : null;
  }
}
