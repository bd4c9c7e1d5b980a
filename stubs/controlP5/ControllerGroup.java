// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

import processing.core.PGraphics;

/**
 * A container-like element: a tab, a radio button set or a text area. T is the subclass itself,
 * so the setters chain with its own type.
 */
public abstract class ControllerGroup<T> {
	final ControlP5 cp5;
	final String name;
	Tab tab;
	float x;
	float y;
	int width;
	int height;
	int id = -1;
	boolean open = true;
	final Label caption;

	ControllerGroup(ControlP5 cp5, String name, Tab tab, int width, int height) {
		this.cp5 = cp5;
		this.name = name;
		this.tab = tab;
		this.width = width;
		this.height = height;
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

	public T setLabel(String text) {
		caption.text = text;
		return me();
	}

	public Label getCaptionLabel() {
		return caption;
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

	public T moveTo(String tabName) {
		tab = cp5.getTab(tabName);
		return me();
	}

	/** Draws this group after the other groups. */
	public T bringToFront() {
		cp5.groups.remove(this);
		cp5.groups.add(this);
		return me();
	}

	public boolean isOpen() {
		return open;
	}

	// ---- for the subclasses and ControlP5 ----

	boolean inside(float mx, float my) {
		return mx >= x && mx < x + width && my >= y && my < y + height;
	}

	void press(float mx, float my) {
	}

	void wheel(int count) {
	}

	abstract void draw(PGraphics g);
}
