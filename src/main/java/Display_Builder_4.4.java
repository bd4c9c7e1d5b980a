import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PVector;
import processing.data.IntList;
import processing.data.StringList;

public class Display_Builder_4 extends PApplet {
Project project = new Project();
UI ui = new UI();
UiElements ui_elements = new UiElements();



class MixedInputResult {
  /**
   * A Boolean object rather than boolean, so it can also hold null.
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


public class DisplayGroup {
    int id;
    String name;
    Boolean group_active;
    IntList child_displaygroup_ids;
    IntList child_guide_ids;
    DisplayResolution resolution;
    int display_type;
    PVector anchor_point;
    int anchor_alignment_id;
    int stagetier_id;
    DisplayGroup parent_displaygroup;
    int parent_group_id;
    int parent_alignment_id;
    PVector parent_offset;
    PVector softedge_dimensions;
    /**
     * Edges in the order top, right, bottom, left, as the bounds report prints them; rect() and
     * line() below pass [3],[0],[1],[2] as x1,y1,x2,y2.
     */
    int[] projection_surface_bounds = new int[4];
    float physical_scale;
    float stage_scale;
    String player_name_prefix;
    int player_start_number = 1;
    int player_outputs_count;
    Boolean player_output_one_reserved = false;
    Boolean player_outputs_sharing;
    String display_basename;
    int display_cols;
    int display_rows;
    int display_resolution_id;
    Boolean display_invert_cols_rows = false;
    int outline_colour;
    float display_rotation;
    PVector display_resolution;
    Boolean display_aspect_ratio_locked = true;
    Float display_aspect_ratio;
    PVector display_dimensions_stage;
    PVector display_dimensions_physical;    
    float display_pixel_density = 0;
    Boolean display_show_43_marks;
    ArrayList<DisplayObject> displays = new ArrayList<DisplayObject>();




  // Sets group's alignment point to a new value. Used from UI
  public void anchor_alignment_id_set(float ui_value){
    int new_value = round(ui_value);
    
    // The slider value is rounded; negative values and the current id are ignored, so displays are
    // rebuilt only on a real change.
    if ( new_value != this.anchor_alignment_id && new_value >= 0 ) {
      this.anchor_alignment_id = new_value;
      debug_output("DisplayGroup set origin_alignment_id to: " + this.anchor_alignment_id);
      displays_update();
    }
  }


  // Returns the anchor point object for the display group
  public PVector anchor_get() {
    return anchor_point;
  }


  // Sets display group active status
  public void group_active_set(Boolean status) {
    this.group_active = status;
    debug_output("DisplayGroup " + id + " set active " + this.group_active);
  }


  // Sets group defaults
  public void group_defaults_set() {
    debug_output("Setting defaults for DisplayGroup " + id);

    // Set player_start_number - get next free number
    player_start_number = project.player_id_get_next(id);

    // Set display physical size to equal scaled stage size
    if (id > 0 && project.physical_settings_active_get()) {
      // Physical size is the pixel resolution divided by the project scale, e.g. 1920 px at scale
      // 1000 gives 1.92. Group 0 and projects without physical settings get zero, which later
      // hides the physical lines in the group report.
      display_dimensions_physical.x = display_resolution.x / project.viewport_physical_scale;
      display_dimensions_physical.y = display_resolution.y / project.viewport_physical_scale;
      physical_scale = project.viewport_physical_scale;
    } else {
      display_dimensions_physical.x = 0;
      display_dimensions_physical.y = 0;
      physical_scale = 0;
    }

    // Set default softedge width
    if (display_resolution.x > 0) {
      // Only the horizontal softedge gets a default, as a fraction of display width: 1920 px at
      // 0.1 gives 192 px. A zero width leaves the old value.
      this.softedge_dimensions.x = round(display_resolution.x * project.default_softedge_fraction);
    }

    this.stagetier_id = 0;

    // Create display object
    display_add();

    displays_update();
  }


  // Remove DisplayGroup and DisplayObject assets and references. Clear allocated memory
  public void group_cleanup() {
    // Marked inactive first, before any links are removed.
    this.group_active = false;

    // Disassociate child display groups
    if (this.child_displaygroup_ids.size() > 0) {
      // Child ids are used as indexes into project.display_groups.
      int child_displaygroup_id = 0;

      for (int i = 0; i < child_displaygroup_ids.size(); i++) {
        child_displaygroup_id = child_displaygroup_ids.get(i);
        DisplayGroup child_displaygroup = project.display_groups.get(child_displaygroup_id);
        child_displaygroup.parent_id_set(-1);
      }
      // Cleared only after the loop so the list is not shortened while it is being walked.
      child_displaygroup_ids.clear();
    }

    // Disassociate from parent display group
    if (this.parent_displaygroup != null) {
      this.parent_displaygroup.child_displaygroup_id_remove(this.id);

      // Release parent's reserved player output
      if (this.display_type == 1) {
        // A display_type 1 group holds its parent's first player output; detaching frees it for
        // the parent.
        this.parent_displaygroup.player_output_one_reserved = false;
      }

      this.parent_displaygroup = null;
    }

    // Disassociate guides
    if (this.child_guide_ids.size() > 0) {
      for (int i = 0; i < child_guide_ids.size(); i++) {
        Guide child_guide = project.guides.get(child_guide_ids.get(i));
        child_guide.parent_id_set(-1);
      }
      child_guide_ids.clear();
    }

    // Delete display objects
    displays_delete_all();

    // Release display resolution
    this.resolution = null;
  }


  // Copy properties of another DisplayGroup to this display group
  public void group_copy(int source_displaygroup_id) {
    if (project.displaygroup_id_is_valid(source_displaygroup_id)) {
      debug_output("Copying properties from DisplayGroup " + source_displaygroup_id + " to " + this.id);
      DisplayGroup source_displaygroup = project.displaygroup_get_by_id(source_displaygroup_id);

      this.stagetier_id = source_displaygroup.stagetier_id;

      // Copy parent_id rather than parent_displaygroup
      this.parent_group_id = source_displaygroup.parent_group_id;
      // Vectors are copied so the two groups never share a PVector and moving one cannot move the
      // other.
      this.anchor_point = source_displaygroup.anchor_point.copy();
      this.anchor_alignment_id = source_displaygroup.anchor_alignment_id;
      this.parent_offset = source_displaygroup.parent_offset.copy();
      this.softedge_dimensions = source_displaygroup.softedge_dimensions.copy();

      for (int i = 0; i < 4; i++) {
        this.projection_surface_bounds[i] = source_displaygroup.projection_surface_bounds[i];
      }

      this.display_type = source_displaygroup.display_type;
      this.display_cols = source_displaygroup.display_cols;
      this.display_rows = source_displaygroup.display_rows;
      this.display_resolution_id = source_displaygroup.display_resolution_id;

      // Rebuilds the resolution object from the copied id instead of sharing the source's object.
      resolution_object_set_by_id(display_resolution_id);

      this.display_invert_cols_rows = source_displaygroup.display_invert_cols_rows;
      this.display_basename = source_displaygroup.display_basename;
      this.player_name_prefix = source_displaygroup.player_name_prefix;
      this.player_start_number = source_displaygroup.player_start_number; 
      this.player_outputs_count = source_displaygroup.player_outputs_count;
      this.player_outputs_sharing = source_displaygroup.player_outputs_sharing;
      this.display_rotation = source_displaygroup.display_rotation;

      this.display_resolution = source_displaygroup.display_resolution.copy();
      this.display_aspect_ratio = source_displaygroup.display_aspect_ratio;
      this.display_aspect_ratio_locked = source_displaygroup.display_aspect_ratio_locked;
      this.stage_scale = source_displaygroup.stage_scale;


      this.display_dimensions_physical = source_displaygroup.display_dimensions_physical.copy();
      this.display_pixel_density = source_displaygroup.display_pixel_density;

      // One display is added per grid cell, e.g. 3 columns by 2 rows adds 6.
      int group_display_count = this.display_cols * this.display_rows;

      for ( int i = 0; i < group_display_count; i++ ) {
        this.display_add();
      }

      // The alignment id is copied before the parent link is made from the id, so the new group
      // gets its own parent reference.
      this.parent_alignment_id = source_displaygroup.parent_alignment_id;
      parent_displaygroup_set(source_displaygroup.parent_group_id);

      // Update UI
      ui_elements.update_project_summary();

      displays_update();
    } else {
      debug_output("Could not copy properties from DisplayGroup " + source_displaygroup_id);
    }
  }


  // Update DisplayGroup's id
  public void group_id_update(int new_id) {
    this.id = new_id;
    displays_update_strings();
  }


  // Set DisplayGroup name
  public void group_name_set(String new_name) {
    // An empty name is ignored and the old name kept.
    if (!new_name.equals("")) {
      this.name = new_name;
      // Ids start at 0, so the message shows the group number as id + 1.
      ui.osd_message_display("Display Group " + (this.id + 1) + " name changed to: " + this.name, 1);
      ui_elements.displaygroup_menu_update();
    }
  }


  // Show 4:3 aspect ratio lines
  public void group_show_43_marks_set(boolean ui_toggle_status) {
    this.display_show_43_marks = ui_toggle_status;
  }


  // Draw bounding box showing extents of projection surface 
  public void group_surface_draw() {
    pushMatrix();
    translate(ui.viewport.x, ui.viewport.y);
    // viewport_scale is a percentage: 50 draws at half size.
    scale(ui.viewport_scale / 100.0f);
    pushStyle();

    noFill();
    stroke(outline_colour);
    strokeWeight(2);
    // CORNERS makes rect() take two opposite corners rather than a corner plus a size.
    rectMode(CORNERS);
    // Projection surface outline
    rect(projection_surface_bounds[3], projection_surface_bounds[0], projection_surface_bounds[1], projection_surface_bounds[2]);
    // Draw diagonal lines to identify this as bounding box
    line(projection_surface_bounds[3], projection_surface_bounds[0], projection_surface_bounds[1], projection_surface_bounds[2]);
    line(projection_surface_bounds[3], projection_surface_bounds[2], projection_surface_bounds[1], projection_surface_bounds[0]);


    // Draw link to parent display group
    if( project.pref_ui_show_parent_links && parent_displaygroup != null && ( parent_offset.x != 0 || parent_offset.y != 0 )  ){
      // Float so i / dot_count is a fraction; the <= loop draws 41 dots, including both ends of
      // the link.
      float dot_count = 40;
      for(int i= 0; i <= dot_count; i++){
        float x = lerp(anchor_point.x, anchor_point.x - parent_offset.x, i / dot_count);
        float y = lerp(anchor_point.y, anchor_point.y - parent_offset.y, i / dot_count);

        ellipse(x, y, 3, 3);
      }
    }


    // Draw anchor point
    translate(anchor_point.x, anchor_point.y);

    int box_size = 50;
    // Switched to CENTER so the anchor box is centred on the translated anchor point.
    rectMode(CENTER);

    rect(0, 0, box_size, box_size);

    // Half the box size, negated (50 becomes -25), so the alignment vector's direction is reversed
    // when the dot is moved from the box centre.
    box_size = (int)(box_size * -0.5f);

    translate(box_size * alignment_id_as_vector(anchor_alignment_id).x, box_size * alignment_id_as_vector(anchor_alignment_id).y);

    fill(outline_colour);

    ellipse(0, 0, 10, 10);
    
    popStyle();
    popMatrix();
  }


  // Returns StringList object including info about this display group
  public StringList group_data_text_get(String comment_prefix) {
    StringList group_data = new StringList();
    String text_line = "";
    
    group_data.append(comment_prefix + "Display Group No." + get_number_from_id(this.id) + ": '" + this.name + "'");

    // stagetier_id is used as an index into project.stage_tiers.
    StageTier group_stagetier = project.stage_tiers.get(this.stagetier_id);
    group_data.append(comment_prefix + "Stage Tier No." + get_number_from_id(group_stagetier.id) + ": '" + group_stagetier.name + "'");

    group_data.append(comment_prefix + "Contains " + this.displays.size() + " Displays in " + this.display_cols + " Columns " + this.display_rows + " Rows");

    group_data.append(comment_prefix + "Display resolution " + this.resolution.name + ": " + floor(this.display_resolution.x) + " x " + floor(this.display_resolution.y) + "px");

    if (this.display_resolution.x != this.display_dimensions_stage.x || this.display_resolution.y != this.display_dimensions_stage.y) {
      group_data.append(comment_prefix + "Display stage size: " + floor(this.display_dimensions_stage.x) + " x " + floor(this.display_dimensions_stage.y) + "px");
    }

    if (this.display_rotation != 0) {
      group_data.append(comment_prefix + "Display rotation: " + Float.toString(degrees(this.display_rotation)));
    }
    
    if(this.display_dimensions_physical.x > 0){
      text_line = "Display physical size: " + physical_dimension_get_as_string(this.display_dimensions_physical.x);
      text_line += " x " + physical_dimension_get_as_string(this.display_dimensions_physical.y);
      text_line += " - Pixel Density: " + nf(display_pixel_density,1,2) + "mm/px";
      group_data.append(comment_prefix + text_line);
    }

    String softedge_percentage_text = nf(softedge_values_get("horizontal", "percentage"),2,2);
    group_data.append(comment_prefix + "Softedge/Overlap: " + softedge_dimensions.x + "px " + softedge_percentage_text + "% (Horizontal)");

    // Vertical softedge and offset are reported only for groups with more than one row.
    if(this.display_rows > 1){
      softedge_percentage_text = nf(softedge_values_get("vertical", "percentage"),2,2);
      group_data.append(comment_prefix + "Softedge/Overlap: " + softedge_dimensions.y + "px " + softedge_percentage_text + "% (Vertical)");
    }

    int[] display_centre_offset = display_centre_offsets_get();

    group_data.append(comment_prefix + "Display offset: " + display_centre_offset[0] + "px " + nf(pixels_to_physical(display_centre_offset[0]),0,2) + "m (Horizontal)");
    
    if(this.display_rows > 1){
      group_data.append(comment_prefix + "Display offset: " + display_centre_offset[1] + "px " + nf(pixels_to_physical(display_centre_offset[1]),0,2) + "m (Vertical)");
    }

    PVector group_surface_dimensions = projection_surface_dimensions_get();
    
    text_line = "Display Group Dimensions: " + floor(group_surface_dimensions.x) + " x " + floor(group_surface_dimensions.y) + "px";

    if(this.display_dimensions_physical.x > 0){
      PVector group_surface_area_physical = projection_surface_dimensions_physical_get();
      text_line += " - " + physical_dimension_get_as_string(group_surface_area_physical.x);
      text_line += " x " + physical_dimension_get_as_string(group_surface_area_physical.y) + "m";
    }

    group_data.append(comment_prefix + text_line);

    String bounds_data = comment_prefix + "Display Group bounds (pixels)";
    bounds_data += " Top: " + projection_surface_bounds[0];
    bounds_data += " Right: " + projection_surface_bounds[1];
    bounds_data += " Bottom: " + projection_surface_bounds[2];
    bounds_data += " Left: " + projection_surface_bounds[3];
    group_data.append(bounds_data);
    
    PVector group_centre_coords = group_centre_coords_get();
    text_line = comment_prefix + "Group Centre: " + nf(group_centre_coords.x,1,1) + " x " + nf(group_centre_coords.y,1,1)+  "px";

    if(this.display_dimensions_physical.x > 0){
      text_line += " - " + pixels_to_physical(group_centre_coords.x) + " x " + pixels_to_physical(group_centre_coords.y) + "m";
    }    
    group_data.append(text_line);

    group_data.append( comment_prefix );

    return group_data;
  }


  // Returns coordinates of the centre of the display group's projection surface
  public PVector group_centre_coords_get() {
    PVector group_centre_coords = new PVector(0,0);
    PVector group_surface_dimensions = projection_surface_dimensions_get();

    // Centre is the left/top bound plus half the surface size: left 100, width 1920 gives x =
    // 1060.
    group_centre_coords.x = projection_surface_bounds[3] + (group_surface_dimensions.x / 2);
    group_centre_coords.y = projection_surface_bounds[0] + (group_surface_dimensions.y / 2);

    return group_centre_coords;
  }
  

  // Make sure player start number isn't going to extend to X.X.1.000 starting address
  public void max_ip_start_address_calculate() {
    // parseFloat forces float division so ceil rounds up the player count: 24 displays over 4
    // outputs needs 6 players, so the start can be at most 250 and the last player lands on 255.
    int max_ip = 256 - ceil(parseFloat(this.display_count_get()) / this.player_outputs_count);
    int new_ip = min(this.player_start_number, max_ip);

    // Displays and settings UI are refreshed only when the start number was actually clamped.
    if (new_ip != this.player_start_number) {
      this.player_start_number = new_ip;
      displays_update_strings();
      ui_elements.update_display_settings();
    }
  }


  // Checks if mouse over displaygroup, performs action depending on mode
  public Boolean mouse_within_displaygroup(int mouse_pos_x, int mouse_pos_y, String action) {
    Boolean mouse_within_displaygroup = false;
    // Mouse position is made relative to the viewport and converted to stage pixels before
    // comparing with the bounds, which include both edges.
    int stage_x = round(screen_to_stage(round(mouse_pos_x - ui.viewport.x)));
    int stage_y = round(screen_to_stage(round(mouse_pos_y - ui.viewport.y)));
    
    // Mouse within horizontal bounds
    if (stage_x >= this.projection_surface_bounds[3] && stage_x <= this.projection_surface_bounds[1]) {
      // Mouse within vertical bounds
      if (stage_y >= this.projection_surface_bounds[0] && stage_y <= this.projection_surface_bounds[2]) {
        mouse_within_displaygroup = true;
      }
    }

    // Actions other than "hover" only report whether the point is inside.
    if(action.equals("hover")){
      for(DisplayObject display : this.displays){
        if(mouse_within_displaygroup){
          display.mouse_within_display_check(mouse_pos_x, mouse_pos_y);
        }else{
          // Moving off the group hides every display's info, so no tooltip is left showing.
          display.show_display_info = false;
        }
      }
    }

    return mouse_within_displaygroup;
  }


  // Returns the 'attachment point' coordinates for the DisplayGroup
  public PVector alignment_point_calculate(int align_point_id) {
    // Out-of-range align_point_id falls back to the group's anchor alignment
    if ( align_point_id < 0 || align_point_id > 8 ) {
      align_point_id = this.anchor_alignment_id;
    }

    // Starts from the anchor so that, if anchor_alignment_id is itself outside 0..8, no case
    // matches and the anchor point is returned unchanged.
    PVector alignment_point = this.anchor_point.copy();
    PVector group_surface_half_dimensions = PVector.mult(this.projection_surface_dimensions_get(), 0.5f);

    switch (align_point_id) {
    case 0:      
      // Top-Left
      alignment_point.x = projection_surface_bounds[3];
      alignment_point.y = projection_surface_bounds[0];
      break;
    case 1:    
      // Top-Centre
      alignment_point.x = projection_surface_bounds[3] + group_surface_half_dimensions.x;
      alignment_point.y = projection_surface_bounds[0];
      break;      
    case 2:
      // Top-Right
      alignment_point.x = projection_surface_bounds[1]+1;
      alignment_point.y = projection_surface_bounds[0];
      break; 
    case 3:
      // Middle-Left
      alignment_point.x = projection_surface_bounds[3];
      alignment_point.y = projection_surface_bounds[0] + group_surface_half_dimensions.y;
      break; 
    case 4:
      // Middle-Centre
      alignment_point.x = projection_surface_bounds[3] + group_surface_half_dimensions.x;
      alignment_point.y = projection_surface_bounds[0] + group_surface_half_dimensions.y;
      break;
    case 5:
      // Middle-Right
      alignment_point.x = projection_surface_bounds[1]+1;
      alignment_point.y = projection_surface_bounds[0] + group_surface_half_dimensions.y;
      break;
    case 6:
      // Bottom-Left
      alignment_point.x = projection_surface_bounds[3];
      alignment_point.y = projection_surface_bounds[2]+1;
      break; 
    case 7:
      // Bottom-Centre
      alignment_point.x = projection_surface_bounds[3] + group_surface_half_dimensions.x;
      alignment_point.y = projection_surface_bounds[2]+1;
      break;
    case 8:
      // Bottom-Right
      alignment_point.x = projection_surface_bounds[1]+1;
      alignment_point.y = projection_surface_bounds[2]+1;
      break;
    }
    
    return alignment_point;
  }
  
  
  // Manually set parent_offset
  public void parent_offset_set( String input_dimension, int pixel_value ) {
    // Kept to work out how far the offset moved.
    PVector offset_current = this.parent_offset.copy();

    if (input_dimension.equals("x")) {
      this.parent_offset.x = pixel_value;
    }

    // A dimension other than "x" or "y" changes nothing and gives a zero delta.
    if (input_dimension.equals("y")) {
      this.parent_offset.y = pixel_value;
    }

    PVector offset_delta = PVector.sub(this.parent_offset, offset_current);

    // The anchor is shifted by the change alone, so the group moves by exactly as much as the
    // offset.
    this.anchor_point_add_offset(offset_delta);
    ui_elements.parent_offset_controls_update();
    displays_update();
  }

  // Parses user input value from UI and converts to number before passing to parent_offset_set()
  public void parent_offset_ui_input_parse( String input_dimension, String ui_text ) {
    int pixel_value = 0;
    
    // Only parse physical units when physical settings are active
    if(project.physical_settings_active_get()){
      MixedInputResult mixed_input_parse_result = parse_mixed_input(ui_text);
      
      // Text that doesn't parse as number plus unit is evaluated as a plain pixel expression.
      if(mixed_input_parse_result != null){
        pixel_value = convert_unit_size_to_pixels(mixed_input_parse_result.value, mixed_input_parse_result.text);
      }else{
        pixel_value = round(parse_math_string_expression(ui_text));
      }
    }else{
      pixel_value = round(parse_math_string_expression(ui_text));
    }

    parent_offset_set(input_dimension, pixel_value);
  }
}
}
