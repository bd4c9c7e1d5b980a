import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PVector;
import processing.data.StringList;

public class Display_Builder_4 extends PApplet {

  Project project = new Project();
  UI ui = new UI();

  /**
   * One display in the grid. Bounds and centre are in stage pixels, and the drawing code reads the
   * bounds in the order of the comment on display_bounds.
   */
  public class DisplayObject {
  
    int display_id;
    int display_row, display_col;             
    int display_bounds [] = new int [4]; //  top, right (max), bottom, left (min)
    PVector display_centre;
    String display_name;
    int display_player_number, 
      display_output_number, 
      outline_colour, 
      parent_displaygroup_id;
    DisplayGroup parent_displaygroup;
  
    /**
     * Draws this display's outline, cross and labels into grid_image. Every draw call falls
     * between the pushMatrix/popMatrix pair, so the caller's transform is left as it was.
     */
    public void render_grid_outline
      (PGraphics grid_image, 
      String grid_type,
      float image_scale, 
      PVector origin_offset, 
      PVector grid_origin_marker) {
      
      int    display_size_h = display_bounds[1] - display_bounds[3],
        display_size_v = display_bounds[2] - display_bounds[0];
      // The circle's diameter is the shorter side. For a 1920x1080 display that gives a circle of
      // 1080, a cross mark of 54, and an ID label lifted 243 above the centre.
      float  circle_width = min(display_size_h, display_size_v),
        cross_size = circle_width * 0.05f;
      
      // For example, a group vertical resolution of 1080 gives a text size of 309.
      int    text_size = round(parent_displaygroup.display_resolution.y / 3.5f);
      PVector  text_position = new PVector(display_centre.x, display_centre.y - (cross_size * 4.5f));
      int      text_shadow_offset = 2;
  
      int    display_shortest_dimension = min(grid_image.width, grid_image.height),
        color_fg = color(255, 255, 255, 255);
  
      grid_image.noFill();
      grid_image.stroke(color_fg);
      if (project.pref_export_grid_use_display_colours) {
        grid_image.stroke(outline_colour);
      }
      else {
        grid_image.stroke(color_fg);
      }
      grid_image.pushMatrix();
      // Translating before scaling maps a stage point p to (origin_offset + p) * image_scale.
      grid_image.translate(origin_offset.x * image_scale, origin_offset.y * image_scale);
      grid_image.scale(image_scale);
  
      grid_image.ellipseMode(CENTER);
      grid_image.ellipse(display_centre.x, display_centre.y, circle_width, circle_width);
  
      grid_image.rectMode(CORNER);
      // In colour mode 4 the rectangle is filled with outline_colour, which is why the ID text
      // further down falls back to color_fg in that mode.
      if (parent_displaygroup.display_colour_mode == 4) grid_image.fill(outline_colour);
      grid_image.rect(display_bounds[3], display_bounds[0], 
        display_size_h, display_size_v);
      grid_image.noFill();
      grid_image.line(display_bounds[3],display_bounds[0],display_bounds[1],display_bounds[2]);
      grid_image.line(display_bounds[3],display_bounds[2],display_bounds[1],display_bounds[0]);
      grid_image.line(display_bounds[3],display_centre.y,display_bounds[1],display_centre.y);
      grid_image.line(display_centre.x,display_bounds[0],display_centre.x,display_bounds[2]);
      grid_image.ellipseMode(CENTER);
      grid_image.ellipse(display_centre.x, display_centre.y, cross_size, cross_size);
  
      grid_image.textSize(text_size);
      grid_image.textAlign(CENTER, CENTER);
  
      // The black copy is drawn 2 px down-right first, so it shows as a shadow behind the coloured
      // text.
      grid_image.fill(0);
      StringList display_id_text_elements = new StringList();
      // The group number only tells groups apart when there is more than one group.
      if (project.pref_export_show_displaygroup_id
        && project.display_groups.size() > 1) {
        display_id_text_elements.append(
          nf(get_number_from_id(parent_displaygroup_id), 0, 0));
      }
      if (project.pref_export_show_display_id) {
        display_id_text_elements.append(
          nf(get_number_from_id(display_id), 0, 0));
      }
      // With both ID prefs off this joins to an empty label.
      String display_id_text = join(display_id_text_elements.array(), "-");
      grid_image.text(display_id_text, text_position.x + text_shadow_offset, 
        text_position.y + text_shadow_offset);
      if (project.pref_export_grid_use_display_colours
        && parent_displaygroup.display_colour_mode != 4) {
        grid_image.fill(outline_colour);
      }
      else {
        grid_image.fill(color_fg);
      }
      grid_image.text(display_id_text, text_position.x, text_position.y);
      if (project.pref_export_show_display_coordinates 
        || project.pref_export_show_column_row_numbers) {
        stage_to_surface(display_centre);
        parent_displaygroup.display_footprint_get();
        String display_coordinates_text = "";
        // The division is an integer division that happens before round(). For example, 1000 / 45
        // gives 22, and the result never goes below 12.
        text_size = max(12, round(display_shortest_dimension / 45));
        grid_image.textSize(text_size);
        grid_image.textAlign(CENTER, CENTER);
        if (project.pref_export_show_column_row_numbers) {
          display_coordinates_text = "[";
          if ( !project.current_displaygroup.display_invert_cols_rows) {
            display_coordinates_text += "c" + get_number_from_id(display_col) 
              + ",r" + get_number_from_id(display_row);
          }
          else {
            display_coordinates_text += "r" + get_number_from_id(display_row) 
              + ",c" + get_number_from_id(display_col);
          }
          display_coordinates_text += "]";
        }
        if (project.pref_export_show_display_coordinates) {
          if (project.pref_export_show_column_row_numbers) {
            display_coordinates_text += " ";
          }
          // Centre coordinates are only written on pixel grids. Physical grids get the distance
          // labels below instead.
          if (grid_type.equals("pixel")) {
            display_coordinates_text +=
              "(" + str(round(display_centre.x)) + ", " + str(round(display_centre.y)) + ")";
          }
        }
        text_position.x = display_centre.x;
        text_position.y = display_centre.y + (text_size * 3);
        text_shadow_offset = 1;
        render_grid_text(grid_image, display_coordinates_text, text_position, text_size);
        if (grid_type.equals("physical")) {
          Float  text_position_offset = physical_to_pixels(0.5f)
            * alignment_id_as_vector(project.physical_grid.alignment_id).copy().y; 
          // The top/bottom distance labels are drawn only when the row number equals the group's
          // display_rows.
          if (get_number_from_id(display_row) == parent_displaygroup.display_rows) {
            text_shadow_offset = 1;
            text_position.y = display_centre.y;
            text_position.y += grid_origin_marker.y - display_centre.y - Integer.signum(
            round(display_centre.y - grid_origin_marker.y)) * physical_to_pixels(0.5f);
            // The label reads arrow, signed distance from the origin marker with 2 decimals (for
            // example "+1.50m"), then arrow, one per line.
            display_coordinates_text =
              ui.arrow_symbol_strings[0] + "\n" + 
              nfp(pixels_to_physical(display_bounds[3] - grid_origin_marker.x), 0, 2) + "m\n" + 
              ui.arrow_symbol_strings[2];

            text_position.x = display_bounds[3];
            int projection_surface_bounds_get[] = project.projection_surface_bounds_get();
            // Keeps the label's y inside the projection surface's top (index 0) and bottom (index
            // 2) before the offset is added.
            text_position.y = min(grid_origin_marker.y, projection_surface_bounds_get[2]);
            text_position.y = max(text_position.y, projection_surface_bounds_get[0]);
            text_position.y += text_position_offset;
   
            // The label sits on the left bound, so in column 0 it is left-aligned to keep it from
            // being cut off at the image edge.
            if (display_col == 0) {
              grid_image.textAlign(LEFT, CENTER);
            }
            else {
              grid_image.textAlign(CENTER, CENTER);
            }
            render_grid_text(grid_image, display_coordinates_text, text_position, text_size);
            display_coordinates_text =
              ui.arrow_symbol_strings[0] + "\n" + 
              nfp(pixels_to_physical(display_bounds[1] - grid_origin_marker.x), 0, 2) + "m\n" + 
              ui.arrow_symbol_strings[2];
            text_position.x = display_bounds[1];
            if (get_number_from_id(display_col) == parent_displaygroup.display_cols) {
              grid_image.textAlign(RIGHT, CENTER);
            }
            else {
              grid_image.textAlign(CENTER, CENTER);
            }
            render_grid_text(grid_image, display_coordinates_text, text_position, text_size);
            display_coordinates_text =
              ui.arrow_symbol_strings[0] + "\n" + 
              nfp(pixels_to_physical(display_centre.x - grid_origin_marker.x), 0, 2) + "m\n" + 
              ui.arrow_symbol_strings[2];
            text_position.x = display_centre.x;
            grid_image.textAlign(CENTER, CENTER);
            render_grid_text(grid_image, display_coordinates_text, text_position, text_size);
            // Not done for the display whose column number equals display_cols.
            if (get_number_from_id(display_col) < parent_displaygroup.display_cols) {
              // softedge dashed line
              Float softedge_centre = display_bounds[1] - (parent_displaygroup.softedge_dimensions.x / 2.0f);
              int dash_length = 10;
              float 
                dash_origin = display_bounds[0] - origin_offset.y, 
                dash_target = display_bounds[2] - origin_offset.y;
              pushStyle();
              grid_image.stroke(color(255, 255, 255, 180));
              // Draws 10-unit dashes with 10-unit gaps. The last dash can run up to 10 past
              // dash_target.
              for (; dash_origin < dash_target; dash_origin += dash_length * 2) {
                grid_image.line(softedge_centre, dash_origin, softedge_centre, dash_origin + dash_length);
              }
              popStyle();
              display_coordinates_text =
                ui.arrow_symbol_strings[0] + "\n" + 
                nfp(pixels_to_physical(softedge_centre - grid_origin_marker.x), 0, 2) + "m\n" + 
                ui.arrow_symbol_strings[2];
              text_position.x = softedge_centre;
              grid_image.textAlign(CENTER, CENTER);
              render_grid_text(grid_image, display_coordinates_text, text_position, text_size);
            }
          }
          // Vertical distance labels are drawn only for displays in column 0 or in the column
          // whose number equals display_cols. They are inset by one physical unit from the outer
          // edge.
          if (display_col == 0 || get_number_from_id(display_col) == parent_displaygroup.display_cols) {
            text_shadow_offset = 1;
            if (display_col == 0) {
              text_position.x = display_bounds[3] + physical_to_pixels(1.0f);
            }
            else {
              text_position.x = display_bounds[1] - physical_to_pixels(1.0f);
            }
            display_coordinates_text = 
              ui.arrow_symbol_strings[3] 
              + " " + nfp(pixels_to_physical(display_bounds[0] - grid_origin_marker.y), 0, 2)
              + "m -" 
              + ui.arrow_symbol_strings[1];
            text_position.y = display_bounds[0];
            // In row 0 the label hangs below the top bound rather than being centred on it.
            if (display_row == 0) {
              grid_image.textAlign(CENTER, TOP);
            }
            else {
              grid_image.textAlign(CENTER, CENTER);
            }
            render_grid_text(grid_image, display_coordinates_text, text_position, text_size);
            display_coordinates_text = 
              ui.arrow_symbol_strings[3] 
              + " " + nfp(pixels_to_physical(display_bounds[2] - grid_origin_marker.y), 0, 2)
              + "m -" 
              + ui.arrow_symbol_strings[1];
            text_position.y = display_bounds[2];
            if (get_number_from_id(display_row) == parent_displaygroup.display_rows) {
              grid_image.textAlign(CENTER, BOTTOM);
            }
            else {
              grid_image.textAlign(CENTER, CENTER);
            }
            render_grid_text(grid_image, display_coordinates_text, text_position, text_size);
            display_coordinates_text = 
              ui.arrow_symbol_strings[3] 
              + " " + nfp(pixels_to_physical(display_centre.y - grid_origin_marker.y), 0, 2)
              + "m -" 
              + ui.arrow_symbol_strings[1];
            text_position.y = display_centre.y;
            grid_image.textAlign(CENTER, CENTER);
            render_grid_text(grid_image, display_coordinates_text, text_position, text_size);
            if (get_number_from_id(display_row) < parent_displaygroup.display_rows) {
              // softedge dashed line
              Float softedge_centre = display_bounds[2] - (parent_displaygroup.softedge_dimensions.y / 2.0f);
              int dash_length = 10;
              float 
                dash_origin = 0 - origin_offset.x, 
                dash_target = grid_image.width - origin_offset.x;
              pushStyle();
              grid_image.stroke(color(255, 255, 255, 180));
              for (; dash_origin < dash_target; dash_origin += dash_length * 2) {
                grid_image.line(dash_origin, softedge_centre, dash_origin + dash_length, softedge_centre);
              }
              popStyle();
              display_coordinates_text =
                "- " + nfp(pixels_to_physical(softedge_centre - grid_origin_marker.y), 0, 2) + "m -";
              text_position.y = softedge_centre;
              grid_image.textAlign(CENTER, CENTER);
              render_grid_text(grid_image, display_coordinates_text, text_position, text_size);
            }
          }
        }
      }
      // Matches the pushMatrix above; any early return must still pop.
      grid_image.popMatrix();
  
    }
    
    /**
     * Draws text with a 1 px shadow in the opposite colour, raised by a quarter of the text size
     * (6 px at size 24). The 1.4x leading spaces out the multi-line arrow labels.
     */
    public void render_grid_text(PGraphics grid_image, String text_string, PVector text_position, int text_size) {
      int text_shadow_offset = 1;
      int txt_colours[] = {255, 0};
      if (project.pref_export_grid_invert_colour) {
        txt_colours[0] = 0;
        txt_colours[1] = 255;
      }
      grid_image.textSize(text_size);
      grid_image.textLeading(text_size * 1.4f);
      grid_image.fill(txt_colours[1]);
      grid_image.text(text_string, text_position.x + text_shadow_offset, 
        text_position.y - (text_size * 0.25f) + text_shadow_offset);
      grid_image.fill(txt_colours[0]);
      grid_image.text(text_string, text_position.x, text_position.y - (text_size * 0.25f));
    }
    
    public void set_name(String new_name) {
      display_name = new_name;
    }
    public void set_player_number(int player_number) {
      display_player_number = player_number;
    }
    public void set_output_number(int output_number) {
      display_output_number = output_number;
    }   
    public void set_parent_displaygroup(int group_id) {
      // Group ids at or beyond the group count leave the parent unchanged.
      if (group_id < project.display_groups.size()) {
        parent_displaygroup_id = group_id;
        parent_displaygroup = project.display_groups.get(parent_displaygroup_id);
      }
    }
    public void set_rowcol(int new_row, int new_col) {
      display_row = new_row;
      display_col = new_col;
    }
    /**
     * display_centre must already exist, and the bounds are recomputed from the new centre.
     */
    public void set_stage_origin(int new_x, int new_y) {
      display_centre.x = new_x;
      display_centre.y = new_y;
      calculate_bounds();
    }
    public void set_strings() {
      // Needs parent_displaygroup to be set first. Index 0 of the returned array is the player
      // number and index 1 is the output number.
      display_name = parent_displaygroup.display_name_get(display_id);
      int player_output_numbers[] = 
        parent_displaygroup.display_player_output_numbers_get(display_id);
      display_player_number = player_output_numbers[0];
      display_output_number = player_output_numbers[1];
    }
    
    public void set_outline_colour(int new_colour) {
      outline_colour = new_colour;
    }
  
  }

}
