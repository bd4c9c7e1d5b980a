// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

/** Receives hover (6 enter, 7 leave) and colour wheel (100 pick, 2 release) actions. */
public interface CallbackListener {
	void controlEvent(CallbackEvent theEvent);
}
