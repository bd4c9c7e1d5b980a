import java.io.File;
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PVector;
import processing.data.FloatList;
import processing.data.XML;

public class Display_Builder_4 extends PApplet {
  Project project = new Project();
  UI ui = new UI();
  UiElements ui_elements = new UiElements();

   // CLASSES
  class Project {
    Boolean physical_settings_active = false;

    Boolean pref_ui_scaling, pref_ui_scale_auto;  // Scale the UI if needed to fit
    float viewport_physical_scale = 0.0F;  // Calculated target res Pixels / Physical metres

    ArrayList< DisplayGroup > display_groups; // Array containing sets of equal displays
    int current_displaygroup_id; // Index of the current DisplayGroup
    Grid physical_grid; // The physical grid
    Guide current_guide;  // Currently Active/Target Guide
    ArrayList< Transform > transform_list;  // A list of transforms
    Transform current_transform;
    int current_transform_id;
    Boolean project_load_overwrite;   // When adding project files, overwrite/merge with existing?
    int [] pref_target_surface_bounds; // dimensions for the hypothetical target surface bounds

    public void target_surface_bounds_reset() {
      // All four bounds are reset to zero.
      pref_target_surface_bounds = new int[4];
    }

    public void toggle_ui_auto_scale(boolean ui_toggle_status) {
      pref_ui_scale_auto = ui_toggle_status;
      if (pref_ui_scale_auto) {
        displaygroup_current_update();
      }
    }

    /**
     * Turning scaling off resets the window to its minimum size and scale 1.0 before the
     * dimensions are recomputed.
     */
    public void toggle_ui_scaling(boolean ui_toggle_status) {
      pref_ui_scaling = ui_toggle_status;
      if (!pref_ui_scaling) {   // Set the UI defaults
        ui.window_width_current = ui.window_width_min;
        ui.window_height_current =  ui.window_height_min;
        ui.window_scale_set(1.0F);
        ui.update_ui_dimensions();
      }
    }

    public void toggle_physical_grid_visibility(boolean ui_toggle_status) {
      // This is ignored until a physical scale is set.
      if (physical_settings_active_get()) {
        debug_output("Project toggle_physical_grid_visibility " + ui_toggle_status);
        physical_grid.visibility_set(ui_toggle_status);
      }
    }

    public void toggle_project_load_mode() {
      project_load_overwrite = toggle_status(project_load_overwrite);
      debug_output("Project load mode project_load_overwrite: " + project_load_overwrite);
      ui_elements.update_project_load_mode_toggle(project_load_overwrite);
    }

    /**
     * The new id is the list size, so a transform's id always equals its index, which
     * transform_get relies on.
     */
    public void transform_add() {
      int new_transform_id = transform_list.size();
      int target_type = 0;
      int target_group_id = -1;
      int target_id = -1;
      Boolean target_set = false;
      // A guide target needs a selected guide, otherwise nothing is added. A group target is
      // always added for the current group.
      if (ui.tab_is_current("group_guides")) { // If target Guide selected:
        if (project.current_guide != null) {
          target_type = 2; // Guide
          target_group_id = -1;
          target_id = project.current_guide.id;
          target_set = true;
        }
      } else {  // If target is Group
          target_type = 0;
          target_group_id = project.current_displaygroup_id;
          target_id = -1;
          target_set = true;
      }
      if (target_set) {
        Transform new_transform = new Transform(new_transform_id, target_type, target_group_id, target_id);
        transform_list.add(new_transform);
        current_transform = transform_get(new_transform_id);
        // Guide targets carry group id -1. Their current state is saved into the new transform so
        // undo has data to restore.
        if (target_group_id == -1) {  // Update the target so a transform from the current data is saved.
          guide_select(target_id);
          current_guide.transform_save(current_transform);
          current_transform.debug();
        }
      }
    }

    /**
     * This also changes current_transform_id as a side effect. An out-of-range id returns null and
     * leaves the id unchanged.
     */
    public Transform transform_get(int transform_id) {
      if (transform_id >= 0 && transform_id < transform_list.size()) {
        current_transform_id = transform_id;
        return transform_list.get(transform_id);
      } else {
        return null;
      }
    }

    public void transform_remove() {

    }

    /**
     * Only guide transforms are restored. The guide is selected first so current_guide points at
     * the target.
     */
    public void transform_undo() { // Undo to the last transform data
      if (current_transform != null) {
        debug_output("transform_undo(): " + current_transform.id);
        switch (current_transform.target_type) {
          case 2: // Guide
            guide_select(current_transform.target_display_id);
            current_guide.transform_restore(current_transform);
            break;
          default:  // Other target types are not restored
            break;
        }
      }
    }

      /**
       * Pixels per physical metre, e.g. 1080 px / 2 m = 540. A physical height of zero or less
       * turns the physical settings off instead of dividing.
       */
      public void viewport_physical_scale_calculate(float display_height_pixels, float display_height_physical) {
        if (display_height_physical > 0) {
          viewport_physical_scale = display_height_pixels / display_height_physical;
          physical_settings_active = true;
        } else {
          viewport_physical_scale = 0;
          physical_settings_active = false;
        }
      }

      /**
       * Unchanged values return early, so the controls and group scales are not recalculated. A
       * scale of zero or less locks the physical controls.
       */
      public void viewport_physical_scale_set(float new_scale) {
        if (new_scale != viewport_physical_scale) {
          viewport_physical_scale = new_scale;
          debug_output("Project set_viewport_physical_scale: " + viewport_physical_scale);
          if (viewport_physical_scale > 0) {
            physical_settings_active = true;
            ui_elements.physical_controls_lock(false);
          } else {
            physical_settings_active = false;
            ui_elements.physical_controls_lock(true);
          }
          // Re-calculate physical scales for existing elements
          physical_grid.grid_data_calculate();
          for (DisplayGroup group : display_groups) {
            // Groups with id 0 or below are not recalculated.
            if (group.id > 0) {
              group.group_physical_scale_calculate("stage");
            }
          }
        }
      }
  }

  public void load_internal_defaults() {
    debug_output("Loading internal defaults.");

    project.viewport_physical_scale = 0;
    project.physical_settings_active = false;

    // Default DisplayGroup Settings
    project.current_displaygroup.display_cols = 3;
    project.current_displaygroup.display_rows = 1;
    project.current_displaygroup.display_invert_cols_rows = false;
    project.current_displaygroup.display_basename = "Display_";
    // Pixel Resolution
    project.current_displaygroup.display_resolution_id = 4;
    project.current_displaygroup.display_resolution.x = 1920;
    project.current_displaygroup.display_resolution.y = 1080;
    // Rotation
    project.current_displaygroup.display_rotation = 0;
    // Player == Outputs
    project.current_displaygroup.player_outputs_count = 1;
    // Physical
    project.current_displaygroup.display_dimensions_physical.x = 0.0F;
    project.current_displaygroup.display_dimensions_physical.y = 0.0F;
    // The physical size is zeroed first, so this recalculation clears the old physical display
    // size.
    project.current_displaygroup.group_physical_dimensions_update("", ""); // to re-calc display size

    // Position
    project.current_displaygroup.anchor_alignment_id = 0;
    project.current_displaygroup.parent_offset.x = 1000;
    project.current_displaygroup.parent_offset.y = 1000;
    // Soft-Edges
    project.current_displaygroup.softedge_dimensions.x = softedge_to_pixels(project.current_displaygroup.display_resolution.x * project.default_softedge_fraction, round(project.current_displaygroup.display_resolution.x));
    project.current_displaygroup.softedge_dimensions.y = 0;
    // Projection surface mask
    project.current_displaygroup.projection_surface_bounds = new int[4];
    project.pref_projection_surface_mode = 0; // Mask off
    project.current_displaygroup.projection_surface_bounds_calculate();  // Sets a default bounds

    // UI OVERLAYS
    project.pref_ui_toggle_show_layout_grid = true;   // Show the layout grid
    project.pref_ui_grid_size_h = 1000;  // Horizontal intervals for the UI grid
    project.pref_ui_grid_size_v = project.pref_ui_grid_size_h; // Vertical intervals for the UI grid

    project.physical_grid.visibility_set(false);  // Hide phys grid until physical scale set
    project.physical_grid.alignment_id_set(0);    // Ensure alignment set

    // Display Builder UI
    ui.viewport_scale = 20;
    ui.viewport.x = 0;
    ui.viewport.y = 0;
    // Controls are only refreshed once the UI is built. Earlier calls just set values.
    if (ui.ready) {
      ui_elements.update_all_controls();  // To reflect new settings above
    }
  }

  public void build_export_format_list() {
    // Each call appends to the list, so calling this twice duplicates every format.
    project.export_format_list.append("CSV: Data table");
    project.export_format_list.append("DATA: WO v4");
    project.export_format_list.append("DATA: WO v5");
    project.export_format_list.append("DATA: WO v6");
    project.export_format_list.append("FILE: MPCDI");
    project.export_format_list.append("DATA: D3");
    project.export_format_list.append("CSV: KINETIC Surfaces");
    project.export_format_list.append("JSX: PSD SCRIPT");
  }
  
  /*
   * Load the pre-defined display resolution presets from the XML file system
   * - see 'display_resolutions.xml'
   * Falls back to a built-in list if the file cannot be loaded.
   */
  public void setup_resolutions_list() {
    // Missing or unreadable files make loadXML return null. That triggers the built-in list below.
    XML xml_display_resolution_list = loadXML("display_resolutions.xml");
    if (xml_display_resolution_list == null ) {
      println("Error loading Display Resolutions XML file.");
      String text_display_resolution_list = "<display_resolutions>";
      text_display_resolution_list+= "<resolution name=\"LED1\" width_px=\"56\" height_px=\"112\" cols=\"2\" rows=\"4\"></resolution>"; // 1
      text_display_resolution_list+= "<resolution name=\"LED2\" width_px=\"192\" height_px=\"192\" cols=\"2\" rows=\"2\"></resolution>"; // 2
      text_display_resolution_list+= "<resolution name=\"VGA\" width_px=\"640\" height_px=\"480\" cols=\"8\" rows=\"6\"></resolution>"; // 3
      text_display_resolution_list+= "<resolution name=\"PAL\" width_px=\"720\" height_px=\"576\" cols=\"8\" rows=\"6\"></resolution>"; // 4
      text_display_resolution_list+= "<resolution name=\"PAL-Sq.\" width_px=\"768\" height_px=\"576\" cols=\"8\" rows=\"6\"></resolution>"; // 5
      text_display_resolution_list+= "<resolution name=\"SVGA\" width_px=\"800\" height_px=\"600\" cols=\"8\" rows=\"6\"></resolution>"; // 6
      text_display_resolution_list+= "<resolution name=\"SQUARE\" width_px=\"1000\" height_px=\"1000\" cols=\"4\" rows=\"4\"></resolution>"; // 7
      text_display_resolution_list+= "<resolution name=\"XGA\" width_px=\"1024\" height_px=\"768\" cols=\"8\" rows=\"6\"></resolution>"; // 8
      text_display_resolution_list+= "<resolution name=\"HD720\" width_px=\"1280\" height_px=\"720\" cols=\"12\" rows=\"6\"></resolution>"; // 9
      text_display_resolution_list+= "<resolution name=\"WXGA\" width_px=\"1280\" height_px=\"768\" cols=\"10\" rows=\"6\"></resolution>"; // 10
      text_display_resolution_list+= "<resolution name=\"WXG+A\" width_px=\"1280\" height_px=\"800\" cols=\"10\" rows=\"6\"></resolution>"; // 11
      text_display_resolution_list+= "<resolution name=\"QVGA\" width_px=\"1280\" height_px=\"960\" cols=\"8\" rows=\"6\"></resolution>"; // 12
      text_display_resolution_list+= "<resolution name=\"SXGA\" width_px=\"1280\" height_px=\"1024\" cols=\"8\" rows=\"6\"></resolution>"; // 13
      text_display_resolution_list+= "<resolution name=\"SXGA+\" width_px=\"1400\" height_px=\"1050\" cols=\"8\" rows=\"6\"></resolution>"; // 14
      text_display_resolution_list+= "<resolution name=\"UXGA\" width_px=\"1600\" height_px=\"1200\" cols=\"8\" rows=\"6\"></resolution>"; // 15
      text_display_resolution_list+= "<resolution name=\"WSXGA+\" width_px=\"1680\" height_px=\"1080\" cols=\"10\" rows=\"6\"></resolution>"; // 16
      // Only this entry carries the default attribute. At 0-based position 16 it becomes
      // default_resolution_id.
      text_display_resolution_list+= "<resolution name=\"HD1080\" width_px=\"1920\" height_px=\"1080\" cols=\"12\" rows=\"6\" default=\"true\"></resolution>"; // 17
      text_display_resolution_list+= "<resolution name=\"WUXGA\" width_px=\"1920\" height_px=\"1200\" cols=\"10\" rows=\"6\"></resolution>"; // 18
      text_display_resolution_list+= "<resolution name=\"2K\" width_px=\"2048\" height_px=\"1080\" cols=\"12\" rows=\"6\"></resolution>"; // 19
      text_display_resolution_list+= "<resolution name=\"QXGA\" width_px=\"2048\" height_px=\"1536\" cols=\"8\" rows=\"6\"></resolution>"; // 20
      text_display_resolution_list+= "<resolution name=\"WQHD\" width_px=\"2560\" height_px=\"1440\" cols=\"12\" rows=\"6\"></resolution>"; // 21
      text_display_resolution_list+= "<resolution name=\"WQXGA\" width_px=\"2560\" height_px=\"1600\" cols=\"10\" rows=\"6\"></resolution>"; // 22
      text_display_resolution_list+= "<resolution name=\"QSXGA\" width_px=\"2560\" height_px=\"2048\" cols=\"8\" rows=\"6\"></resolution>"; // 23
      text_display_resolution_list+= "<resolution name=\"4K UHD\" width_px=\"3840\" height_px=\"2160\" cols=\"12\" rows=\"6\"></resolution>"; // 24
      text_display_resolution_list+= "<resolution name=\"4K DCI\" width_px=\"4096\" height_px=\"2160\" cols=\"12\" rows=\"6\"></resolution>"; // 25
      text_display_resolution_list+= "<resolution name=\"8K UHD\" width_px=\"7680\" height_px=\"4320\" cols=\"12\" rows=\"6\"></resolution>"; // 26
      text_display_resolution_list+= "</display_resolutions>";
      xml_display_resolution_list = parseXML(text_display_resolution_list);
    }
    if (xml_display_resolution_list != null) {
      XML[] resolution_list = xml_display_resolution_list.getChildren("resolution");
      debug_output("Loading xml_display_resolution_list: found " + resolution_list.length + " resolutions.");
      project.resolutions_preset_count_initial = resolution_list.length;
      for (int i = 0; i < resolution_list.length; i++) {
        String res_name = resolution_list[i].getString("name", "");
        int res_width = resolution_list[i].getInt("width_px", 0);
        int res_height = resolution_list[i].getInt("height_px", 0);
        int res_cols = resolution_list[i].getInt("cols", 0);
        int res_rows = resolution_list[i].getInt("rows", 0);
        // Entries without a name or with a non-positive width or height are skipped. Missing cols
        // and rows default to 0 and are passed on as they are.
        if (!res_name.equals("") && res_width > 0 && res_height > 0){
          project.resolution_preset_add(res_name, res_width, res_height, res_cols, res_rows);
          // Only the attribute's presence counts, not its value. If several entries have it, the
          // last one wins.
          if (resolution_list[i].hasAttribute("default")) {
            project.default_resolution_id = i;  // Update the default to match the XML file entry
          }
        }
      }
    }
  }

  /*
   ************************************************************************************
   * FILES
   ************************************************************************************
   */
  /**
   * Checks the extension of the supplied file and loads it accordingly.
   */
  public void check_project_file(File project_filepath_input) {
    // A null file, such as a cancelled selection dialog, is ignored.
    if (project_filepath_input != null) {
      String filepath_project_file = project_filepath_input.getAbsolutePath();
      String file_extension = file_extension_get(filepath_project_file);
      // The extension match is case-sensitive, so only lowercase "obj" and "xml" are accepted.
      switch (file_extension) {
      case "obj" : obj_file_load(filepath_project_file);
        break;
      case "xml" :
        // XML projects are not loaded here. The path and flag are set so loading happens later in
        // the main loop.
        project.filepath_set(filepath_project_file);
        project.process_project_file = true;
        break;
      default:
        debug_output("Error: check_project_file Cannot load file with extension: " + file_extension);
        ui.osd_message_display("Error: Cannot load file with extension: " + file_extension, 2); // warning
      }
    }
  }

/**
 * Import order: collect "v " vertices, take their bounding box, set the physical scale if none is
 * set yet, then convert the box to stage pixels for the surface mask, group placement and four
 * guides. Nothing changes unless at least two vertices are found and both box sides are non-zero.
 */
public void obj_file_load(String obj_filepath) {
    String [] obj_lines = loadStrings(obj_filepath);
    FloatList vertex_x_values = new FloatList();
    FloatList vertex_y_values = new FloatList();
    FloatList vertex_z_values = new FloatList();
    String vertex_type_flag = "v "; // geometric vertex lines only
    debug_output("Parsing OBJ data. Found " + obj_lines.length + " lines");
    for (int i = 0; i < obj_lines.length; i++) {
      // Only lines starting with "v " count, so "vt", "vn" and face lines are skipped. A line
      // needs three numeric tokens after the flag. Any further values, such as w or colour, are
      // ignored.
      if (obj_lines[i].startsWith(vertex_type_flag)){
        String [] vertex_line = obj_lines[i].substring(2).split(" ");
        if (is_float(vertex_line[0]) && is_float(vertex_line[1]) && is_float(vertex_line[2])) {
          // Y is inverted for screen coordinates
          vertex_x_values.append(Float.valueOf(vertex_line[0])); 
          // OBJ Y grows upward and the stage's grows downward, so Y is negated. That makes the Y
          // min the top edge below.
          vertex_y_values.append(Float.valueOf(vertex_line[1]) * -1); 
          vertex_z_values.append(Float.valueOf(vertex_line[2])); 
        }
      }
    }
    int vertex_count = vertex_x_values.size();
    debug_output("Parsing OBJ data. Found " + vertex_count + " valid vertices.");
    if (vertex_x_values.size() >= 2 && vertex_y_values.size() >= 2) {
      ui.set_active(false); // Deactivate the UI while processing
      // Order is top, right, bottom, left. The stage_bounds and guide loops below index this same
      // order.
      Float [] vertex_bounds = {
        vertex_y_values.min(), // top
        vertex_x_values.max(), // right
        vertex_y_values.max(), // bottom
        vertex_x_values.min() // left
        }; 
      // Width is |right - left| and height is |top - bottom|. For x in -1..2 and y in -0.5..1.5
      // the surface is 3 x 2.
      PVector obj_surface_dimensions = new PVector(abs(vertex_bounds[1] - vertex_bounds[3]), abs(vertex_bounds[0] - vertex_bounds[2]));
      if (obj_surface_dimensions.x > 0 && obj_surface_dimensions.y > 0) {
        // Set the physical scale calculations based on the 3D mesh.
        if (project.viewport_physical_scale == 0) {
          PVector display_footprint = project.current_displaygroup.display_footprint_get();
          project.current_displaygroup.display_dimensions_physical.y = obj_surface_dimensions.y;
          project.current_displaygroup.display_dimensions_physical.x = (obj_surface_dimensions.y * project.current_displaygroup.display_aspect_ratio);
          project.viewport_physical_scale_calculate(display_footprint.y, obj_surface_dimensions.y);
          project.current_displaygroup.physical_scale = project.viewport_physical_scale;
          project.current_displaygroup.pixel_density_calculate();
        }
        int [] stage_bounds = new int[4];
        for (int i =0; i < 4; i ++) {
          // physical_to_pixels relies on the scale set above. With a zero scale these bounds would
          // not reflect the mesh.
          stage_bounds[i] = round(physical_to_pixels(vertex_bounds[i]));
        }
        project.pref_target_surface_bounds = stage_bounds;
        project.pref_projection_surface_mode = 1; // Mask on
        project.current_displaygroup.parent_displaygroup_set(-1); // Stage
        project.current_displaygroup.anchor_alignment_id_set(0.0F);
        // The group is anchored to the stage at the surface's top-left corner, which is (left,
        // top).
        project.current_displaygroup.parent_offset = new PVector(stage_bounds[3], stage_bounds[0]);
        project.current_displaygroup.displays_fit_to_surface();
        for (int i =0; i < 4; i ++) {
          project.guideline_add(); 
          project.current_guide.parent_id_set(-1); // Stage
          // Both coordinates take the same bound. The orientation set next decides which axis the
          // guide marks.
          project.current_guide.position = new PVector(stage_bounds[i], stage_bounds[i]); 
          // i = 0 and 2 (top, bottom) give orientation 1. i = 1 and 3 (right, left) give 0.
          project.current_guide.orientation_set(round(1 - (i % 2)));
        }
        ui.set_active(true);
        ui.pan_surface_to_viewport_centre();
        ui_elements.update_display_dimensions();
        ui_elements.update_surface_dimensions();
        ui_elements.update_surface_physical_dimensions();
        String message = "Successfully imported OBJ surface with dimensions:";
        message += get_formatted_float_string(obj_surface_dimensions.x) + "x" + get_formatted_float_string(obj_surface_dimensions.y) + "m.";
        ui.osd_message_display(message, 1); // info
        
      } else {
        ui.osd_message_display("Error Loading OBJ file - At least one dimension of surface is zero.", 2); // warning
      }
    } else {
      ui.osd_message_display("Error Loading OBJ file - Found only " + vertex_count + " vertices.", 2); // warning
    }
  }
}
