// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

/** A group whose events reach the sketch's controlEvent as group events (see RadioButton). */
public abstract class ControlGroup<T> extends ControllerGroup<T> {

	ControlGroup(ControlP5 cp5, String name, int width, int height) {
		super(cp5, name, cp5.defaultTab(), width, height);
	}
}
