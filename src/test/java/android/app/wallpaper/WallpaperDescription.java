// Empty stand-in: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which
// the SDK 35 jar lacks.
package android.app.wallpaper;

public class WallpaperDescription {
}
