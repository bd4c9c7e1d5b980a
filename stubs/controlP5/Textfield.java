// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

import processing.core.PConstants;
import processing.core.PGraphics;

/**
 * A one-line text input. A click focuses it; typed keys edit it, BACKSPACE deletes, ENTER calls
 * the sketch's method of its name with the text (and empties the field if auto-clear is on).
 */
public class Textfield extends Controller<Textfield> {
	String text = "";
	boolean autoClear = true;

	Textfield(ControlP5 cp5, String name) {
		super(cp5, name, 100, 20);
	}

	public Textfield setText(String text) {
		this.text = text == null ? "" : text;
		return this;
	}

	public String getText() {
		return text;
	}

	public Textfield setAutoClear(boolean autoClear) {
		this.autoClear = autoClear;
		return this;
	}

	@Override
	Object argument() {
		return text;
	}

	@Override
	void press(float mx, float my) {
		cp5.focus = this;
	}

	void type(char key, int keyCode) {
		if (key == PConstants.BACKSPACE) {
			if (!text.isEmpty()) {
				text = text.substring(0, text.length() - 1);
			}
		} else if (key == PConstants.ENTER || key == PConstants.RETURN) {
			String entered = text;
			if (autoClear) {
				text = "";
			}
			if (broadcast) {
				cp5.send(this, entered);
			}
		} else if (key != PConstants.CODED && key >= 32 && key != PConstants.DELETE) {
			text += key;
		}
	}

	@Override
	void draw(PGraphics g) {
		boolean focused = cp5.focus == this;
		box(g, colorBackground);
		if (focused || hovered() && !locked) {
			outline(g, focused ? colorActive : colorForeground);
		}
		ControlFont.apply(g, font);
		// The start of the text shows; while typing, the end does.
		float shift = focused ? Math.min(0, width - 8 - g.textWidth(text)) : 0;
		g.clip(x, y, width, height);
		g.textAlign(PConstants.LEFT, PConstants.CENTER);
		g.fill(0xffffffff);
		g.text(text, x + 3 + shift, y + height / 2f);
		if (focused && cp5.applet.frameCount / 30 % 2 == 0) {
			float cx = x + 4 + shift + g.textWidth(text);
			g.stroke(0xffffffff);
			g.line(cx, y + 3, cx, y + height - 4);
		}
		g.noClip();
		captionBelow(g);
		lockShade(g);
	}
}
