// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PGraphics;

/**
 * A round control: the value from min to max is shown as an angle from the start angle over
 * three quarters of a turn, and dragging points it at the mouse. It calls the sketch's method of
 * its name with a float. N tick marks divide the range into N steps.
 */
public class Knob extends Controller<Knob> {
	static final float SWEEP = PConstants.PI * 1.5f;

	float min;
	float max;
	float startAngle = PConstants.PI * 0.75f;
	int tickMarks;
	int tickMarkLength = 4;
	boolean showTickMarks;
	boolean snap;
	int dragDirection;

	Knob(ControlP5 cp5, String name, float min, float max, float value, int diameter) {
		super(cp5, name, diameter, diameter);
		this.min = min;
		this.max = max;
		apply(value);
	}

	public Knob setRange(float min, float max) {
		this.min = min;
		this.max = max;
		apply(value);
		return this;
	}

	public Knob setMax(float max) {
		this.max = max;
		apply(value);
		return this;
	}

	public Knob setStartAngle(float angle) {
		startAngle = angle;
		return this;
	}

	public Knob setNumberOfTickMarks(int count) {
		tickMarks = count;
		apply(value);
		return this;
	}

	public Knob setTickMarkLength(int length) {
		tickMarkLength = length;
		return this;
	}

	public Knob showTickMarks(boolean show) {
		showTickMarks = show;
		return this;
	}

	public Knob snapToTickMarks(boolean snap) {
		this.snap = snap;
		apply(value);
		return this;
	}

	/** Kept only; dragging always points the knob at the mouse. */
	public Knob setDragDirection(int direction) {
		dragDirection = direction;
		return this;
	}

	@Override
	void apply(float value) {
		value = PApplet.constrain(value, Math.min(min, max), Math.max(min, max));
		if (snap && tickMarks > 0 && max != min) {
			float step = (max - min) / tickMarks;
			value = min + Math.round((value - min) / step) * step;
		}
		this.value = value;
	}

	@Override
	void press(float mx, float my) {
		drag(mx, my);
	}

	@Override
	void drag(float mx, float my) {
		float angle = (float) Math.atan2(my - (y + height / 2f), mx - (x + width / 2f)) - startAngle;
		angle = ((angle % PConstants.TWO_PI) + PConstants.TWO_PI) % PConstants.TWO_PI;
		if (angle > SWEEP) {
			// In the gap: go to the nearer end.
			angle = angle > SWEEP + (PConstants.TWO_PI - SWEEP) / 2 ? 0 : SWEEP;
		}
		float before = value;
		apply(min + angle / SWEEP * (max - min));
		if (value != before) {
			broadcast();
		}
	}

	@Override
	void draw(PGraphics g) {
		float cx = x + width / 2f;
		float cy = y + height / 2f;
		float d = Math.min(width, height);
		float angle = startAngle + (max == min ? 0 : (value - min) / (max - min)) * SWEEP;
		g.noStroke();
		g.fill(colorBackground);
		g.ellipse(cx, cy, d, d);
		g.noFill();
		g.strokeWeight(3);
		g.stroke(hovered() && !locked ? colorActive : colorForeground);
		g.arc(cx, cy, d - 4, d - 4, startAngle, angle);
		g.strokeWeight(2);
		g.stroke(0xffffffff);
		g.line(cx, cy, cx + (float) Math.cos(angle) * d / 2, cy + (float) Math.sin(angle) * d / 2);
		g.strokeWeight(1);
		if (showTickMarks && tickMarks > 0) {
			g.stroke(0xc0ffffff);
			for (int i = 0; i <= tickMarks; i++) {
				float a = startAngle + SWEEP * i / tickMarks;
				float r = d / 2 + 2;
				g.line(cx + (float) Math.cos(a) * r, cy + (float) Math.sin(a) * r,
						cx + (float) Math.cos(a) * (r + tickMarkLength), cy + (float) Math.sin(a) * (r + tickMarkLength));
			}
		}
		captionBelow(g);
		if (locked) {
			g.noStroke();
			g.fill(0x90323232);
			g.ellipse(cx, cy, d, d);
		}
	}
}
