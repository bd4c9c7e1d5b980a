import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PVector;
import processing.data.XML;

/**
 * Sketch that holds the project state and UI, writes the project preferences XML and renders
 * reference-bar test images.
 */
public class Display_Builder_4 extends PApplet {

  Project project = new Project();
  UI ui = new UI();


  class DisplayResolution {
    int id;
    String name;
    PVector pixel_count;
    int grid_cols;
    int grid_rows;
    float aspect_ratio;

    /**
     * The id comes from get_resolution_uid(), and the constructor also registers name -> id in
     * project.resolutions_lookup, so merely creating a resolution makes it findable by name.
     */
    DisplayResolution(String rname, int rwidth, int rheight, int rcols, int rrows) {
      this.id = get_resolution_uid();
      this.name = rname;
      this.pixel_count = new PVector(rwidth, rheight);
      this.grid_cols = rcols;
      this.grid_rows = rrows;
      // Derived from the raw pixel sizes, not from the grid columns and rows.
      this.aspect_ratio = calculate_aspect_ratio(rwidth, rheight);
      project.resolutions_lookup.set(this.name, this.id);
    }
  }


  /**
   * Bundles a success flag, a number and a text; create_display_reference_bars fills them with
   * true, the export scale and the saved file path.
   */
  class MixedInputResult {
    /**
     * Boxed Boolean, so it can also hold null besides true and false.
     */
    Boolean status;
    float value;
    String text;

    MixedInputResult(Boolean new_status, float new_value, String new_text) {
      this.status = new_status;
      this.value = new_value;
      this.text = new_text;
    }
  }


  ////////// Project preferences XML


  public XML generate_project_xml() {
    // Builds a new tree on every call; each preference is a "setting" child with id, type and
    // description attributes and its value as text content.
    XML xml_project_preferences = new XML("project_preferences");
    XML xml_pref;

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "resolution_list_order_invert");
    xml_pref.setString("type", "boolean");
    xml_pref.setString("description", "Invert order of Display Resolutions menu");
    xml_pref.setContent(get_boolean_as_string(project.pref_resolution_list_order_invert));

    xml_pref = xml_project_preferences.addChild("setting");
    // The default resolution is looked up with default_resolution_id as the key, and its pixel
    // sizes are written as rounded ints, e.g. 1920.0 becomes 1920.
    DisplayResolution resolution = project.resolutions_list.get(project.default_resolution_id);
    xml_pref.setString("id", "display_default_resolution");
    xml_pref.setString("type", "mixed");
    xml_pref.setString("description", "Default display resolution");
    xml_pref.setInt("width_px", round(resolution.pixel_count.x));
    xml_pref.setInt("height_px", round(resolution.pixel_count.y));
    // The physical sizes are always written as "0.0", whatever the resolution holds.
    xml_pref.setString("width_physical", "0.0");
    xml_pref.setString("height_physical", "0.0");
    xml_pref.setContent(resolution.name);

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "projection_surface_mode");
    xml_pref.setString("description", "Calculation method for projection surface");
    xml_pref.setString("type", "string");
    // Mode 0 is saved as "automatic"; every other value is saved as "fixed".
    if (project.pref_projection_surface_mode == 0) {
      xml_pref.setContent("automatic");
    } else {
      xml_pref.setContent("fixed");
    }

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "projection_surface_width");
    xml_pref.setString("description", "Horizontal pixel size of projection surface");
    xml_pref.setString("type", "integer");
    // The surface width and height are always written as 0 here.
    xml_pref.setContent(Integer.toString(0));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "projection_surface_height");
    xml_pref.setString("description", "Vertical pixel size of projection surface");
    xml_pref.setString("type", "integer");
    xml_pref.setContent(Integer.toString(0));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_display_scale");
    xml_pref.setString("description", "Default scale value");
    xml_pref.setString("type", "float");
    // The scale is rounded to an int before it is written, so 1.6 is stored as "2" even though the
    // type says float.
    xml_pref.setContent(Integer.toString(round(ui.viewport_scale)));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_scale_auto");
    xml_pref.setString("description", "Automatically scale UI to fit displays");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_ui_scale_auto));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_show_display_info_crop");
    xml_pref.setString("description", "Show Display crop values in overlay");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_ui_show_display_info_crop));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_show_mouse_coords_overlay");
    xml_pref.setString("description", "Show/Hide Mouse position overlay");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_ui_show_mouse_coords_overlay));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_show_display_spacing");
    xml_pref.setString("description", "Show/Hide display spacing overlay");
    xml_pref.setString("type", "boolean");
    // The id differs from the field name (overlay_display_spacing); the id is the key that goes
    // into the file.
    xml_pref.setContent(get_boolean_as_string(project.pref_ui_show_overlay_display_spacing));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_show_parent_links_overlay");
    xml_pref.setString("description", "Show/Hide links betwen DisplayGroups when parented");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_ui_show_parent_links));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_toggle_show_layout_grid");
    xml_pref.setString("description", "Show layout grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_ui_toggle_show_layout_grid));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_grid_size_h");
    xml_pref.setString("description", "Layout grid size horizontal");
    xml_pref.setString("type", "integer");
    xml_pref.setContent(Integer.toString(project.pref_ui_grid_size_h));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_grid_size_v");
    xml_pref.setString("description", "Layout grid size vertical");
    xml_pref.setString("type", "integer");
    xml_pref.setContent(Integer.toString(project.pref_ui_grid_size_v));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_physical_grid_alignment");
    xml_pref.setString("description", "Physical grid alignment ID.");
    xml_pref.setString("type", "integer");
    xml_pref.setContent(Integer.toString(project.physical_grid.alignment_id_get()));

    PVector physical_grid_origin_offsets = project.physical_grid.origins_offset_get();
    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_physical_grid_offset_x");
    xml_pref.setString("description", "Physical grid horizontal offset");
    xml_pref.setString("type", "float");
    // Float.toString keeps the fraction, e.g. an offset of 12.5 is written as "12.5".
    xml_pref.setContent(Float.toString(physical_grid_origin_offsets.x));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_physical_grid_offset_y");
    xml_pref.setString("description", "Physical grid vertical offset");
    xml_pref.setString("type", "float");
    xml_pref.setContent(Float.toString(physical_grid_origin_offsets.y));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_toggle_show_physical_grid");
    xml_pref.setString("description", "Show physical grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.physical_grid.visibility_get()));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_format");
    xml_pref.setString("description", "Id of selected export format");
    xml_pref.setString("type", "integer");
    xml_pref.setContent(Integer.toString(project.pref_export_format_id));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_filepath");
    xml_pref.setString("description", "Export filepath");
    xml_pref.setString("type", "string");
    xml_pref.setContent(project.pref_export_filepath);

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_filename_base");
    xml_pref.setString("description", "Prefix for filenames");
    xml_pref.setString("type", "string");
    // The id is export_filename_base, but its value comes from the project name.
    xml_pref.setContent(project.pref_project_name);

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_display_data");
    xml_pref.setString("description", "Export Display data");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_display_data));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_pixel_grid");
    xml_pref.setString("description", "Generate master alignment grid image");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_pixel_grid));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_physical_grid");
    xml_pref.setString("description", "Generate physical grid reference image");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_physical_grid));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_warping_grid");
    xml_pref.setString("description", "Generate warping grid image");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_warping_grid));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_colourbars");
    xml_pref.setString("description", "Generate colour bars image");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_colourbars));

    // Grid layout options:
    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_grid_cell_unit");
    xml_pref.setString("description", "Id of units for grid image exports");
    xml_pref.setString("type", "integer");
    xml_pref.setContent(Integer.toString(project.pref_export_grid_cell_unit));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_grid_cell_size");
    xml_pref.setString("description", "Cell size for grid image exports");
    xml_pref.setString("type", "integer");
    xml_pref.setContent(Integer.toString(project.pref_export_grid_cell_size));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_grid_crosshatch_show");
    xml_pref.setString("description", "Show crosshatch pattern on alignment grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_grid_crosshatch_show));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_grid_marker_interval");
    xml_pref.setString("description", "Marker interval for grid image exports");
    xml_pref.setString("type", "integer");
    xml_pref.setContent(Integer.toString(project.pref_export_grid_marker_interval));

    // Grid colours:
    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_grid_use_display_colours");
    xml_pref.setString("description", "Use Display colour preferences in alignment grid image");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_grid_use_display_colours));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_grid_use_grid_colour");
    xml_pref.setString("description", "Use user-selected Grid colour in alignment image");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_grid_use_grid_colour));

    // Alignment image options:
    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_grid_show_alignment");
    xml_pref.setString("description", "Include layout grid lines in alignment image");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_grid_show_alignment));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_invert_grid_colour");
    xml_pref.setString("description", "Invert alignment grid colours");
    xml_pref.setString("type", "boolean");
    // The id and the field name differ in word order; the id is what the file holds.
    xml_pref.setContent(get_boolean_as_string(project.pref_export_grid_invert_colour));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_grid_show_markers");
    xml_pref.setString("description", "Show interval markers on alignment grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_grid_show_markers));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_show_column_row_numbers");
    xml_pref.setString("description", "Show Display column & row numbers on alignment grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_show_column_row_numbers));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_show_display_coordinates");
    xml_pref.setString("description", "Show Display pixel coordinates on alignment grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_show_display_coordinates));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_show_display_id");
    xml_pref.setString("description", "Show Display ID on alignment grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_show_display_id));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_show_displaygroup_id");
    xml_pref.setString("description", "Show DisplayGroup ID on alignment grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_show_displaygroup_id));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_show_displaygroup_name");
    xml_pref.setString("description", "Show DisplayGroup Name on alignment grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_show_displaygroup_name));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_show_softedge_text");
    xml_pref.setString("description", "Show Softedge text overlay on alignment grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_show_softedge_text));

    // UI colours.

    XML xml_project_colours = xml_project_preferences.addChild("ui_colours");
    // One colour element per named UI colour, each split into its four 8-bit channels.
    for (String colour_name : ui.colours.keys()) {
      int colour_values = ui.colours.get(colour_name);
      XML xml_colour = xml_project_colours.addChild("colour");
      xml_colour.setString("id", colour_name);
      // The int is packed as ARGB; the mask keeps only the low 8 bits, which also drops the sign
      // bits that >> copies in for alpha. Example: 0xFF336699 gives a=255, r=51, g=102, b=153.
      xml_colour.setInt("a", (colour_values >> 24) & 0x0FF);
      xml_colour.setInt("r", (colour_values >> 16) & 0x0FF);
      xml_colour.setInt("g", (colour_values >> 8) & 0x0FF);
      xml_colour.setInt("b", colour_values & 0x0FF);
    }

    // Resolution info.

    xml_pref = xml_project_preferences.addChild("info");
    // Written as "info" rather than "setting" elements; they record the screen and window size at
    // save time.
    xml_pref.setString("id", "display_resolution");
    xml_pref.setString("description", "Display resolution data");
    xml_pref.setInt("display_width_px", displayWidth);
    xml_pref.setInt("display_height_px", displayHeight);
    xml_pref.setInt("display_density", displayDensity());

    xml_pref = xml_project_preferences.addChild("info");
    xml_pref.setString("id", "app_resolution");
    xml_pref.setString("description", "App resolution data");
    xml_pref.setInt("app_width_px", width);
    xml_pref.setInt("app_height_px", height);

    return xml_project_preferences;
  }

  /**
   * Renders stacked horizontal bars for "greyscale", "colour601" or "colour709" and saves them as
   * a PNG. It returns null when the scale is not positive or the save fails.
   */
  public MixedInputResult create_display_reference_bars(String bars_type) {
    float export_scale = get_max_image_scale(round(project.current_displaygroup.display_resolution.x), round(project.current_displaygroup.display_resolution.y));
    // A scale of 0 or less from get_max_image_scale means the scaled image would not fit in
    // memory, so nothing is drawn.
    if (export_scale > 0) {
      // Output size is the display resolution times the scale, rounded; e.g. 1920x1080 at 0.5
      // gives 960x540.
      int res_width = round(project.current_displaygroup.display_resolution.x * export_scale);
      int res_height = round(project.current_displaygroup.display_resolution.y * export_scale);

      int color_fg = color(255, 255, 255, 255);
      color(255, 255, 255, 110);


      // An unrecognised bars_type leaves this empty: no bars are drawn and the file name is only
      // the size part.
      int[] bar_colours = {};
      String image_filename = "";
      if (bars_type.equals("greyscale")) {
        int grey_bars_count = 8;
        bar_colours = new int[grey_bars_count];
        int grey_value;
        // 256 / 7 is integer division, giving 36 before the float conversion, so the steps are
        // whole numbers.
        float greyscale_step = 256 / (grey_bars_count - 1);
        for (int gr = 0; gr < grey_bars_count; gr++) {
          // The bars run 256, 220, 184, 148, 112, 76, 40, 4, brightest first. color() limits the
          // first value to 255 under the default 0-255 range.
          grey_value = 256 - round(greyscale_step * gr);
          int colour_bar_rgb = color(grey_value, grey_value, grey_value);
          bar_colours[gr] = colour_bar_rgb;
        }
        image_filename = "display-greyscale-bars";
      }

      if (bars_type.equals("colour601")) {
        bar_colours = new int[8];
        bar_colours[0] = color(180, 180, 180); //  grey 75%
        bar_colours[1] = color(180, 180, 16); //  yellow 75%
        bar_colours[2] = color(16, 180, 180); //  cyan 75%
        bar_colours[3] = color(16, 180, 16); //  green 75%
        bar_colours[4] = color(180, 16, 180); //  magenta 75%
        bar_colours[5] = color(180, 16, 16); //  red 75%
        bar_colours[6] = color(16, 16, 180); //  blue 75%
        bar_colours[7] = color(16, 16, 16); //  black
        image_filename = "display-colourbars-601";
      }

      if (bars_type.equals("colour709")) {
        bar_colours = new int[8];
        bar_colours[0] = color(255, 255, 255); //  white 100%
        bar_colours[1] = color(255, 255, 0); //  yellow 100%
        bar_colours[2] = color(0, 255, 255); //  cyan 100%
        bar_colours[3] = color(0, 255, 0); //  green 100%
        bar_colours[4] = color(255, 0, 255); //  magenta 100%
        bar_colours[5] = color(255, 0, 0); //  red 100%
        bar_colours[6] = color(0, 0, 255); //  blue 100%
        bar_colours[7] = color(0, 0, 0); //  black
        image_filename = "display-colourbars-709";
      }

      int bars_count = bar_colours.length;
      // Bar height uses the unscaled display height, e.g. 1080 / 8 = 135.
      float bar_height = project.current_displaygroup.display_resolution.y / bars_count;

      PGraphics grid_image = createGraphics(res_width, res_height);
      // noSmooth() has to be called before beginDraw() to take effect on a PGraphics.
      if (!project.pref_image_export_antialiasing) {
        grid_image.noSmooth();
      }
      grid_image.beginDraw();
      grid_image.fill(0, 0, 0, 0);
      grid_image.stroke(color_fg);
      grid_image.rectMode(CORNER);

      // Bars are drawn without outlines; the fill is reset for every bar.
      grid_image.noStroke();
      for (int cb = 0; cb < bars_count; cb++) {
        grid_image.fill(bar_colours[cb]);
        grid_image.rect(0.0f, (bar_height * cb), res_width, bar_height);
      }
      grid_image.endDraw();

      // Example: "display-colourbars-709-1920x1080.png".
      image_filename += "-" + res_width + "x" + res_height + ".png";
      // The export path is joined without a separator, so it must already end with one.
      String image_filepath = project.pref_export_filepath + image_filename;
      // save() reports success as a boolean; on failure the method falls through to return null.
      if (grid_image.save(image_filepath)) {
        MixedInputResult file_status = new MixedInputResult(true, export_scale, image_filepath);
        return file_status;
      }
    } else {
      debug_output("Error: Image size exceeds available memory - no image created.");
    }
    return null;
  }

}
