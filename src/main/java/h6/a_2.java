/*
 * Computes elevation-based overlay colors from settings that are fixed at construction. a turns an
 * elevation into an overlay fraction. b passes the background and the overlay color b at that
 * fraction to e6.a_2.h, may then add the accent color with e6.a_2.g, and restores the background's
 * alpha. c calls b only when overlays are enabled and e matches the background against the surface
 * color d.
 */
package h6;

import android.content.Context;
import android.graphics.Color;

import com.google.android.material.R;

import m6.b_2;

public class a_2 {
  /**
   * Value passed with the accent color to j in b: round(255 × 0.02) = round(5.1) = 5.
   */
  private static final int f = (int) Math.round(255 * 0.02);

  private final int b;
  private final int c;
  private final int d;
  private final float e;
  private final boolean a;

  /**
   * Each Material theme attribute is passed with a fallback value (false or 0), and the density
   * comes from the display metrics.
   */
  public a_2(Context context) {
    this(
        b_2.b(context, R.attr.elevationOverlayEnabled, false),
        e6.a_2.b(context, R.attr.elevationOverlayColor, 0),
        e6.a_2.b(context, R.attr.elevationOverlayAccentColor, 0),
        e6.a_2.b(context, R.attr.colorSurface, 0),
        context.getResources().getDisplayMetrics().density);
  }

  public a_2(
      boolean enabled,
      int overlayColor,
      int accentColor,
      int surfaceColor,
      float displayDensity) {
    this.a = enabled;
    this.b = overlayColor;
    this.c = accentColor;
    this.d = surfaceColor;
    this.e = displayDensity;
  }

  private boolean e(int color) {
    return androidx.core.graphics.a_2.j(color, 255) == d;
  }

  /**
   * Calculates the overlay color alpha percentage that should be applied, given an elevation value
   */
  public float a(float elevation) {
    // A density or elevation of zero or less gives 0, which keeps the division and log1p away from
    // zero or negative inputs.
    if (e <= 0 || elevation <= 0) {
      return 0;
    }

    // Example with elevation 8 and density 2: log1p(4) ≈ 1.609, ×4.5 ≈ 7.24, +2 ≈ 9.24, /100 ≈
    // 0.092. The cap of 1 keeps the result a fraction.
    return Math.min(
            (((4.5f * (float) Math.log1p(elevation / e)) + 2) / 100), 1f);
  }

  public int b(int backgroundColor, float elevation) {
    float alpha = a(elevation);

    // The background's own alpha is kept aside here and reapplied in the last step.
    int backgroundAlpha = Color.alpha(backgroundColor);
    int backgroundOpaque = androidx.core.graphics.a_2.j(backgroundColor, 255);
    int overlayColor = e6.a_2.h(backgroundOpaque, b, alpha);

    // For high elevation, if an accent color overlay has been specified, we add that
    // on top but at a very low opacity.
    if (alpha > 0 && c != Color.TRANSPARENT) {
      overlayColor =
          e6.a_2.g(
              overlayColor, androidx.core.graphics.a_2.j(c, f));
    }

    return androidx.core.graphics.a_2.j(overlayColor, backgroundAlpha);
  }

  public int c(int backgroundColor, float elevation) {
    // When overlays are disabled, or the background does not match the surface color, the
    // background is returned unchanged.
    if (!a || !e(backgroundColor)) {
      return backgroundColor;
    }
    return b(backgroundColor, elevation);
  }

  public boolean d() {
    return a;
  }
}
