import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PVector;

public class Display_Builder_4 extends PApplet {

Project project = new Project();
UI ui = new UI();


// Fonts


PFont font_display_id;


//--------------------------------------------------------------------------------------------------------
public class DisplayObject  {
		// Representation of an individual display.
		//--------------------------------------------------------------------------------------------------------

		int display_id;
		int display_row;
		int display_col;

		int [] display_bounds = new int [4];
					// int array with 4 values describing the bounds of the display
					// top y, right x, bottom y, left x

		PVector display_centre;
		PVector display_footprint;
		String display_name;
		int display_player_number;
		int display_output_number;

		Boolean show_display_info = false;
		float display_id_text_size;
		int outline_colour;
		float rotation;			// rotation applied to this display in radians
		int parent_displaygroup_id;
		DisplayGroup parent_displaygroup;

		public void draw_rect() {
				// Draw itself on the screen, using draw values from its parent DisplayGroup.

				if (ui.active) {

						int orig_x = round(stage_to_screen(display_centre.x));
						int orig_y = round(stage_to_screen(display_centre.y));

						int fill_colour = ui.colour_get_by_name("display_fill");

						// 4 = NO_FILL
						// We handle this later

						if (parent_displaygroup_id != project.current_displaygroup_id) {
								// If this isn't the currently active group
								fill_colour = (ui.colour_get_by_name("display_fill") & 0xFFFFFF) | (0x42 << 24);
						}

						fill(fill_colour);
						stroke(outline_colour);

						if (parent_displaygroup.display_colour_mode == 4) {
							// No Fill
							fill(outline_colour);
							// NO_FILL swaps the roles: the outline colour fills and the fill
							// colour strokes. In an inactive group that stroke carries the 0x42
							// alpha.
							stroke(fill_colour);
						}

						float base_font_size = 24 * ui.window_scale
							* calculate_reciprocal_scale(); // normalised to fit viewport


						pushMatrix();

					  	translate(ui.viewport.x + orig_x, ui.viewport.y + orig_y);
					  	// Treats viewport_scale as a percentage, so that footprint and bound
					  	// values can be drawn in stage units.
					  	scale(ui.viewport_scale / 100);

						rectMode(CENTER);

						rect(0, 0, display_footprint.x, display_footprint.y);

						// Draw 4:3 marks if the displaygroup has the bit set, and it is wider than 4:3

						pushMatrix();
							// The rectangle at 82 is drawn before this rotation, so its outline
							// stays unrotated. Only the 4:3 marks and the ID number turn with the
							// display.
							rotate(rotation);

						if (parent_displaygroup != null) {

						// The threshold sits just above 4/3 (1.333), so groups that are exactly
						// 4:3 get no marks.
						if (parent_displaygroup.display_aspect_ratio_get() > 1.34f)  {
							if (parent_displaygroup.display_show_43_marks) {
								float display_shortest_dimension = min(display_footprint.x, display_footprint.y);
								// For a 1920 x 1080 footprint, the shortest side is 1080, the 4:3
								// width is 1440 and the offset is 720. The marks sit at x = ±720,
								// each 216 long, running in from the top edge (-540) and the
								// bottom edge (+540).
								float display_width_43_centre_offset = ( display_shortest_dimension * ((float)(4)/3) ) / 2;
								float line_length = display_shortest_dimension * 0.20f;
								float line_origin = display_shortest_dimension / 2 * -1;
								line(display_width_43_centre_offset * -1, line_origin, display_width_43_centre_offset * -1, line_origin + line_length);
								line(display_width_43_centre_offset, line_origin, display_width_43_centre_offset, line_origin + line_length);

								line_origin *= -1;
								line(display_width_43_centre_offset * -1, line_origin, display_width_43_centre_offset * -1, line_origin - line_length);
								line(display_width_43_centre_offset, line_origin, display_width_43_centre_offset, line_origin - line_length);


							}
						}

					}

						// Display the ID, if enabled

						textFont(font_display_id, display_id_text_size);
						textAlign(CENTER,CENTER);


						// A negative id draws no number.
						if (display_id >= 0) {

							int display_number = get_number_from_id(display_id);

							// With this preference set, the output number replaces the number
							// derived from the id.
							if (project.pref_ui_view_display_output_ids) {
								display_number = display_output_number;
							}
							text(str(display_number), 0, display_id_text_size * -0.1f);
						}

						// This ends the rotation, so the whole info overlay below is drawn
						// unrotated, as the crosshair note requires.
						popMatrix();

						// Draw overlay if enabled
						if (project.pref_ui_show_display_info && show_display_info) {

							 // The position of the crosshair is not like other objects or overlays
							 // the intention is to make it easier to capture the position of the cursor,
							 // and it is thus unrotated.

							int mark_length = round(display_footprint.y * 0.1f);

					 			// The crosshair corners sit on the footprint corners. Each arm is
					 			// 10% of the footprint height, e.g. 108 for a height of 1080.
					 			int bounds_x_inner = round(display_footprint.x / 2);
					 			int bounds_x_outer = bounds_x_inner + mark_length;

					 			int bounds_y_inner = round(display_footprint.y / 2);
					 			int bounds_y_outer = bounds_y_inner + mark_length;

							 	stroke(255, 255, 255, 200);

					 			// Crosshair at top left, UL
					 			line( 0 - bounds_x_inner, 0 - bounds_y_inner, 0 - bounds_x_inner, 0 - bounds_y_outer);
					 			line( 0 - bounds_x_inner, 0 - bounds_y_inner,(0 - bounds_x_outer), 0 - bounds_y_inner);

					 			// Crosshair at top right, UR
					 			line( 0 + bounds_x_inner, 0 - bounds_y_inner, 0 + bounds_x_inner, 0 - bounds_y_outer);
					 			line( 0 + bounds_x_inner, 0 - bounds_y_inner, 0 + bounds_x_outer, 0 - bounds_y_inner);

					 			// Crosshair at bottom left, BL
					 			line( 0 - bounds_x_inner, 0 + bounds_y_inner, 0 - bounds_x_inner, 0 + bounds_y_outer);
					 			line( 0 - bounds_x_inner, 0 + bounds_y_inner,(0 - bounds_x_outer), 0 + bounds_y_inner);

					 			// Crosshair at bottom right, BR
					 			line( 0 + bounds_x_inner, 0 + bounds_y_inner, 0 + bounds_x_inner, 0 + bounds_y_outer);
					 			line( 0 + bounds_x_inner, 0 + bounds_y_inner, 0 + bounds_x_outer, 0 + bounds_y_inner);

								int text_offset = 0;

								textFont(font_display_id, base_font_size * 0.6f);

								fill(ui.colour_get_by_name("info_text"));

						 		// ----------------------------------------------------------


							 	{

							 		// Vertical offset of the bounds labels from the display edges

							 		text_offset = 15;

							 	}


							 	{

							 		// Display bounds
							 		{

									 	int label_x = round(display_footprint.x / 2);
									 	int label_y = round(display_footprint.y / 2) + text_offset;


									 	// Left marker
									 	textAlign(CENTER, BASELINE);
									 	// Left x and top y, drawn just above the upper left
									 	// corner.
									 	text(coordinates_get_as_string(
										 	display_bounds[3], display_bounds[0]), 0 - label_x, 0 - label_y);

									 	// Right marker

									 	textAlign(CENTER, TOP);
									 	// Right x and bottom y, drawn just below the lower right
									 	// corner.
									 	text(coordinates_get_as_string(
										 	display_bounds[1], display_bounds[2]), label_x, label_y);


							 		}

							 		// Display cropping (distance from crop to bound)

							 		if (project.pref_ui_show_display_info_crop) {
									 	textAlign(CENTER, CENTER);
									 	// Each crop figure is positive when the display edge lies
									 	// inside the projection surface and negative when it
									 	// reaches past it. Y grows downward, so the top and bottom
									 	// use opposite subtraction orders.
									 	text("(" + (display_bounds[0] - parent_displaygroup.projection_surface_bounds[0]) + ")",
									 	0, bounds_y_inner * -1);

									 	text("(" + (display_bounds[3] - parent_displaygroup.projection_surface_bounds[3]) + ")",
									 	bounds_x_inner * -1, 0);

							 			// Bottom

									 	text("(" + (parent_displaygroup.projection_surface_bounds[2] - display_bounds[2]) + ")",
									 	0, bounds_y_inner);

									 	// Right
									 	text("(" + (parent_displaygroup.projection_surface_bounds[1] - display_bounds[1]) + ")",
									 	bounds_x_inner, 0);

							 }

							 		// Spacing to the neighbouring displays (footprint minus soft edge)

							 		if (project.pref_ui_show_overlay_display_spacing) {

							 			PVector display_spacing = new PVector(0, 0);

							 			// Only displays with a neighbour to the right show this.
							 			// The distance is the footprint minus the soft edge
							 			// overlap, e.g. 1920 - 240 = 1680px.
							 			if (parent_displaygroup.display_cols > 1 && display_col < parent_displaygroup.display_cols - 1) {
							 				display_spacing.x = display_footprint.x - parent_displaygroup.softedge_dimensions.x;
							 				String display_spacing_text = display_spacing.x + "px";

							 				if (project.physical_settings_active_get()) {
							 					// The physical length is computed from the rounded
							 					// pixel spacing.
							 					display_spacing_text += ", " + physical_dimension_get_as_string(pixels_to_physical(round(display_spacing.x))) + "m";
							 				}

							 				line(0, 0 - (mark_length / 2), 0, mark_length / 2);
							 				line(0, 0, display_spacing.x, 0);
							 				line(display_spacing.x, 0 - (mark_length / 2), display_spacing.x, mark_length / 2);

							 				textAlign(CENTER, CENTER);
							 				text(ui.arrow_symbol_strings[3] + " " + display_spacing_text + " " + ui.arrow_symbol_strings[1],
							 				display_spacing.x / 2, base_font_size * -1);
							 			}

							 			// Same rule downward: the last row has no neighbour below
							 			// it.
							 			if (parent_displaygroup.display_rows > 1 && display_row < parent_displaygroup.display_rows - 1) {
							 				display_spacing.y = display_footprint.y - parent_displaygroup.softedge_dimensions.y;
							 				String display_spacing_text = display_spacing.y + "px";

							 				if (project.physical_settings_active_get()) {
							 					display_spacing_text += ", " + physical_dimension_get_as_string(pixels_to_physical(round(display_spacing.y))) + "m";
							 				}

							 				line(0 - (mark_length / 2), 0, mark_length / 2, 0);
							 				line(0, 0, 0, display_spacing.y);
							 				line(0 - (mark_length / 2), display_spacing.y, mark_length / 2, display_spacing.y);

							 				textAlign(CENTER, CENTER);
							 				text("| " + display_spacing_text + " |", 0, display_spacing.y / 2);
							 			}
							 		}

							 		// Quadrant lines through the middle

							 		line( 0 - (mark_length / 2), 0, mark_length / 2, 0);
							 		line( 0, 0 - (mark_length / 2), 0, mark_length / 2);

							 		// Central display coordinates

							 		textAlign(CENTER,CENTER);
  							 		// Raised by one base font size so it does not sit on the
  							 		// quadrant mark at the centre.
  							 		text(coordinates_get_as_string(display_centre), 0, 0 - base_font_size);


    						 		// Draw the display group ID, display name, player and output

 									String display_name_text = "[" + get_number_from_id(parent_displaygroup_id) +"] "; // ID


									display_name_text += display_name;


    								// These empty lines keep the name and the player/output lines
    								// apart in the vertically centred block.
    								display_name_text += "\n\n";

				    				display_name_text += "\n"+ parent_displaygroup.player_name_prefix + display_player_number;
				    				display_name_text += "\nOutput " + display_output_number;


							 		textAlign(CENTER,CENTER);
    						 		textFont(font_display_id, base_font_size * 0.75f);


    						 		fill(outline_colour);
										if (parent_displaygroup.display_colour_mode == 4) {
											fill(color(255,255,255,180)); // special case for NO_FILL
										}
    						 		text(display_name_text, 0, 0);

								} // End Show render overlay

						 } //  END IF SHOW_DISPLAY_INFO

						popMatrix();

 				}
		} // End draw_rect

		/**
		 * Returns the live array, not a copy, so writes by the caller change this display.
		 */
		public int [] get_display_bounds() {
				// Returns the display bounds
				return display_bounds;
		}

		public void mouse_within_display_check(int mouse_x, int mouse_y) {
				// Sets the display's internal 'show_display_info' boolean, which determines whether or not
				// the overlay is shown, depending on whether the mouse coordinates are within the display
				// and outside the UI pane

				int stage_x = round(screen_to_stage(round(mouse_x - ui.viewport.x)));
				// The viewport origin is removed before the screen-to-stage conversion.
				int stage_y = round(screen_to_stage(round(mouse_y - ui.viewport.y)));

				// Y; 0 = UL, positive is DOWN
				// X; 0 = UL, positive is RIGHT

				if ( (stage_x >= display_bounds[3] && stage_x <= display_bounds[1] )
						&& (stage_y >= display_bounds[0] && stage_y <= display_bounds[2] ) )  {

								// display_bounds = ({top_y, right_x, bottom_y, left_x})


								if (!ui.mouse_within_ui_pane())  {
									// The bounds test is inclusive on every edge. The overlay
									// stays hidden while the mouse is over the UI pane, even
									// inside the display.
									show_display_info = true;
								}
								else {
									show_display_info = false;
								}
				} // end if-else
				else {
					show_display_info = false;
				}
		}

public void show_display_info_overlay() {

	// No redraw while the colour picker is visible.
	if (ui.colourpicker_get_visibility() == false) {
		redraw_screen();
	}

}

} // end DisplayObject
//---------------------------------------------------------------
class DisplayResolution {
		// Data for resolution presets.
		//--------------------------------------------------------------------------------------------------------

 			DisplayResolution(String rname, int rwidth, int rheight, int rcols, int rrows) {

 					id = get_resolution_uid();
 					name = rname;
 					pixel_count = new PVector(rwidth, rheight);
 					grid_cols =  rcols;
 					grid_rows = rrows;
 					aspect_ratio = calculate_aspect_ratio(rwidth, rheight);
					// Constructing a preset also registers its name against its id in the project
					// lookup.
					project.resolutions_lookup.set(name, id);
 			}

			int id;
 			String name;
 			PVector pixel_count;

 			int grid_cols;
 			int grid_rows;

 			float aspect_ratio;
	}
//---------------------------------------------------------------

}
