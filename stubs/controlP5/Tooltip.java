// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

/** Keeps the tooltip settings; the sketch shows its own tooltips through callbacks. */
public class Tooltip {
	long delay;
	float offsetX;
	float offsetY;

	Tooltip() {
	}

	public Tooltip setDelay(long delay) {
		this.delay = delay;
		return this;
	}

	public Tooltip setPositionOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
		return this;
	}
}
