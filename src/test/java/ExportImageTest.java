/*
 * Checks the image and OBJ files that an export writes: pixel-grid, physical-grid, colour-bar,
 * greyscale and warping-grid PNGs, their names and sizes, and chosen pixel colours. It also covers
 * the 20 % images written when full size is too big. Each test sets up displays and export toggles
 * through the sketch inside SketchHarness.run, exports into a temporary folder and reads the
 * results with ImageIO. finally blocks turn the toggles back to pixel grid only. One test checks
 * how the grid cell size and marker interval convert between units.
 */
import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import controlP5.ControlP5;
import controlP5.ScrollableList;
import controlP5.Toggle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

/** Job 5: the Export tab's image toggles and grid options, then Export files. */
public class ExportImageTest {

  /**
   * Asserts the file exists before reading it. The message lists the folder, so a wrong name shows
   * what was written instead.
   */
  static BufferedImage image(File dir, String name) throws Exception {
    File file = new File(dir, name);
    assertTrue(file.isFile(), name + " in " + List.of(dir.list()));
    return ImageIO.read(file);
  }

  /**
   * Sets the three image-export toggles through their controls, as clicks would.
   */
  static void toggles(ControlP5 c, boolean pixel, boolean physical, boolean bars) {
    c.get(Toggle.class, "toggle_export_pixel_grid").setValue(pixel);
    c.get(Toggle.class, "toggle_export_physical_grid").setValue(physical);
    c.get(Toggle.class, "toggle_export_colourbars").setValue(bars);
  }

  @Test
  public void export_writes_grid_bar_and_obj_images() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    File dir = SketchHarness.temp_folder();
    ControlP5 c = s.ui_elements.controls;
    int format = s.project.pref_export_format_id;
    try {
      SketchHarness.run(() -> {
        s.textfield_display_width_physical("2"); // 1920 px = 2 m, so 960 px per metre
        // The added group has a single 1920 px display.
        s.button_display_group_add();
        s.toggle_view_ui_grid_physical(true);
        toggles(c, true, true, true);
        c.get(ScrollableList.class, "menu_export_format").setValue(4); // D3
        s.export_folder_selected(dir);
      });
      String name = s.project.pref_project_name.replace(' ', '-');
      // Group 1 is three 1920 px displays overlapping by 384 px: 3 x 1920 - 2 x 384 = 4992.
      BufferedImage group_1 = image(dir, name + "-group-1-pixel-grid-4992x1080.png");
      assertEquals(4992, group_1.getWidth());
      assertEquals(1080, group_1.getHeight());
      assertEquals(1920, image(dir, name + "-group-2-pixel-grid-1920x1080.png").getWidth());
      processing.core.PVector surface = s.project.surface_dimensions_get("project");
      // The physical-grid name uses the project surface size, rounded to whole numbers.
      image(dir, name + "-physical-grid-" + Math.round(surface.x) + "x" + Math.round(surface.y) + ".png");
      BufferedImage bars = image(dir, "display-colourbars-709-1920x1080.png");
      assertEquals(0xffffffff, bars.getRGB(10, 10));
      assertEquals(0xffffff00, bars.getRGB(10, 200)); // second bar: yellow
      assertEquals(0xffdbdbdb, image(dir, "display-greyscale-bars-1920x1080.png").getRGB(10, 200));
      // The OBJ file is named after the project, the group and the date.
      Path obj = new File(dir, name + "-Display-Group-1-" + s.get_current_date_string() + ".obj").toPath();
      List<String> vertices = Files.readAllLines(obj).stream().filter(l -> l.startsWith("v ")).toList();
      assertEquals(4, vertices.size());
      // The first two vertices lie on the left and right edges, and their x values are in metres.
      float left = Float.parseFloat(vertices.get(0).split(" ")[1]);
      float right = Float.parseFloat(vertices.get(1).split(" ")[1]);
      assertEquals(5.2f, right - left, 0.001f); // 4992 px at 960 px per metre
    } finally {
      SketchHarness.run(() -> {
        // Leaves pixel grid on and the other image toggles off, then restores the format.
        toggles(c, true, false, false);
        s.project.export_format_set(format);
      });
    }
  }

  @Test
  public void grid_unit_change_converts_cells_and_markers() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    SketchHarness.run(() -> {
      ScrollableList unit = s.ui_elements.controls.get(ScrollableList.class, "menu_export_grid_unit");
      unit.setValue(1);
      // Sets the grid cell to 48 px and the marker interval to 960 px, both in unit 1.
      s.textfield_lineup_grid_size("48");
      s.textfield_lineup_marker_interval("960");
      // A non-numeric size throws NumberFormatException and leaves the cell size at 48.
      assertThrows(NumberFormatException.class, () -> s.textfield_lineup_grid_size("abc"));
      assertEquals(48, s.project.pref_export_grid_cell_size);
      // In unit 2 the cell size becomes 4992 / 48 = 104 cells, and the marker interval becomes 960
      // / 48 = 20 cells.
      unit.setValue(2); // 4992 px wide: 104 cells of 48 px, a marker every 20 cells
      assertEquals(104, s.project.pref_export_grid_cell_size);
      assertEquals(20, s.project.pref_export_grid_marker_interval);
      // Switching back converts both values to their pixel sizes again.
      unit.setValue(1);
      assertEquals(48, s.project.pref_export_grid_cell_size);
      assertEquals(960, s.project.pref_export_grid_marker_interval);
      // 4992 = 2^7 x 3 x 13 and 1080 = 2^3 x 3^3 x 5, so the common factor is 2^3 x 3 = 24.
      s.button_export_lineup_grid_fit_squares(); // highest common factor of 4992 and 1080
      assertEquals(24, s.project.pref_export_grid_cell_size);
      // Ends with 50 and 1000 typed in, not the values left by the steps above.
      s.textfield_lineup_grid_size("50");
      s.textfield_lineup_marker_interval("1000");
    });
  }

  @Test
  public void project_file_turns_on_warping_grid_export() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    File dir = SketchHarness.temp_folder();
    File project = new File(dir, "warp.xml");
    // Copies the bundled default project and adds the warping-grid setting before the colours
    // element.
    String xml = Files.readString(Path.of("src/main/resources/data/default_project.xml"));
    Files.writeString(project.toPath(), xml.replace("<ui_colours>",
        "<setting id=\"export_warping_grid\">true</setting><ui_colours>"));
    try {
      SketchHarness.run(() -> s.check_project_file(project)); // loaded by the next draw()
      // A separate run call, so the project file has been loaded before the export starts.
      SketchHarness.run(() -> s.export_folder_selected(dir));
      BufferedImage warp = image(dir, "display-warping-grid-1920x1080.png");
      assertEquals(1080, warp.getHeight());
    } finally {
      // Turns warping-grid export off again.
      SketchHarness.run(() -> s.toggle_export_warping_grid(false));
      SketchHarness.reset();
    }
  }

  /**
   * Counts the pixels that exactly match one ARGB value in the half-open box from x0, y0 to x1,
   * y1.
   */
  static int count(BufferedImage image, int rgb, int x0, int y0, int x1, int y1) {
    int n = 0;
    for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++) if (image.getRGB(x, y) == rgb) n++;
    return n;
  }

  @Test
  public void export_scaled_down_draws_every_element_to_the_image_scale() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    File dir = SketchHarness.temp_folder();
    ControlP5 c = s.ui_elements.controls;
    try {
      SketchHarness.run(() -> {
        // Two by two displays of 16000 x 9000 with 384 px overlaps both ways. The group is 2 x
        // 16000 - 384 = 31616 wide and 2 x 9000 - 384 = 17616 high.
        s.textfield_display_count_h("2");
        s.textfield_display_count_v("2");
        s.textfield_softedge_v_px("384");
        s.textfield_display_width_resolution("16000"); // 16000x9000 displays, 384 px overlaps
        s.button_guide_line_add();
        // Places the guide 5 x 1015 = 5075 px right of the group's left edge, which is column 1015
        // at 20 %.
        s.textfield_guide_position_x("" + (s.project.current_displaygroup.projection_surface_bounds[3] + 5 * 1015));
        s.button_display_group_add(); // one display, no softedge: the simple logo
        // 30900 px wide gives a group of 30900 x 17382. Its colour bars at 20 % are 6180 x 3476.
        s.textfield_display_width_resolution("30900");
        toggles(c, true, false, true);
        s.export_folder_selected(dir); // too big for memory: images at 20 %
      });
      String name = s.project.pref_project_name.replace(' ', '-');
      BufferedImage grid = image(dir, name + "-group-1-pixel-grid-31616x17616-20pc.png");
      BufferedImage logo = image(dir, name + "-group-2-pixel-grid-30900x17382-20pc.png");
      BufferedImage bars = image(dir, "display-colourbars-709-6180x3476.png");
      int w = grid.getWidth(), h = grid.getHeight();
      // At 20 %, columns 3160 to 3162 bracket x = 3161.6, and rows 1760 to 1762 bracket y =
      // 1761.6.
      assertAll( // dashed overlap centrelines at (16000 - 192) / 5 and (192 + 8616) / 5 run to the far edges
          () -> assertTrue(count(grid, 0xff969696, 3160, h / 2, 3163, h) > h / 16),
          () -> assertTrue(count(grid, 0xffd4d4d4, w / 2, 1760, w, 1763) > w / 8), // drawn once per column
          () -> assertTrue(count(grid, 0xff64c8c8, 1015, 0, 1016, h) > h * 0.9), // guide 5075 px into the group
          () -> assertTrue(count(logo, 0xffb4b4b4, 0, logo.getHeight() / 2, logo.getWidth(), logo.getHeight() * 3 / 4) > 50000),
          () -> assertEquals(0xff000000, bars.getRGB(10, bars.getHeight() - 1))); // last bar: black
    } finally {
      // Leaves pixel grid on and the other image toggles off.
      SketchHarness.run(() -> toggles(c, true, false, false));
      SketchHarness.reset();
    }
  }
}
