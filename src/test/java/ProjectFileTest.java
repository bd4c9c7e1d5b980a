/*
 * Tests saving a project to XML, loading it back in overwrite and append modes, importing an OBJ
 * file as a projection surface, refusing unusable files, and resetting to the default project.
 * Every test gets the shared sketch from SketchHarness and resets it first, and all sketch access
 * goes through SketchHarness.run. A file passed to check_project_file is read by a later draw(),
 * so its effects are checked in a separate run block. The append and OBJ tests undo their mode
 * changes in finally blocks so that later tests start from defaults.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import processing.core.PVector;

/** Jobs 6-8: save, load (overwrite, append, OBJ surface) and reset the project. */
public class ProjectFileTest {

  /** Two groups on two tiers with two guides and per-display colours, saved to a temp folder. */
  static File save_two_group_project(Display_Builder_4 s, int[] colours) throws Exception {
    File dir = SketchHarness.temp_folder();
    SketchHarness.run(() -> {
      s.menu_display_colour_options(3); // one colour per display
      s.button_display_group_add();
      // The menu index depends on list order: with the order inverted and, say, 10 presets, LED1's
      // id 0 is shown at index 10 - 1 - 0 = 9.
      int led1 = s.project.resolutions_lookup.get("LED1"); // a preset id of 0, on an added group
      s.menu_resolution_presets(s.project.pref_resolution_list_order_invert ? s.project.resolutions_list.size() - 1 - led1 : led1);
      s.button_stagetier_add();
      s.menu_stagetiers(1); // moves group 2 to tier 2
      s.button_surface_mode(); // a user-set surface, 2500 px high
      s.textfield_projection_surface_v_px("2500");
      s.button_guide_line_add();
      s.textfield_guide_position_x("500");
      s.button_guide_line_add();
      s.textfield_guide_position_y("700");
      // Taken before saving, so the check after loading proves that each display's own colour was
      // written and read back.
      for (int i = 0; i < 3; i++) colours[i] = s.project.display_groups.get(0).displays.get(i).outline_colour;
      s.project_save_folder_selected(dir);
    });
    // The save names the file from the project name with spaces turned to hyphens, then the
    // current date string and a fixed suffix, so the test rebuilds that name to find it.
    File saved = new File(dir, s.project.pref_project_name.replace(' ', '-') + "-" + s.get_current_date_string() + "-displaybuilder.xml");
    assertTrue(saved.isFile(), saved + " in " + java.util.List.of(dir.list()));
    return saved;
  }

  @Test
  public void saved_project_loads_back_and_appends() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    int[] colours = new int[3];
    File saved = save_two_group_project(s, colours);
    // Copied before the reset so the expected bounds cannot be changed by the reset or the load.
    int[] surface = s.project.pref_target_surface_bounds.clone();
    SketchHarness.reset();
    SketchHarness.run(() -> s.check_project_file(saved));
    SketchHarness.run(() -> { // draw() has loaded it in between
      assertEquals(2, s.project.display_groups.size());
      assertEquals(2, s.project.stage_tiers.size());
      assertEquals(1, s.project.display_groups.get(1).stagetier_id);
      assertEquals("LED1", s.project.display_groups.get(1).resolution.name);
      assertEquals(1, s.project.pref_projection_surface_mode);
      assertArrayEquals(surface, s.project.pref_target_surface_bounds);
      Display_Builder_4.DisplayGroup group = s.project.display_groups.get(0);
      assertEquals(3, group.displays.size());
      assertEquals(2, group.displays.get(2).display_col);
      for (int i = 0; i < 3; i++) assertEquals(colours[i], group.displays.get(i).outline_colour);
      assertEquals(2, s.project.guides.size());
      assertEquals(500, s.project.guides.get(0).get_position().x, 0.5f);
      // The first guide had only its x set and loads with orientation 0; the second had its y set
      // and loads with orientation 1.
      assertEquals(0, s.project.guides.get(0).orientation_get());
      assertEquals(700, s.project.guides.get(1).get_position().y, 0.5f);
      assertEquals(1, s.project.guides.get(1).orientation_get());
      // This button toggles between the two load modes, so the finally block below presses it once
      // more to get back.
      s.button_project_load_mode(); // APPEND
      s.check_project_file(saved);
    });
    try {
      SketchHarness.run(() -> {
        // Appending the same file doubles everything: 2 groups become 4, 2 guides become 4, and 3
        // + 1 displays become 8.
        assertEquals(4, s.project.display_groups.size());
        assertEquals(4, s.project.guides.size());
        assertEquals(8, s.project.display_count_total_get());
      });
    } finally {
      SketchHarness.run(() -> s.button_project_load_mode()); // back to OVERWRITE
    }
  }

  @Test
  public void obj_surface_places_group_and_adds_guides() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    File dir = SketchHarness.temp_folder();
    File obj = new File(dir, "surface.obj");
    // Four vertices span x from -1 to 2 (3 m) and y from -0.5 to 1.5 (2 m), and the vt and f lines
    // must not change the bounds.
    Files.writeString(obj.toPath(), "o s\nv -1.0 -0.5 0\nv 2.0 -0.5 0\nv -1.0 1.5 0\nv 2.0 1.5 0\nvt 0 0\nf 1 2 3\n");
    File one_vertex = new File(dir, "point.obj");
    // A single vertex spans no width or height, so no surface or guides are made from it.
    Files.writeString(one_vertex.toPath(), "v 1.0 1.0 0\n");
    File flat = new File(dir, "flat.obj");
    Files.writeString(flat.toPath(), "v 1.0 -0.5 0\nv 1.0 1.5 0\n");
    try {
      SketchHarness.run(() -> {
        s.check_project_file(one_vertex);
        assertEquals(0, s.project.guides.size());
        s.check_project_file(flat); // zero width: refused, the UI stays usable
        assertEquals(0, s.project.guides.size());
        assertTrue(s.ui.active);
        s.check_project_file(obj);
        // 2 m of surface height on a 1080 px display: 540 px per metre
        assertArrayEquals(new int[] { -810, 1080, 270, -540 }, s.project.pref_target_surface_bounds);
        assertEquals(1, s.project.pref_projection_surface_mode);
        int[] group_bounds = s.project.current_displaygroup.projection_surface_bounds_get();
        assertEquals(-810, group_bounds[0]); // group placed at the surface's top left
        assertEquals(-540, group_bounds[3]);
        // One guide is added for each edge of the imported surface.
        assertEquals(4, s.project.guides.size());
        assertEquals(new PVector(-540, -540), s.project.guides.get(3).get_position());
        assertEquals(0, s.project.guides.get(3).orientation_get());
      });
    } finally {
      // Surface mode is set back by hand as well as by the reset, so the shared sketch does not
      // carry the imported surface into later tests.
      SketchHarness.run(() -> s.project.pref_projection_surface_mode = 0);
      SketchHarness.reset();
    }
  }

  @Test
  public void wrong_file_type_is_refused() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    File text = new File(SketchHarness.temp_folder(), "notes.txt");
    // The content looks like a project file, so only the .txt extension can cause the refusal.
    Files.writeString(text.toPath(), "<display_builder_project/>");
    SketchHarness.run(() -> {
      s.button_display_group_add();
      s.check_project_file(text);
      s.check_project_file(null); // dialog cancelled
    });
    SketchHarness.run(() -> {
      // Nothing is queued for draw() to load, and the two groups (the default one plus the added
      // one) remain.
      assertFalse(s.project.process_project_file);
      assertEquals(2, s.project.display_groups.size());
    });
  }

  @Test
  public void reset_returns_to_default_project() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    SketchHarness.run(() -> {
      s.button_display_group_add();
      s.button_stagetier_add();
      s.button_guide_line_add();
      s.textfield_project_name("Temp Project");
      s.button_surface_mode(); // USER SET
      int stroke = s.ui.colours.get("display_stroke");
      // Changed here so that the reset has a UI colour to restore.
      s.ui.colours.set("display_stroke", 0xFF123456);
      s.button_project_reset();
      assertEquals("WO displays", s.project.pref_project_name);
      assertEquals(0, s.project.pref_projection_surface_mode);
      assertEquals(stroke, s.ui.colours.get("display_stroke"));
      assertEquals(1, s.project.display_groups.size());
      assertEquals(3, s.project.display_groups.get(0).displays.size());
      assertEquals(1, s.project.stage_tiers.size());
      assertEquals(0, s.project.guides.size());
      // The default project has one group of 3 displays with one player each.
      assertEquals(3, s.project.player_count_get_total());
      assertEquals(3, s.project.display_count_total_get());
    });
  }
}
