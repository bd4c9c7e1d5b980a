import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PVector;
import processing.data.XML;

public class Display_Builder_4 extends PApplet {

    Project project = new Project();
    UI ui = new UI();
    UiElements ui_elements = new UiElements();
    PFont font_display_id;

    public class DisplayGroup {
        int id;
        String name;
        Boolean group_active;
        PVector anchor_point;
        int anchor_alignment_id;
        DisplayGroup parent_displaygroup;
        PVector parent_offset;
        PVector softedge_dimensions;
        int[] projection_surface_bounds = new int[4];
        int display_cols;
        int display_rows;
        Boolean display_invert_cols_rows = false; // Fill displays column by column instead of row by row?
        float display_rotation;
        PVector display_resolution;
        PVector display_dimensions_physical; // display width, height (in metres)
        ArrayList<DisplayObject> displays = new ArrayList<>();


        // Take the group's anchor point, and then calculate the display origins, based
        // on the anchor alignment, number of rows/cols, and softedge values.
        // Returns an array of 2 arrays - one with columns' X origins, one with rows' Y origins.
        public int[][] display_stage_origins_calculate() {
            // Origins step by footprint minus softedge, so neighbouring displays overlap by the
            // softedge. For example, a 1920 footprint with a 200 softedge gives a 1720 step.
            PVector display_footprint = display_footprint_get();
            PVector display_spacing = PVector.sub(display_footprint, softedge_dimensions);
            PVector display_layout_alignment = alignment_id_as_vector(anchor_alignment_id);
            PVector display_layout_origin = new PVector(0,0);
            display_layout_origin.x = anchor_point.x + (display_footprint.x * 0.5f * display_layout_alignment.x);
            display_layout_origin.y = anchor_point.y + (display_footprint.y * 0.5f * display_layout_alignment.y);

            // A negative alignment moves the origin back by the spread of the remaining columns,
            // so the last display ends up against the anchor instead of the first.
            if(display_layout_alignment.x < 0) {
                display_layout_origin.x -= display_spacing.x * (display_cols - 1);
            }
            if(display_layout_alignment.y < 0) {
                display_layout_origin.y -= display_spacing.y * (display_rows - 1);
            }
            // A zero alignment centres the layout on the anchor and replaces the value set above.
            // For example, 3 columns at a 1720 step with anchor x 0 give origins -1720, 0 and
            // 1720.
            if(display_layout_alignment.x == 0) {
                display_layout_origin.x = display_spacing.x * (display_cols - 1);
                display_layout_origin.x *= -0.5f;
                display_layout_origin.x += anchor_point.x;
            }
            if(display_layout_alignment.y == 0) {
                display_layout_origin.y = display_spacing.y * (display_rows - 1);
                display_layout_origin.y *= -0.5f;
                display_layout_origin.y += anchor_point.y;
            }

            int[] col_origins = new int[display_cols];
            for(int c=0; c< display_cols; c++) {
                // Each origin is rounded on its own, so fractional spacing does not build up
                // rounding drift across columns.
                col_origins[c] = round(display_layout_origin.x + (c*display_spacing.x));
            }

            int[] row_origins = new int[display_rows];
            for(int r=0; r< display_rows; r++) {
                row_origins[r] = round(display_layout_origin.y + (r*display_spacing.y));
            }

            int[][] col_row_origins = {col_origins, row_origins};
            return col_row_origins;
        }

        // Delete all Displays in this group, and remove them from the ArrayList of DisplayObjects.
        public void displays_delete_all() {
            debug_output("Deleting all Displays in DisplayGroup " + id);
            for(DisplayObject display : displays) {
                // Each display is cleaned up before the list is cleared, so no display is dropped
                // without cleanup.
                display.cleanup();

            }
            displays.clear();
        }

        // Go through the Display ArrayList and draw the rectangles, if we're rendering the UI.
        public void displays_draw_all() {
            if(displays.size() > 0 && ui.active && group_active) {
                for(DisplayObject display : displays) {
                    display.draw_rect();
                }
            } else {
                return;
            }
        }

        // Rough attempt at a de-facto best fit algo.
        public void displays_fit_to_surface() {
            // Best fit only runs in projection surface mode 1; in any other mode the layout is
            // left as it is.
            if(project.pref_projection_surface_mode == 1) {
                debug_output("Attempting to calculate best fit for Displays.");
                PVector surface_dimensions = project.surface_dimensions_get("target");
                PVector display_footprint = display_footprint_get();

                // The minimum overlap is the larger of 100 px and the default fraction of the
                // footprint width. When physical settings are active, it is replaced by
                // physical_to_pixels(0.8f).
                int softedge_px_min = max(100, round(display_footprint.x * project.default_softedge_fraction));
                if(project.physical_settings_active_get()) {
                    softedge_px_min = round(physical_to_pixels(0.8f));
                }

                if(surface_dimensions.x > display_footprint.x) {
                    // Horizontally, only half the minimum softedge is taken off, using integer
                    // division. Vertically, the full amount is taken off.
                    int fit_display_width = round(display_footprint.x - (softedge_px_min/2));
                    // For example, a 1920 footprint with a 200 softedge gives a fit width of 1820.
                    // A 5000 wide surface then needs ceil(2.75) = 3 displays.
                    int fit_display_count_h = ceil(surface_dimensions.x / fit_display_width);
                    int softedge_count_h = fit_display_count_h -1;
                    int total_display_width = round(display_footprint.x * fit_display_count_h);

                    int fit_softedge_h;
                    // With a single display there are no gaps, so this check avoids dividing by
                    // zero.
                    if(softedge_count_h > 0) {
                        // The overhang is spread over the gaps between displays. For example, 5760
                        // total minus 5000 surface, divided by 2 gaps, gives a softedge of 380.
                        // The division is an integer division, so any remainder is dropped.
                        fit_softedge_h = round(total_display_width - surface_dimensions.x) / softedge_count_h;
                    } else {
                        fit_softedge_h = 0;
                    }
                    debug_output("Width: Display (-softedge): " + fit_display_width + ", surface: " + surface_dimensions.x + ", Displays needed: " + fit_display_count_h);
                    debug_output("Best fit softedge: " + fit_softedge_h);
                    display_cols = fit_display_count_h;
                    softedge_dimensions.x = fit_softedge_h;

                    // Set the horizontal offset to align the surface left.
                    int[] surface_bounds = project.surface_bounds_get("target");
                    // Index 3 of the bounds is read as the left edge, so the group starts at the
                    // surface's left side.
                    parent_offset.x = surface_bounds[3];
                } else {
                    display_cols = 1;
                    softedge_dimensions.x = 0;
                }

                if(surface_dimensions.y > display_footprint.y) {
                    int fit_display_height = round(display_footprint.y - softedge_px_min);
                    int fit_display_count_v = ceil(surface_dimensions.y / fit_display_height);
                    int softedge_count_v = fit_display_count_v -1;
                    int total_display_height = round(display_footprint.y * fit_display_count_v);

                    int fit_softedge_v;
                    if(softedge_count_v > 0) {
                        fit_softedge_v = round(total_display_height - surface_dimensions.y) / softedge_count_v;
                    } else {
                        fit_softedge_v = 0;
                    }
                    debug_output("Height - Display (-softedge): " + fit_display_height + ", surface: " + surface_dimensions.y + ", Displays needed: " + fit_display_count_v);
                    debug_output("Best fit softedge: " + fit_softedge_v);
                    display_rows = fit_display_count_v;
                    softedge_dimensions.y = fit_softedge_v;
                } else {
                    display_rows = 1;
                    softedge_dimensions.y = 0;
                }

                if(parent_displaygroup != null) {
                    int[] parent_bounds = parent_displaygroup.projection_surface_bounds_get();
                    // For a child group, the parent's left edge is subtracted so the offset is
                    // relative to the parent.
                    parent_offset.x -= parent_bounds[3];
                }

                // Controls are refreshed before the current group is updated, so the UI shows the
                // new column, row and softedge values.
                ui_elements.update_all_controls();
                project.displaygroup_current_update();
            }
        }

        // Draw rectangular outline "icon" of basic Display parameters, relative to a provided origin.
        public void displays_icon_draw(PVector drawing_origin, Float drawing_height) {
            // The icon is scaled so the display's height fills 70% of the drawing height. For
            // example, a height of 100 with 1080 rows gives a scale of about 0.065.
            Float icon_scale = (drawing_height * 0.7f) / display_resolution.y;

            pushStyle();
            pushMatrix();
            translate(drawing_origin.x, drawing_origin.y); // Translate the widget itself to the specified origin
            // The scale and rotation are kept in this inner matrix. Popping it leaves only the
            // translation, so the diagonal label is drawn at normal text size.
            pushMatrix(); // Translate 0,0 to the centre for rotation, plus shrink the Display rectangle

            scale(icon_scale);

            rectMode(CENTER);
            fill(40, 40, 40);
            stroke(ui.colour_get_by_name("display_stroke"));
            // Dividing by the scale keeps the outline at about 1 px on screen after scaling.
            strokeWeight(1f / icon_scale * 1);
            rect(0, 0, display_resolution.x, display_resolution.y);

            ellipseMode(CENTER);
            noFill();
            Float ellipse_diameter = min(display_resolution.x, display_resolution.y);
            ellipse(0, 0, ellipse_diameter, ellipse_diameter);
            line((display_resolution.x * -0.5f), (display_resolution.y * 0.5f), (display_resolution.x * 0.5f), (display_resolution.y * -0.5f)); // Draw diagonal

            // Only the 'top' arrow is drawn after this rotation, so it alone shows the display
            // rotation.
            rotate(display_rotation * -1);
            float crosshair_size = display_resolution.y * 0.1f;
            // Display 'top' indicator
            line( 0, crosshair_size * -4, 0, 0);
            line( crosshair_size * -1, crosshair_size * -2, 0, crosshair_size * -4 );
            line( crosshair_size * 1, crosshair_size * -2, 0, crosshair_size * -4 );
            popMatrix();

            if(project.physical_settings_active_get()) {
                // Rotating by minus atan(h/w) lines the label up with the diagonal, which runs
                // from bottom-left to top-right.
                float diagonal_angle = (float) atan(display_resolution.y / display_resolution.x);
                rotate(diagonal_angle * -1);
                float display_diagonal = sqrt((display_dimensions_physical.x * display_dimensions_physical.x) + (display_dimensions_physical.y * display_dimensions_physical.y));
                fill(255);
                textFont(font_display_id, ui_elements.get_scaled_size(14));
                textAlign(CENTER, TOP);
                text(get_formatted_float_string(display_diagonal) + "m ", 0,0);
            }
            popMatrix();
            popStyle();
        }

        // Set each existing Display's parent group and recalculate its bounds, then clear the list.
        public void displays_init_all() {
            debug_output("Init-ing all Displays in DisplayGroup " + id);
            for(DisplayObject display : displays) {
                // The parent group id is set before the bounds are calculated.
                display.set_parent_displaygroup(this.id);
                display.calculate_bounds();
            }
            displays.clear();
        }

        // Generate the bits of MPCDI named "region"
        public XML displays_mpcdi_xml_generate(XML xml_mpcdi_buffer) {
            PVector surface_dimensions = project.surface_dimensions_get("project");
            // MPCDI sizes are fractions of the project surface. For example, 1920 out of 5760
            // gives 0.3333.
            PVector display_dimensions_mpcdi = new PVector(display_resolution.x / surface_dimensions.x, display_resolution.y / surface_dimensions.y);
            int[] surface_bounds_project = project.surface_bounds_get("project");
            PVector display_position_mpcdi = new PVector(0, 0);

            String region_id = "";

            for(DisplayObject display : displays) {
                XML xml_mpcdi_display = xml_mpcdi_buffer.addChild("region");

                region_id = display.display_name;
                if(project.display_groups.size() > 1) {
                    region_id = name + " - " + display.display_name;
                }
                xml_mpcdi_display.setString("id", region_id); // Display Name, prefixed by the group name when there are several groups

                // Sizes and positions are written as nf() strings rather than with setFloat.
                xml_mpcdi_display.setInt("xResolution", round(display_resolution.x));
                xml_mpcdi_display.setInt("yResolution",  round(display_resolution.y));
                xml_mpcdi_display.setString("xsize",  nf(display_dimensions_mpcdi.x));
                xml_mpcdi_display.setString("ysize",  nf(display_dimensions_mpcdi.y));

                // Calculate the display's position relative to the surface, as a fraction of its size.
                display_position_mpcdi.x = (display.display_bounds[3] - surface_bounds_project[3]) / surface_dimensions.x;
                // x is measured from the surface's index-3 edge and y from its index-2 edge, with
                // y taken in the opposite direction. Both are divided by the surface size.
                display_position_mpcdi.y = (surface_bounds_project[2] - display.display_bounds[2]) / surface_dimensions.y;
                xml_mpcdi_display.setString("x", nf(display_position_mpcdi.x));
                xml_mpcdi_display.setString("y",  nf(display_position_mpcdi.y));
            }

            return xml_mpcdi_buffer;
        }

        // Update any Display strings (e.g. name).
        public void displays_update_strings() {
            int[] player_output_numbers = new int[2];
            for(DisplayObject display : displays) {
                display.set_parent_displaygroup(this.id);
                display.set_name(display_name_get(display.display_id));
                // The returned array holds the player number at index 0 and the output number at
                // index 1.
                player_output_numbers = display_player_output_numbers_get(display.display_id);
                display.set_player_number(player_output_numbers[0]);
                display.set_output_number(player_output_numbers[1]);
            }
        }

        // Generate/remove Display objects corresponding to Displays in the current DisplayGroup.
        // Calculates Display positions and display_bounds relative to the stage origin. Ensures
        // each Display knows its row/col.
        public void displays_update() {
            // Only active groups update their displays; inactive groups keep their list unchanged.
            if(group_active) {
                debug_output("Updating displays in DisplayGroup: " + id + " - " + name);
                int display_count = 0;
                int display_count_existing = 0;
                int[] max_bounds = new int[2];

                display_count = display_cols * display_rows;
                display_count_existing = displays.size();

                // If the number of displays in this layout's increased or reduced...
                if(display_count > display_count_existing) {
                    // Add Displays until the required number exists
                    for (int i = display_count_existing + 1; i <= display_count; i++) {
                        // This relies on display_add appending one display per call, so the list
                        // ends up exactly cols times rows long.
                        display_add();
                    }
                    // Update their internal IP addresses accordingly.
                    max_ip_start_address_calculate();

                } else if(display_count < display_count_existing) {
                    // Iterate backwards from the existing number, to delete excess display objects until the number of displays is correct.
                    for(int i = display_count_existing; i > display_count; i--) {
                        int listid = i - 1;
                        debug_output("Removing display Id:" + listid);

                        DisplayObject current_display = displays.get(listid);
                        current_display.cleanup();
                        displays.remove(listid);
                    }
                }

                // Only update display count if we've actually changed number of displays.
                if (display_count != display_count_existing) {
                    project.displaygroup_display_count_set(id, display_count);
                    player_count_update();
                    debug_output("Updated display counts - Total:" + display_count + ", Cols:" + display_cols + ", Rows:" + display_rows);
                }

                displays_update_strings();

                // The "invert layout" button is only unlocked when there are both several columns and several rows.
                if(display_cols > 1 && display_rows > 1) {
                    ui_elements.lock_invert_layout_button(false);
                } else {
                    ui_elements.lock_invert_layout_button(true);
                }

                int[][] col_row_origins = display_stage_origins_calculate();
                int[] col_origins = col_row_origins[0];
                int[] row_origins = col_row_origins[1];
                // max_bounds starts from the surface bounds at indices 1 and 2, so the auto scale
                // always covers at least the surface.
                projection_surface_bounds_calculate();
                max_bounds[0] = projection_surface_bounds[1];
                max_bounds[1] = projection_surface_bounds[2];
                int display_number = 0;
                int display_origin_x = 0;
                int display_origin_y = 0;

                // Calculate the origin of each Display's top-left, then draw said Display
                if(display_invert_cols_rows == false) {
                    for (int r = 0; r < display_rows; r++) {
                        for (int c = 0; c < display_cols; c++) {
                            DisplayObject current_display = displays.get(display_number);
                            current_display.set_rowcol(r, c);
                            display_origin_x = col_origins[c];
                            display_origin_y = row_origins[r];
                            current_display.set_stage_origin(display_origin_x, display_origin_y);
                            // Track the furthest display bounds for the UI auto scale.
                            max_bounds[0] = max(max_bounds[0], current_display.display_bounds[1]);
                            max_bounds[1] = max(max_bounds[1], current_display.display_bounds[2]);
                            current_display.rotation = display_rotation;
                            current_display.draw_rect();
                            display_number++;
                        }
                    }
                } else {
                    for (int c = 0; c < display_cols; c++) {
                        for (int r = 0; r < display_rows; r++) {
                            DisplayObject current_display = displays.get(display_number);
                            current_display.set_rowcol(r, c);
                            display_origin_x = col_origins[c];
                            display_origin_y = row_origins[r];
                            current_display.set_stage_origin(display_origin_x, display_origin_y);
                            max_bounds[0] = max(max_bounds[0], current_display.display_bounds[1]);
                            max_bounds[1] = max(max_bounds[1], current_display.display_bounds[2]);
                            current_display.rotation = display_rotation;
                            if(ui.active) {
                                current_display.draw_rect();
                            }
                            display_number++;
                        }
                    }
                }

                // Child groups and guides are updated after this group's displays have their final
                // positions. The auto scale, colour palette and redraw come last.
                child_displaygroups_update();
                child_guides_update();
                calculate_ui_auto_scale(max_bounds[0], max_bounds[1]);
                colour_palette_calculate();
                redraw_screen();
            }
        }

    }
}
