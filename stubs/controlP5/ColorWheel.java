// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

import java.awt.Color;

import processing.core.PConstants;
import processing.core.PGraphics;
import processing.core.PImage;

/**
 * A colour square: across, the hue; down, from white through the full colour to black; a grey
 * strip on the right. A press or drag picks the colour and calls its CallbackListeners with
 * action 100; the release calls them with action 2.
 */
public class ColorWheel extends Controller<ColorWheel> {
	static final int STRIP = 16;

	int rgb = 0xffffffff;
	PImage image;

	ColorWheel(ControlP5 cp5, String name, int size) {
		super(cp5, name, size, size);
	}

	public ColorWheel setRGB(int rgb) {
		this.rgb = rgb | 0xff000000;
		return this;
	}

	public int r() {
		return (rgb >> 16) & 0xff;
	}

	public int g() {
		return (rgb >> 8) & 0xff;
	}

	public int b() {
		return rgb & 0xff;
	}

	/** The colour at u, v inside the square (0 &lt;= u &lt; width, 0 &lt;= v &lt; height). */
	int colorAt(float u, float v) {
		float down = v / Math.max(1, height - 1);
		if (u >= width - STRIP) {
			int grey = Math.round(255 * (1 - down));
			return 0xff000000 | grey << 16 | grey << 8 | grey;
		}
		float hue = u / Math.max(1, width - STRIP);
		float saturation = down < 0.5f ? down * 2 : 1;
		float brightness = down < 0.5f ? 1 : 2 - down * 2;
		return Color.HSBtoRGB(hue, saturation, brightness);
	}

	void pick(float mx, float my) {
		float u = Math.max(0, Math.min(width - 1, mx - x));
		float v = Math.max(0, Math.min(height - 1, my - y));
		rgb = colorAt(u, v) | 0xff000000;
		cp5.callback(this, 100);
	}

	@Override
	void press(float mx, float my) {
		pick(mx, my);
	}

	@Override
	void drag(float mx, float my) {
		pick(mx, my);
	}

	@Override
	void release(float mx, float my) {
		cp5.callback(this, 2);
	}

	@Override
	void draw(PGraphics g) {
		if (width < 1 || height < 1) {
			return;
		}
		if (image == null || image.width != width || image.height != height) {
			image = cp5.applet.createImage(width, height, PConstants.RGB);
			image.loadPixels();
			for (int v = 0; v < height; v++) {
				for (int u = 0; u < width; u++) {
					image.pixels[v * width + u] = colorAt(u, v);
				}
			}
			image.updatePixels();
		}
		g.image(image, x, y);
		g.stroke(0xffffffff);
		g.fill(rgb);
		g.rect(x + 4, y + height - 24, 20, 20);
		captionBelow(g);
	}
}
