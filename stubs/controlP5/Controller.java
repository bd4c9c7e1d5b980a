// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

import java.util.ArrayList;
import java.util.List;

import processing.core.PConstants;
import processing.core.PGraphics;

/**
 * A single control on a tab. T is the subclass itself, so the setters chain with its own type.
 */
public abstract class Controller<T> {
	final ControlP5 cp5;
	final String name;
	Tab tab;
	float x;
	float y;
	int width;
	int height;
	int id = -1;
	float value;
	boolean visible = true;
	boolean locked;
	boolean broadcast = true;
	int colorBackground = ControlP5.BACKGROUND;
	int colorForeground = ControlP5.FOREGROUND;
	int colorActive = ControlP5.ACTIVE;
	ControlFont font;
	final Label caption;
	final List<CallbackListener> listeners = new ArrayList<>();

	Controller(ControlP5 cp5, String name, int width, int height) {
		this.cp5 = cp5;
		this.name = name;
		this.width = width;
		this.height = height;
		this.tab = cp5.defaultTab();
		this.caption = new Label(name);
	}

	@SuppressWarnings("unchecked")
	T me() {
		return (T) this;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public T setId(int id) {
		this.id = id;
		return me();
	}

	public T setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		return me();
	}

	public T setSize(int width, int height) {
		this.width = width;
		this.height = height;
		return me();
	}

	public T setWidth(int width) {
		this.width = width;
		return me();
	}

	public T setHeight(int height) {
		this.height = height;
		return me();
	}

	public T setLabel(String text) {
		caption.text = text;
		return me();
	}

	public T setCaptionLabel(String text) {
		caption.text = text;
		return me();
	}

	public Label getCaptionLabel() {
		return caption;
	}

	public T setLabelVisible(boolean visible) {
		caption.visible = visible;
		return me();
	}

	public T setColorBackground(int color) {
		colorBackground = color;
		return me();
	}

	public T setColorForeground(int color) {
		colorForeground = color;
		return me();
	}

	public T setColorActive(int color) {
		colorActive = color;
		return me();
	}

	public T setFont(ControlFont font) {
		this.font = font;
		caption.setFont(font);
		return me();
	}

	public T setLock(boolean locked) {
		this.locked = locked;
		return me();
	}

	public T show() {
		visible = true;
		return me();
	}

	public T hide() {
		visible = false;
		return me();
	}

	public boolean isVisible() {
		return visible;
	}

	public T moveTo(String tabName) {
		tab = cp5.getTab(tabName);
		return me();
	}

	public T setBroadcast(boolean broadcast) {
		this.broadcast = broadcast;
		return me();
	}

	public T addCallback(CallbackListener listener) {
		listeners.add(listener);
		return me();
	}

	/** Sets the value and, unless broadcasting is off, sends it to the sketch. */
	public T setValue(float value) {
		apply(value);
		broadcast();
		return me();
	}

	// ---- for the subclasses and ControlP5 ----

	void apply(float value) {
		this.value = value;
	}

	/** What the sketch method of this controller's name receives; null calls a no-arg method. */
	Object argument() {
		return value;
	}

	void broadcast() {
		if (broadcast) {
			cp5.send(this, argument());
		}
	}

	boolean inside(float mx, float my) {
		return mx >= x && mx < x + width && my >= y && my < y + height;
	}

	/** True while the controller must be drawn and hit above the others (an open list). */
	boolean onTop() {
		return false;
	}

	void press(float mx, float my) {
	}

	void drag(float mx, float my) {
	}

	void release(float mx, float my) {
	}

	void wheel(int count) {
	}

	abstract void draw(PGraphics g);

	boolean hovered() {
		return cp5.hovered == this;
	}

	void box(PGraphics g, int fill) {
		g.noStroke();
		g.fill(fill);
		g.rect(x, y, width, height);
	}

	void outline(PGraphics g, int color) {
		g.noFill();
		g.stroke(color);
		g.rect(x, y, width - 1, height - 1);
	}

	/** Greys a locked controller out. */
	void lockShade(PGraphics g) {
		if (locked) {
			g.noStroke();
			g.fill(0x90323232);
			g.rect(x, y, width, height);
		}
	}

	void captionBelow(PGraphics g) {
		g.textAlign(PConstants.LEFT, PConstants.TOP);
		caption.draw(g, x, y + height + 4);
	}
}
