import processing.core.PApplet;
import processing.core.PVector;

public class Display_Builder_4 extends PApplet {

  /**
   * This gives the inner classes a handle on the sketch for Processing's register/unregister
   * calls.
   */
  PApplet          app = this;
  Project          project = new Project();

  UI ui = new UI();
  UiElements ui_elements = new UiElements();

  /**
   * A group holds one resolution, rotation, soft edge and stage scale shared by its displays. Its
   * resolution values are copies that can diverge from the project list.
   */
  public class DisplayGroup {

    int          id                       = 0;
    DisplayResolution resolution;

    int          display_type             = 0;
    PVector anchor_point;

    int          stagetier_id             = 0;
    DisplayGroup     parent_displaygroup;
    int          parent_alignment_id      = 0;
    PVector parent_offset;

    PVector softedge_dimensions;

    float        stage_scale;

    int          display_resolution_id    = 0;
    float        display_rotation         = 0.0f;          // Radians

    // These are copies of the main resolution list data - they are kept here so that they can be updated for
    // custom 'user' resolutions without changing the original Project resolutions list
    PVector display_resolution;
    Boolean      display_aspect_ratio_locked = true;
    Float display_aspect_ratio;

    PVector display_dimensions_stage;
    PVector display_dimensions_physical;

    public void resolution_set_value(String input_name, String input_value) {

      debug_output("display_resolution_set_value from: " + input_name + " = " + input_value);
      float user_input = parseFloat(input_value);

      // Empty, unparseable or negative input leaves the resolution unchanged, but the lookup,
      // recalculations and UI refresh below still run.
      if (input_value.equals("") || Float.isNaN(user_input) || user_input < 0) {
        user_input = 0;
      } else {

        if (input_name.equals("textfield_display_width_resolution")) {

          // We directly modify the X value
          display_resolution.x = user_input;

          // Then handle the Y value
          if (display_aspect_ratio_locked == true) {
            // With the ratio locked, the ratio is width / height. Example: 1920 / 1.7778 gives a
            // height of 1080.
            display_resolution.y = round(display_resolution.x /  display_aspect_ratio);
          } else {
            // Unlocked, the ratio follows the new pair, so later locked edits keep this shape.
            display_aspect_ratio = calculate_aspect_ratio(round(display_resolution.x), round(display_resolution.y));
          }
        }

        if (input_name.equals("textfield_display_height_resolution")) {

          // We directly modify the Y value
          display_resolution.y = user_input;

          // Then handle the X value
          if (display_aspect_ratio_locked == true) {
            display_resolution.x = round(display_resolution.y * display_aspect_ratio);
          } else {
            display_aspect_ratio = calculate_aspect_ratio(round(display_resolution.x), round(display_resolution.y));
          }
        }

        softedge_value_sanity_check();
      }

      debug_output("Display resolution set to: " + display_resolution.x + ", " + display_resolution.y + ", " + aspect_ratio_as_string(display_aspect_ratio));

      resolution_object_set_by_id(project.resolution_lookup_by_values(display_resolution));

      group_physical_scale_calculate("resolution");
      stage_dimensions_display_calculate();
      displays_update();

      ui_elements.resolutions_menu_label_update();
      ui_elements.update_surface_physical_dimensions();
      ui_elements.update_softedge_controls();
      ui_elements.update_display_dimensions();
      ui_elements.update_surface_dimensions();
    }

    public void resolution_object_set_by_id(int resolution_id) {
      // An id of 0 or below clears the link to the project list, marking the resolution as custom.
      // An id past the end of the list leaves the current link unchanged.
      if (resolution_id > 0) {

        if (resolution_id < project.resolutions_list.size()) {
          resolution            = project.resolutions_list.get(resolution_id);
          // The stored id comes from the Resolution itself, not from the list index.
          display_resolution_id = resolution.id;
        }
      } else {
        display_resolution_id = -1;
        resolution            = null;
      }
    }

    public void resolution_set_by_id(int rid) {

      // Selecting the current id again does nothing, so it will not restore preset values over
      // custom ones.
      if (rid != display_resolution_id) {

        if (rid < project.resolutions_list.size()) {

          // Make sure the resolution_id has an enabled Resolution
          if (project.resolution_id_is_valid(rid)) {

            // Set the new resolution: Note this will replace any custom resx and resy values set by the display
            resolution         = project.resolutions_list.get(rid);
            display_resolution_id = rid;

            // This overwrites any custom width and height with the preset's pixel count.
            display_resolution.x         = resolution.pixel_count.x;
            display_resolution.y         = resolution.pixel_count.y;
            display_aspect_ratio = calculate_aspect_ratio( round(display_resolution.x), round(display_resolution.y));

            softedge_value_sanity_check();

            // With a physical height, the scale is derived from physical size. Without one, the
            // stage uses a 1:1 scale of the pixel resolution.
            if (display_dimensions_physical.y > 0) {
              group_physical_scale_calculate("resolution");

            } else {
              stage_scale = 1.0f;
              stage_dimensions_display_calculate();
              displays_update();
              ui_elements.update_softedge_controls();
              ui_elements.update_display_dimensions();
            }

            debug_output("DisplayGroup " + id + ": New display resolution set: " + display_resolution_id + ", " + round(display_resolution.x) + "x" + round(display_resolution.y));

          } else {
            debug_output("Error: Could not retrieve Resolution data - no changes made!");
          }
        } else {
          debug_output("Error: New display resolution outside Array bounds - no changes made!");
        }
      } else {
        debug_output("New display resolution matches current settings - no changes made!");
      }
    }

    public Boolean rotation_is_landscape() {
      // Check if display rotation is zero or 180 degrees so we can test for portrait or landscape
      if (display_rotation == 0 || display_rotation == PI) {
        return true;
      } else {
        return false;
      }
    }

    public float rotation_radians_get() {
      return display_rotation;
    }

    public void rotation_set_radians(float radians_value) {

      display_rotation = radians_value;

      ui_elements.update_display_dimensions();
      ui_elements.update_softedge_controls();

      // Type 1 groups are rescaled to their parent instead of running the normal display refresh.
      if (display_type == 1) {
        preview_display_scale_to_parent();
      } else {
        displays_update();
      }
    }

    public void softedge_set_value_from_ui(String input_dimension, String input_type, String ui_stringvalue) {

      float ui_stringvalue_parsed = parse_math_string_expression(ui_stringvalue);

      debug_output("set_softedge_value_from_input: " + input_dimension + ", " + input_type + ", " + ui_stringvalue + ", " + ui_stringvalue_parsed);

      PVector display_footprint = display_footprint_get();
      int     display_dimension = 0;

      if (input_dimension.equals("x")) {
        display_dimension = round(display_footprint.x);

        // The x and y branches share unit rules. Pixels are rounded, percentages are taken of the
        // footprint side, and physical values are multiplied by viewport_physical_scale only while
        // physical settings are active. Any other unit leaves the value as it was, but the
        // controls and displays still refresh.
        if (input_type.equals("px")) {
            softedge_dimensions.x = round(ui_stringvalue_parsed);
        }
        if (input_type.equals("pc")) {
            softedge_dimensions.x = softedge_to_pixels(ui_stringvalue_parsed, display_dimension);
        }
        if (input_type.equals("physical") && project.physical_settings_active_get()) {
            softedge_dimensions.x = round(ui_stringvalue_parsed * project.viewport_physical_scale);
        }
        debug_output("Softedge Horizontal pixel value updated to: " + softedge_dimensions.x + "px");
      }

      if (input_dimension.equals("y")) {
        display_dimension = round(display_footprint.y);

        if (input_type.equals("px")) {
            softedge_dimensions.y = round(ui_stringvalue_parsed);
        }
        if (input_type.equals("pc")) {
            softedge_dimensions.y = softedge_to_pixels(ui_stringvalue_parsed, display_dimension);
        }
        if (input_type.equals("physical") && project.physical_settings_active_get()) {
            softedge_dimensions.y = round(ui_stringvalue_parsed * project.viewport_physical_scale);
        }
        debug_output("Softedge Vertical pixel value updated to: " + softedge_dimensions.y + "px");
      }

      ui_elements.update_softedge_controls();
      displays_update();
    }

    /**
     * This uses different names from the setter: "horizontal"/"vertical" and
     * "pixel"/"percentage"/"physical". An unmatched name, or physical units while physical
     * settings are off, returns 0.
     */
    public float softedge_values_get(String dimension, String units) {

      PVector display_footprint = display_footprint_get();

      float softedge_value = 0;

      if (dimension.equals("horizontal")) {
        if (units.equals("pixel")) {
          softedge_value = softedge_dimensions.x;
        }
        if (units.equals("percentage")) {
          softedge_value = softedge_to_percent(round(softedge_dimensions.x), round(display_footprint.x));
        }
        if (units.equals("physical") && project.physical_settings_active_get()) {
          softedge_value = softedge_dimensions.x / project.viewport_physical_scale;
        }
      }

      if (dimension.equals("vertical")) {
        if (units.equals("pixel")) {
          softedge_value = softedge_dimensions.y;
        }
        if (units.equals("percentage")) {
          softedge_value = softedge_to_percent(round(softedge_dimensions.y), round(display_footprint.y));
        }
        if (units.equals("physical") && project.physical_settings_active_get()) {
          softedge_value = softedge_dimensions.y / project.viewport_physical_scale;
        }
      }

      return softedge_value;
    }

    public void softedge_value_sanity_check() {

      // Make sure that the horizontal Softedge value doesn't exceed the display width
      float softedge_default_value = 20;
      // Only the horizontal soft edge is checked. A value wider than the display resets to 20% of
      // the footprint width, or 0 for widths under 640. This goes through the UI setter, so
      // displays are redrawn.
      if (softedge_dimensions.x > display_resolution.x) {
        if (display_resolution.x < 640) softedge_default_value = 0;

        softedge_set_value_from_ui("x", "pc", nf(softedge_default_value, 1, 2));
      }
    }

    public void stagetier_id_set(int tier_id) {
      stagetier_id = tier_id;
    }

    public float stage_dimensions_constrain_to_maximum(float dimension_value, String dimension_name) {

      if (dimension_name.equals("width")) {
        // Example: with a max scale of 2, a 1920-wide display caps the stage width at 3840.
        dimension_value = min(dimension_value, floor(display_resolution.x * project.max_stage_size_scale));
      }

      if (dimension_name.equals("height")) {
        dimension_value = min(dimension_value, floor(display_resolution.y * project.max_stage_size_scale));
      }

      return dimension_value;
    }

    public void stage_dimensions_display_calculate() {
      display_dimensions_stage.x = round(display_resolution.x * stage_scale);
      display_dimensions_stage.y = round(display_resolution.y * stage_scale);
    }

    public void stage_position_maintain_current() {

      PVector parent_coords = new PVector(0.0f, 0.0f);

      if (parent_displaygroup != null) {
        // The copy is needed because PVector.sub changes its receiver, and this keeps the parent's
        // alignment point intact.
        parent_coords = parent_displaygroup.alignment_point_calculate(parent_alignment_id).copy();
      }

      // This gives anchor minus parent point. Example: parent (100,50) and anchor (160,80) give an
      // offset of (60,30).
      parent_offset = (parent_coords.sub(anchor_point));
      // Offset of the anchor point relative to the parent alignment point
      parent_offset.mult(-1);

      child_guides_update();
      child_displaygroups_update();
      ui_elements.parent_offset_controls_update();
    }

    /**
     * Scale 1.0 is returned untouched. Otherwise the stage height is stepped to a multiple of
     * pref_dimension_rounding_multiple, the width is rebuilt from the aspect ratio, and the loop
     * stops once the width is within 0.25 of a multiple. Example: multiple 8, ratio 16/9, height
     * 500 becomes 504 and width 896, which is accepted.
     */
    public float stage_scale_adjust_dimensions(float stage_scale_temp) {

      if (stage_scale_temp != 1.0f) {

        // First, check if the width of the passed stage_scale value results in displays
        // dimensions that are exact multiples of the intended_multiple value.
        // Incremental adjusting is performed until the result is within specified limits
        // or the loop counter limit is exhausted.

        boolean         dimensions_rounded_to_multiple = false;
        float           stage_scale_new                = stage_scale_temp;
        float           rounding_accuracy              = 0.25f;
        int             dimension_max_y                = floor(display_resolution.y * project.max_stage_size_scale);
        int             loop_iterations_count          = 0;
        PVector display_dimensions_temp = new PVector(0, 0);

        display_dimensions_temp.x = display_resolution.x * stage_scale_temp;
        display_dimensions_temp.y = display_resolution.y * stage_scale_temp;

        dimensions_rounded_to_multiple = (display_dimensions_temp.x % project.pref_dimension_rounding_multiple <= rounding_accuracy);

        while ((dimensions_rounded_to_multiple == false) && (loop_iterations_count < 50)) {
          loop_iterations_count++;

          // Within one multiple of the maximum stage height, the height is snapped down instead,
          // so rounding cannot push it past the cap.
          if (display_dimensions_temp.y > dimension_max_y - project.pref_dimension_rounding_multiple) {
            display_dimensions_temp.y -= display_dimensions_temp.y % project.pref_dimension_rounding_multiple;
          } else {
            // A height already on a multiple still moves up one full step, because the remainder
            // is zero.
            display_dimensions_temp.y += project.pref_dimension_rounding_multiple - (display_dimensions_temp.y % project.pref_dimension_rounding_multiple);
          }

          display_dimensions_temp.x = display_dimensions_temp.y * display_aspect_ratio;

          dimensions_rounded_to_multiple = (display_dimensions_temp.x % project.pref_dimension_rounding_multiple <= rounding_accuracy);
        }

        // The loop is capped at 50 passes. The last attempt is used whether or not it met the
        // accuracy. Example: 896 / 1920 gives a scale of about 0.4667.
        stage_scale_new = round(display_dimensions_temp.x) / display_resolution.x;

        debug_output("stage_scale adjusted to multiple of: " + project.pref_dimension_rounding_multiple +
                     " from: " + stage_scale_temp + ", stage_scale_new: " + stage_scale_new);

        return stage_scale_new;

      } else {
        return stage_scale_temp;
      }
    }

    public void stage_scale_calculate(String input_name, String input_value) {

      float user_input        = parse_math_string_expression(input_value);
      float stage_scale_temp = 1.0f;

      // Zero or a negative value resets the scale to 1. A field name that matches neither branch
      // also leaves it at 1.
      if (user_input <= 0) {
        stage_scale_temp = 1.0f;
      } else {

        if (input_name.equals("textfield_display_width_stage")) {
          user_input = stage_dimensions_constrain_to_maximum(user_input, "width");
          stage_scale_temp = user_input / display_resolution.x;
        }

        if (input_name.equals("textfield_display_height_stage")) {
          user_input = stage_dimensions_constrain_to_maximum(user_input, "height");
          stage_scale_temp = user_input / display_resolution.y;
        }
      }

      // Rounding to a dimension multiple is applied only when the project preference asks for it.
      stage_scale_set(stage_scale_temp, project.pref_dimension_rounding_automatic);
    }

    public void stage_scale_set(float stage_scale_new, Boolean force_rounding) {

      println("stage_scale " + stage_scale + " - stage_scale_set: " + stage_scale_new +
              ", force_rounding: " + force_rounding);
      if (force_rounding == true) {
        stage_scale = stage_scale_adjust_dimensions(stage_scale_new);

      } else {
        stage_scale = stage_scale_new;
      }

      // The stage scale must be stored before the physical scale, surface bounds and displays are
      // recomputed from it.
      group_physical_scale_calculate("stage");
      projection_surface_bounds_calculate();
      displays_update();
      ui_elements.update_display_dimensions();
    }
  }

  /**
   * A single screen placed on the stage. Its size always comes from its parent group's footprint.
   */
  public class DisplayObject {

    int   display_id;
    int   display_row;
    int   display_col;
    int[] display_bounds;     // T,R,B,L
    PVector display_centre;
    PVector display_footprint;

    String  display_name;

    int     display_player_number;
    int     display_output_number;
    int     display_stereoscopy;

    Boolean show_display_info;

    float   display_id_text_size;

    int     outline_colour;
    float   rotation;
    int     parent_displaygroup_id;
    DisplayGroup parent_displaygroup;

    DisplayObject() {

      display_id             = 0;
      display_row            = 1;
      display_col            = 1;
      display_bounds         = new int[4];
      display_centre         = new PVector(0.0f, 0.0f);
      display_footprint      = new PVector(0.0f, 0.0f);
      display_name           = "Display";
      // display_id is still 0 here, so every new display starts with player number 1.
      display_player_number  = display_id + 1;
      display_output_number  = 1;
      display_stereoscopy    = 0;
      show_display_info      = false;
      outline_colour         = ui.colour_get_by_name("display_stroke");
      parent_displaygroup_id = 0;
      rotation               = 0.0f;
      display_id_text_size   = 36.0f;
    }

    public void calculate_bounds() {

      // The group's footprint must be set first, and this fails after cleanup() clears the parent.
      // Right and bottom are inclusive. Example: centre x 960 and width 1920 give left 0 and right
      // 1919.
      display_footprint = parent_displaygroup.display_footprint_get();

      // Top
      display_bounds[0] = round(display_centre.y - (display_footprint.y / 2.0f));

      // Right
      display_bounds[1] = round(display_centre.x + ((display_footprint.x / 2.0f) - 1));

      // Bottom
      display_bounds[2] = round(display_centre.y + ((display_footprint.y / 2.0f) - 1));

      // Left
      display_bounds[3] = round(display_centre.x - (display_footprint.x / 2.0f));

      display_id_text_size_calculate();
    }

    public void cleanup() {
      // Stop listening to mouse events
      app.unregisterMethod("mouseEvent", this);
      parent_displaygroup=null;
    }

    public void debug_display_info() {

      String output = "Display: " + display_id;
      output += ", IP:" + display_player_number;
      output += ", output_id:" +  display_output_number;
      output += ", row:" + display_row;
      output += ", col:" + display_col;
      output += ", width:" + parent_displaygroup.display_resolution.x;
      output += ", height:" + parent_displaygroup.display_resolution.y;
      output += ", centre_x:" + display_centre.x;
      output += ", centre_y:" + display_centre.y;
      output += ", color: " + get_color_rgb_values_string(outline_colour);
      output += " T: " + display_bounds[0];
      output += " R: " + display_bounds[1];
      output += " B: " + display_bounds[2];
      output += " L: " + display_bounds[3];

      debug_output(output);
    }

    public void display_id_text_size_calculate() {

      // The text is 35% of the shorter footprint side, never below 36. Example: 1920x1080 gives
      // 378, and 80x60 gives 36.
      display_id_text_size = min(display_footprint.x, display_footprint.y) * 0.35f;
      display_id_text_size = max(36.0f, display_id_text_size);
    }
  }
}
