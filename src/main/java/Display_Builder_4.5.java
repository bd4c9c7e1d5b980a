import java.io.File;

import processing.core.PApplet;
import processing.core.PVector;
import processing.data.StringList;

public class Display_Builder_4 extends PApplet {

  Project project = new Project();
  UI ui = new UI();
  UiElements ui_elements = new UiElements();

  /**
   * status is the outcome, value a number and text a string. The .obj export returns true, 1.0 and
   * the file path.
   */
  class MixedInputResult {

    //Used to return a Boolean and/or float and/or String with function result
    //status = operation result
    //value = contains polled value after checking
    Boolean status;
    float value;
    String text;


    MixedInputResult(Boolean new_status, float new_value, String new_text) {

      status = new_status;
      value = new_value;
      text = new_text;
    }
  }


  public class DisplayGroup {
    //A collection of individual Display objects.
    //Group outputs required to drive the collection are set here

  int id;                            // the ID of the Display Group
  String name;                       // display group name
  Boolean group_active;               // is this group active
  PVector anchor_point;                // location of the center of the display group, in doc coords
  DisplayGroup parent_displaygroup;   // reference to parent Display Group to anchor this group to. If null then group is assumed to be Projector surface
  int parent_group_id;                // id of the parent group to anchor this group to - durign loading/init
  int parent_alignment_id;            // indicates how the parent should be aligned to the child
  PVector parent_offset;               // offset parent align point to anchor point, in stage coords
  PVector softedge_dimensions;         // dimensions of right/bottom softedge, in pixels
  int[] projection_surface_bounds = new int[4];   // Corners of largest bounding dimension within surface geometry

  float physical_scale;             // Display pixel resolution per real world unit. Pixels or model units, e.g. 80 Pixels/Meter or 218 pixels/Inch.
  float stage_scale;                // Current scale applied to the group for display, without affecting the group resolution - This is INDEPENDENT and SEPARATE from ui user zooming.
  int player_count;                  // Count of playback displays allocated from player_start_address

  int player_start_number = 1;         // Player start number for displays in this Group.
  int player_outputs_count;              // Number of outputs per projector in this group. Used to calculate display starting numbers for the next Group
  int player_outputs_start_number = 1;   // Value to allow Displays to get the correct output from the Group outputs and sharing settings
  Boolean player_outputs_sharing;
  // True projector outputs are shared across all Displays, False each Player controls unique output for each display
  // If sharing projectors but increasing an output, this will add players across the other surfaces
  // If not sharing, each player will append columns to the end of each other player successively
  //If Not Sharing, designate start player by setting the Start IP of the first surface/display to be the player start number

  int display_cols;                 // Number of displays horizontally in the group
  int display_rows;                 // Number of displays vertically in the group
  float display_rotation = 0;               // rotation of the Displays in this group, in radians
  PVector display_resolution;           // width x height of displays in this group, in pixels
  Float display_aspect_ratio;           // Calculated aspect ratio (w/h) of this display - used to resize on dimension updates
  PVector display_dimensions_physical;             // width and height of displays in this collection, in whatever program units are defined
  float display_pixel_density = 0;       // physical width per 1000 pixels of a display

    public void parent_alignment_id_set(float ui_value) {
      //Set the alignment and calculate the location of the parent's Anchor Point

      int new_value = round(ui_value);
      // Negative or unchanged alignments are ignored, so recalculation only runs on a real change.
      if (new_value != parent_alignment_id && new_value >= 0) {
        parent_alignment_id = new_value;

        debug_output ("DisplayGroup set parent_alignment_id to: " + parent_alignment_id);

        anchor_point_calculate();
        displays_update();
      }
    }


    public void parent_id_set(int new_value) {
      //Set the ID of the Parent Display that the anchor point will reference
      //Increments Counter for this new Parent's list of Dependent Displays
      //Decrements counter of previous parent's list

      debug_output ("DisplayGroup set_parent_id to: " + new_value);

      // Setting the same parent again, or the group itself, is ignored.
      if (new_value != parent_group_id && new_value != id) {                     // Parent shouldn't be reset, or itself
        parent_displaygroup_set(new_value);

        // Holding SHIFT while changing the parent also zeroes the parent offset.
        if (keyPressed && keyCode == SHIFT) {                                     // Reset the alignment toggles
          parent_offset.x = 0;
          parent_offset.y = 0;
          ui_elements.parent_offset_controls_update();
        }
      }
    }


    public void parent_displaygroup_set(int new_parent_id) {
      //Set the parent reference for this group

      int previous_parent_id = parent_group_id;
      parent_group_id = new_parent_id;

      debug_output( "DisplayGroup " + id + " set_parent_displaygroup from " + previous_parent_id +  " to: " + parent_group_id);

      // A negative id detaches the group and removes it from its parent's child list.
      if (parent_group_id < 0) {                                //unanchor this group from the Projector Surface
        if (parent_displaygroup != null) {

          parent_displaygroup.child_displaygroup_id_remove(id);      // Remove this group as a listening child from the parent group

          parent_displaygroup = null;
        }
      } else if (parent_group_id < project.display_groups.size()) {          // Update the reference to the parent group
        // Groups are looked up by list position, so a group's id must equal its index in
        // display_groups.
        parent_displaygroup = project.display_groups.get(parent_group_id);
        parent_displaygroup.child_displaygroup_id_add(id);
      }

      // Changing the parent moves the anchor, so the current on-stage position is kept while the
      // UI is running.
      if (ui.active) {
        stage_position_maintain_current();
      }

      displays_update();
    }


    public void display_physical_dimensions_calculate() {
      //Calculate the dimensions of each Display in this group
      //Display Dimensions = display resolution / physical_scale

      display_dimensions_physical.x = display_resolution.x / physical_scale;
      display_dimensions_physical.y = display_resolution.y / physical_scale;

      pixel_density_calculate();
    }


    public void display_physical_dimensions_calculate_from_surface(String input_name, String ui_input) {
      //Update the surface controls from a given textfield and calculate the equivalent size of Displays in this group
      //Take the size of surface and use parameters of the calling controller to return equivalent Display dimensions

      debug_output ("DisplayGroup " + this.id + " Calculating Display dimensions to fit dimension: " + ui_input);

      float input_size_physical = parse_math_string_expression(ui_input);
      if (input_size_physical > 0) {                    // Return a surface size in real world units to allocate to this Display Group
        PVector target_dimensions = project.surface_dimensions_get("target");
        // A zero target dimension falls back to this group's own pixel bounds.
        if (target_dimensions.x == 0 || target_dimensions.y == 0) {   // No surface dimensions set by user, so take from Display Group's surface bounds
          target_dimensions.x = this.projection_surface_bounds[1] - this.projection_surface_bounds[3];
          target_dimensions.y = this.projection_surface_bounds[2] - this.projection_surface_bounds[0];
        }

        int     display_count = 1;
        int     total_size_pixel = 0;
        float   total_size_physical = 0;
        float   surface_physical_scale = 0;
        float   display_physical_size = 0;
        String  physical_dimension_name = "";

        if (input_name.equals("textfield_group_surface_h_physical")) {
          //User is updating the dimensions of the Surface that this Display Group will use

          surface_physical_scale = target_dimensions.x / input_size_physical;
          display_count = this.display_cols;
          // Each of the (cols - 1) seams repeats a softedge overlap. For example, 3000 px + 200 px
          // x 2 seams = 3400 px, which is 11.333 units at 300 px/unit, or 3.778 units per display
          // in 3 columns.
          total_size_pixel = round(target_dimensions.x) + round(this.softedge_dimensions.x * (display_count - 1));    // Add softedge overlaps
          // Only an exact rotation of 0 or PI counts as unrotated. Then display width lies along
          // the surface width. Any other rotation maps the surface width to display height.
          if (this.display_rotation == 0 || this.display_rotation == PI) {
            physical_dimension_name = "textfield_display_width_physical";
          } else { 
            physical_dimension_name = "textfield_display_height_physical";
          }
        } else { //textfield_group_surface_v_physical

          surface_physical_scale = target_dimensions.y / input_size_physical;    // Use the user inputted physical height dimension to calculate physical scale required for this Group
          display_count = this.display_rows;
          total_size_pixel = round(target_dimensions.y) + round(this.softedge_dimensions.y * (display_count - 1));     // Add softedge overlaps
          if (this.display_rotation == 0 || this.display_rotation == PI) {
            physical_dimension_name = "textfield_display_height_physical";
          } else { 
            physical_dimension_name = "textfield_display_width_physical";
          }
        }

        total_size_physical = total_size_pixel / surface_physical_scale;
        display_physical_size = total_size_physical / display_count;
        // The size goes through the display-dimension handler as a 3-decimal string, so it is
        // re-parsed and capped like user input.
        group_physical_dimensions_update(physical_dimension_name, nf(display_physical_size, 1, 3));
      }
    }


    public float display_physical_dimensions_constrain_to_maximum( float dimension_value, String dimension_name) {

      // Group 0 and an unset viewport scale are not capped. The cap is resolution x
      // max_stage_size_scale / viewport scale, floored. For example, 1920 x 4 / 100 gives 76
      // units.
      if (id > 0 && project.viewport_physical_scale > 0) {
        if (dimension_name.equals("width")) {
          dimension_value = min(dimension_value, floor(display_resolution.x * project.max_stage_size_scale / project.viewport_physical_scale));
      }
        if (dimension_name.equals("height")) {
          dimension_value = min(dimension_value, floor(display_resolution.y * project.max_stage_size_scale / project.viewport_physical_scale));    
      }
      }

      return  dimension_value;
    }


    public void group_physical_dimensions_update(String input_name, String input_value) {
      //Called when the user updates the physical dimension
      //Calculates the required Physical Scale to allow a resolution to fit into the physical dimension
      //Calculates the dimensions of the Display based on physical resolution and physical scale

      debug_output ("update_display_physical_dimensions from: " + input_name + " = " + input_value);

      // Negative or unparsable-to-negative input becomes 0, which takes the zeroing branch below.
      float user_input = max(0, parse_math_string_expression(input_value));


      // A "rotation" update leaves the physical size alone but still runs the scale and UI
      // recalculation below.
      if (!input_name.equals("rotation")) {
        if (user_input > 0) {
          if (input_name.equals("textfield_display_width_physical")) {
            user_input = display_physical_dimensions_constrain_to_maximum(user_input, "width");
            display_dimensions_physical.x = user_input;
            // display_aspect_ratio is width / height. For example, 4 units wide at 1.778 gives
            // 2.25 units high.
            display_dimensions_physical.y = user_input / display_aspect_ratio;
          }
          if (input_name.equals("textfield_display_height_physical")) {
            user_input = display_physical_dimensions_constrain_to_maximum(user_input, "height");
            display_dimensions_physical.y = user_input;
            display_dimensions_physical.x = user_input * display_aspect_ratio;
          }
          // An empty name means the aspect ratio changed in code: height is kept and width is
          // rederived.
          if (input_name.equals("")) {    // Adjusting aspect ratio programatically - for now only height is adjusted..
            if (display_dimensions_physical.y > 0) {
              display_dimensions_physical.x = display_dimensions_physical.y * display_aspect_ratio;
            }
          }
        } else {                                        // User has zeroed the field
          display_dimensions_physical.x = 0;
          display_dimensions_physical.y = 0;
          // Zeroing a group's size also clears the viewport physical scale.
          project.viewport_physical_scale_set(0.0f);
        }

        debug_output( "User set physical display size to: "
          + nf(display_dimensions_physical.x, 1, 4) + ", "
          + nf(display_dimensions_physical.y, 1, 4)
          );
      }

      if (display_dimensions_physical.y > 0) {
        ui_elements.physical_controls_lock(false);
      }

      group_physical_scale_calculate("physical");
      ui_elements.update_surface_physical_dimensions();
      ui_elements.update_softedge_controls();
      ui_elements.update_display_dimensions();

      ui_elements.update_surface_dimensions();
    }

    public void group_physical_scale_calculate(String update_source_name) {
      //Attempts to calculate the Physical Dimensions of the Display Group based on known physical scale and Display Resolution
      //For display groups > 0, sets the new Display Physical Dimensions based on the required resolution

      debug_output ("DisplayGroup "+ id + " calculate_display_physical_scale from: " + update_source_name);

      // A positive physical height marks that a physical size has been set. Every scale path here
      // divides by it.
      if (display_dimensions_physical.y > 0) {                          // Display group has at least one display physical dimension value already set

        if (id == 0) {                                       // Display is the Project Viewport
          println( "display_resolution.y " + display_resolution.y + ", stage_scale " + stage_scale);

          // The viewport's scale includes its stage scale. For example, 1080 px / 2 units x 0.5 =
          // 270 px/unit.
          physical_scale = (display_resolution.y / display_dimensions_physical.y) * stage_scale;
        } else {
          if (update_source_name.equals("physical")) {
            physical_scale = display_resolution.y / display_dimensions_physical.y;
            // The stage scale is the viewport scale over this group's scale, capped. For example,
            // a viewport at 100 px/unit and a group at 50 px/unit gives a stage scale of 2.
            stage_scale_set(min(project.viewport_physical_scale / physical_scale, project.max_stage_size_scale), false);
          }
          if (update_source_name.equals("resolution")) {
            // A resolution change adopts the viewport scale at stage scale 1, so the physical size
            // follows from resolution.
            physical_scale = project.viewport_physical_scale;
            stage_scale_set(1.0f, false);
          }
          if (update_source_name.equals("stage")) {                     // from Anchoring or via zoomed in surface previews
            // A stage scale set by a preview or anchoring is converted back into a group physical
            // scale.
            physical_scale = project.viewport_physical_scale / stage_scale;
          }
        }

        display_physical_dimensions_calculate();
        projection_surface_bounds_calculate();
        displays_update();
      } else {                                                    // Display is from a new Group and so has no defined physical size and scale
        // Take the physical scale of the Viewport if physical settings are active then using the stage_scale, calculate physical dimension
        if (update_source_name.equals("stage") && project.physical_settings_active_get()) {    // Group is anchored to preceding zoomed preview - so take physical scale from that 
          physical_scale = project.viewport_physical_scale / stage_scale;
          display_physical_dimensions_calculate();
        } else {
          // A physical scale of 0 marks a group with no physical size to inherit.
          physical_scale = 0;                                      // Not anchored!
        }
      }

      // Only group 0 publishes its scale as the project's viewport scale, which the other groups
      // derive from.
      if (id == 0) {
        project.viewport_physical_scale_set(physical_scale);
      }
      ui_elements.update_display_dimensions();             // Required to correctly render parent offset, which is reliant on stage scale
    }



    public void pixel_density_calculate() {
      //Calculate pixel density of display

      if (display_dimensions_physical.x > 0) {
        // This is physical width per 1000 pixels. For example, 4 units over 1920 px gives 2.083.
        // It is left unchanged while the width is 0.
        display_pixel_density = (display_dimensions_physical.x * 1000) / display_resolution.x;
      }
    }


    public int player_count_get() {

      return player_count;
    }


    public void player_count_update() {
      //Set the Player Count for this Displaygroup based on the number of outputs per projector and input videos (Projectors)

      player_count = ceil((float) display_count_get() / (float) player_outputs_count);
      project.player_count_set_group(id, player_count);          // First set the Player count of this grop based on outputs
      // Shared outputs are allocated across groups by the project. Otherwise this group starts at
      // the next free player.
      if (player_outputs_sharing) {                              // Then queue the Player addresses of each new player needed
        project.displaygroup_outputs_allocate(id);
      } else {                                                    // Otherwise set the start player number for this group
        player_start_number = project.player_id_get_next(id);
      }

      if (group_active) {                                      // If group is active then allocate colours for each assigned displays (projectors)
        colour_palette_calculate();
      }
    }


    public void player_start_number_set(int int_value) {
      //Set the beginning player ID for this DisplayGroup

      debug_output ("player_start_number_set to: " + int_value);

      // A value of 0 or less asks the project for the next free player number.
      if (int_value > 0) {                                            // Only apply when a user has set the value
        player_start_number = int_value;
      } else {                                                        // First run, request the next available start player (channel?)
        player_start_number = project.player_id_get_next(id);
      }

      player_count_update();
      max_ip_start_address_calculate();
      displays_update_strings();
      ui_elements.update_display_settings();

      debug_output ("Display start IP set to: " + player_start_number + " for DisplayGroup: " + id);
    }


    public void player_outputs_count_set(int ui_input) {

      // Outputs per player are kept within 1..6, which also keeps the player count division
      // nonzero.
      int ui_input_constrained = constrain(ui_input, 1, 6);

      if (ui_input_constrained != player_outputs_count) {
        player_outputs_count = ui_input_constrained;
        debug_output ("Group " + id + " Multi-output setting updated to: " + player_outputs_count);
        player_count_update();    // Re-allocate players and colour paletters as the number of surfaces per player has changed
        max_ip_start_address_calculate();
        displays_update_strings();
        colour_palette_calculate();
      }
      ui_elements.update_display_settings();
    }


    public int player_outputs_get_free_count() {
      //Utility to reveal how many free displays are left from free player outputs in the Group

      int available_output_count = 0;
      if (player_outputs_sharing) {
        // Free outputs are the outputs of all players minus the displays using them. For example,
        // 3 players x 3 outputs - 7 displays = 2 free. Without sharing this always returns 0.
        available_output_count = abs(player_outputs_count * player_count) - display_count_get();
      }

      return available_output_count;
    }


    public void player_outputs_sharing_toggle(Boolean new_toggle_status) {
      //Flag whether the Player Outputs are free to be assigned between multiple Groups

      player_outputs_sharing = new_toggle_status;
      player_count_update();       // Recalculate usage of player outputs
      project.displaygroup_outputs_allocate(id);  // Update the available projector array
      displays_update_strings();

      debug_output( "DisplayGroup " + this.id + " Player output sharing: " + player_outputs_sharing );
      ui_elements.update_display_settings();
    }


    public void player_outputs_start_number_set(int new_start_number) {
      //Set the beginning of the Projector's output that the Displays in this group will link to

      if (new_start_number > 0 && new_start_number <= this.player_outputs_count) {
        player_outputs_start_number = new_start_number;
        debug_output( "DisplayGroup " + this.id + " player_outputs_start_number_set: " + player_outputs_start_number);

        displays_update_strings();
      }
    }


    public PVector position_get() {

      return anchor_point;
    }


    public void preview_display_scale_to_parent() {
      //Scale a preview of this group's Display Configuration to fit into the dimensions of the DisplayGroup's
      //Render preview here at the same as size and position as it will be in the render - to avoid having to scale it back down for render

      if (parent_displaygroup != null) {

        PVector surface_dimensions = parent_displaygroup.projection_surface_dimensions_get();

        PVector scale_dimensions = new PVector(1.0f, 1.0f);

        if (rotation_is_landscape()) {  // Landscape

          scale_dimensions.x = surface_dimensions.x / this.display_resolution.x;

          scale_dimensions.y = surface_dimensions.y / this.display_resolution.y;
        } else {                                            // Portrait

          scale_dimensions.x = surface_dimensions.x / this.display_resolution.y;

          scale_dimensions.y = surface_dimensions.y / this.display_resolution.x;
        }

        // The larger axis scale makes the preview cover the parent surface in both directions.
        float stage_scale_temp = max(scale_dimensions.x, scale_dimensions.y);
        stage_scale_temp = min(stage_scale_temp, project.max_stage_size_scale);      // Must limit the max scal of a group because the viewport scale is unknown during load - therefore it can't be anticipated the max scale based on group size vs viewport scale (as happens with user updates)
        stage_scale_set(stage_scale_temp, false);                                    // true: forces scale value to round to integer
        group_physical_scale_calculate("stage");
        projection_surface_bounds_calculate();
        displays_update();

        debug_output ("Preview DisplayGroup ID " + this.id + " stage_scale: " + stage_scale);

        ui_elements.update_display_dimensions();
      }
    }


    public PVector projection_surface_dimensions_get() {
      //Returns surface width and height, in pixels for this group

      PVector surface_dimensions = new PVector(0.0f, 0.0f);

      // The +1 turns the inclusive bounds back into a pixel count, e.g. 539 - (-540) + 1 = 1080.
      // abs keeps the size positive if the bounds are reversed.
      surface_dimensions.x = abs((projection_surface_bounds[1] - projection_surface_bounds[3])) + 1;
      surface_dimensions.y = abs((projection_surface_bounds[2] - projection_surface_bounds[0])) + 1;

      debug_output("DisplayGroup " + this.id + " surface_dimensions pixels: " + round(surface_dimensions.x)+","+round(surface_dimensions.y));

      return surface_dimensions;
    }


    public PVector projection_surface_dimensions_physical_get() {
      //Returns surface width and height, in physical units for this group
      //Requires Physical Scale and Stage Scale

      PVector surface_dimensions_pixels = projection_surface_dimensions_get();
      PVector surface_dimensions_physical = new PVector(0.0f, 0.0f);

      // Dividing by stage_scale removes preview scaling before converting pixels to units. Both
      // scales must be nonzero.
      surface_dimensions_physical.x = surface_dimensions_pixels.x * (1/this.stage_scale) / this.physical_scale;        //Resolution: x pixels / Physical Scale: y pixels x 1/Stage Scale
      surface_dimensions_physical.y = surface_dimensions_pixels.y * (1/this.stage_scale) / this.physical_scale;

      debug_output("DisplayGroup " + this.id + " surface_dimensions physical: " + surface_dimensions_physical.x+","+surface_dimensions_physical.y + " stage_scale: " + this.stage_scale + " physical_scale: " + this.physical_scale);

      return surface_dimensions_physical;
    }


    public void projection_surface_bounds_calculate() {
      // Calculates the extremities of the bounding box that encompasses all surfaces in this group
      // Used for calculating the offset from parent to anchor point, taking surface origin (0/0) as centre.
      // Requires:
      // number of rows and columns of displays
      // display resolution, in pixels
      // group softedge dimensions, in pixels
      // group alignment

      if (display_rows <= 0 || display_cols <= 0) {  // When during deleting a DisplayGroup, the bounds will still update, where new group has no displays
        for (int b = 0; b < 4; b ++) {
          projection_surface_bounds[b] = 0;
        }
    } else {
        PVector display_footprint = display_footprint_get();      // vector of physical pixels allocated to a single display

        int[][] col_row_origins = display_stage_origins_calculate();

        //Grab the column and row coordinates

        int[] col_origins = col_row_origins[0];   // Extract the col origins returned from 2d array
        int[] row_origins = col_row_origins[1];   // Extract the row origins returned from 2d array


        // Extract the surface bounds from the display_origins
        projection_surface_bounds[0] = row_origins[0] - round(display_footprint.y / 2);              // Top
        // Bottom and right are inclusive pixel indices, hence the -1. For example, one row at
        // origin 0 with a 1080 px footprint gives top -540 and bottom 539, which is 1080 rows.
        projection_surface_bounds[2] = row_origins[display_rows - 1 ] + round(display_footprint.y / 2) - 1;         // Bottom
        projection_surface_bounds[3] = col_origins[0] - round(display_footprint.x / 2);              // Left
        projection_surface_bounds[1] = col_origins[display_cols - 1] + round(display_footprint.x / 2) - 1;         // Right

        ui_elements.update_surface_dimensions();
        project.projection_surface_bounds_update();
      }
    }


    public int[] projection_surface_bounds_get() {
      //Returns surface bounding box dimensions in stage coordinates


      String debug = "Getting display bounds for group " + id + " - " + name;
      debug += ": " + (projection_surface_bounds[1] - projection_surface_bounds[3]);
      debug += "," + (projection_surface_bounds [2] - projection_surface_bounds[0]);
      debug += " - Top:" + projection_surface_bounds[0];
      debug += ", Right:" + projection_surface_bounds[1];
      debug += ", Bottom:" + projection_surface_bounds[2];
      debug += ", Left:" + projection_surface_bounds[3];

        return projection_surface_bounds;
      }


      public PVector projection_surface_centre_screen_get() {
        //Returns a vector of DisplayGroup surface centre position, in screen coords

        int[] surface_bounds = this.projection_surface_bounds_get();
        // Integer division truncates the half-width. For example, left -960 and right 959 gives
        // 959 + (-960) = -1.
        float surface_centre_x = stage_to_screen(((surface_bounds[1] - surface_bounds[3]) / 2) + surface_bounds[3]);
        float surface_centre_y = stage_to_screen(((surface_bounds[2] - surface_bounds[0]) / 2) + surface_bounds[0]);

        PVector coords = new PVector(round(surface_centre_x), round(surface_centre_y));

        return coords;
      }
      
      
      /**
       * The return holds the file path when the file exists afterwards. The result is null when
       * physical settings are off or the file was not found.
       */
      public MixedInputResult projection_surface_obj_data_get() {
  // Generate the .obj file with date stamped filename and store in user defined export path

    StringList surface_data = new StringList();                           // String of all object data to write out

    if (project.physical_settings_active) {
      
      surface_data.append("# Surface Object: " + project.pref_project_name);
      surface_data.append("# " + get_app_signature());
      surface_data.append("o "+ sanitize_network_string(this.name));      // Using name / id in the object name allows separate objects to be imported individually

      PVector corner_bl = new PVector(0.0f, 0.0f, 0.0f);

      PVector corner_tr = new PVector(0.0f, 0.0f, 0.0f);

      //Vertices
      corner_tr.y = pixels_to_physical(this.projection_surface_bounds[0] * -1);      // Flip Y to match OpenGL axis and directx convention used in 3D apps
      // The +1 moves from the last inclusive pixel to its outer edge, so the exported quad covers
      // the full width of the surface.
      corner_tr.x = pixels_to_physical(this.projection_surface_bounds[1] + 1);

      // Like the right edge, the bottom gets +1 for its outer edge, and it is then negated because
      // stage Y grows downward.
      corner_bl.y = pixels_to_physical((this.projection_surface_bounds[2] + 1) * -1);  // Flip Y to match OpenGL axis and directx convention used in 3D apps, Need to add 1 to border dimensions
      corner_bl.x = pixels_to_physical(this.projection_surface_bounds[3]);

      // Write the vertices to the .obj file
      surface_data.append("v "+ corner_bl.x + " " + corner_bl.y + " " + corner_bl.z);      // Bottom Left
      surface_data.append("v "+ corner_tr.x + " " + corner_bl.y + " " + corner_bl.z);      // Bottom Right
      surface_data.append("v "+ corner_bl.x + " " + corner_tr.y + " " + corner_tr.z);      // Top Left
      surface_data.append("v "+ corner_tr.x + " " + corner_tr.y + " " + corner_tr.z);      // Top Right

      // Write texture UV coordinates
      surface_data.append("vt 1.000000 0.000000");
      surface_data.append("vt 0.000000 1.000000");
      surface_data.append("vt 0.000000 0.000000");
      surface_data.append("vt 1.000000 1.000000");

      // Write the normal
      surface_data.append("vn "+ "0.0000 -0.0000 1.0000");

      // Write commands for smoothing toggle
      surface_data.append("s "+ "off "); 
      // Write the faces (relative to the order that vertices were written, starting from 1, not 0!
      // Each face passes a vector of values - by repeating the vertex Index, you can format the vertices from the defined  array of vertices
      // Format: vertex Index, tex Index, Normal index

      surface_data.append("f "+ "2/1/1 3/2/1 1/3/1");
      surface_data.append("f "+ "2/1/1 4/4/1 3/2/1");

      // Write the string list to file directory
      String obj_file_name = project.pref_project_name + " " + sanitize_file_name(this.name) + " " + get_current_date_string() + ".obj";
      // All whitespace in the file name becomes hyphens.
      obj_file_name = obj_file_name.replaceAll("\\s", "-");
      String obj_file_path = project.pref_export_filepath + obj_file_name;

      saveStrings(obj_file_path, surface_data.array());

      // Double check the file was written:
      File obj_file_check = new File(obj_file_path);
      if (obj_file_check.exists()) { 
        ui.osd_message_display("Data successfully exported to: " + obj_file_name, 1);

        MixedInputResult file_status = new MixedInputResult(true, 1.0f, obj_file_path);
        return file_status;
    }
  }
    return null;
  }
  }

}
