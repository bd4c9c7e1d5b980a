import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import processing.core.PApplet;

/**
 * Starts the sketch once for all tests, as main starts it, and runs test steps on the sketch's
 * animation thread between two frames, where the UI library calls the sketch's handlers too.
 */
public class SketchHarness {

  static Display_Builder_4 sketch;
  static final ConcurrentLinkedQueue<Runnable> steps = new ConcurrentLinkedQueue<Runnable>();

  public static synchronized Display_Builder_4 sketch() throws Exception {
    if (sketch == null) {
      sketch = new Display_Builder_4();
      PApplet.runSketch(new String[] { "Display_Builder_4" }, sketch);
      long end = System.currentTimeMillis() + 60000;
      while (!sketch.ui.ready) {
        if (System.currentTimeMillis() > end) throw new IllegalStateException("sketch did not start");
        Thread.sleep(100);
      }
      sketch.registerMethod("pre", new SketchHarness());
    }
    return sketch;
  }

  /** Called by the sketch before each frame: one step a frame, so the frame's draw() runs between two steps. */
  public void pre() {
    Runnable step = steps.poll();
    if (step != null) step.run();
  }

  /** Runs a step on the animation thread and waits for it; its exception is thrown here. */
  public static void run(Runnable step) throws Exception {
    sketch();
    CompletableFuture<Void> done = new CompletableFuture<Void>();
    steps.add(() -> {
      try {
        step.run();
        done.complete(null);
      } catch (Throwable t) {
        done.completeExceptionally(t);
      }
    });
    done.get(60, TimeUnit.SECONDS);
  }

  /** Back to the default project, as the reset button does. */
  public static void reset() throws Exception {
    run(() -> sketch.button_project_reset());
  }

  /** The text on the system clipboard. */
  static String clipboard_text() throws Exception {
    return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
  }

  static File temp_folder() throws Exception {
    return Files.createTempDirectory("displaybuilder").toFile();
  }
}
