/*
 * Checks the state right after start: a 1280 by 720 window, one display group of three 1920 by
 * 1080 displays, one stage tier, a horizontal grid size of 1000 and some export formats.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import controlP5.Tab;
import org.junit.jupiter.api.Test;

/** Job 1: the sketch starts with its UI and the default project. */
public class StartTest {

  @Test
  public void start_loads_default_project_and_ui() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    // The checks run as one step on the animation thread, between two frames, and
    // SketchHarness.run throws any failed assertion on the test thread.
    SketchHarness.run(() -> {
      assertEquals(1280, s.width);
      assertEquals(720, s.height);
      assertEquals(1, s.project.display_groups.size());
      Display_Builder_4.DisplayGroup group = s.project.display_groups.get(0);
      assertEquals(3, group.displays.size());
      assertEquals(1920, (int) group.display_resolution.x);
      assertEquals(1080, (int) group.display_resolution.y);
      assertEquals(1, s.project.stage_tiers.size());
      assertEquals(1000, s.project.pref_ui_grid_size_h);
      assertEquals(s.project.export_format_list.size() > 0, true);
      assertEquals(7, s.ui_elements.tab_name_labels.length);
      for (int i = 0; i < 7; i++) {
        // Each of the seven tabs named in tab_name_labels must carry its row index as its
        // ControlP5 id.
        assertEquals(i, s.ui_elements.controls.getTab(s.ui_elements.tab_name_labels[i][0]).getId());
      }
      assertNotNull(s.ui_elements.controls.get(controlP5.Button.class, "button_link_homepage"));
    });
  }
}
