import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PVector;
import processing.data.StringList;

public class Display_Builder_4 extends PApplet {

	Project project = new Project();
	UI ui = new UI();
	String app_title = "Display Builder";
	String app_version = "4.2.1";

	/**
	 * Status, number and text from one operation; grid_image_render fills them with true, the
	 * image scale and the saved path.
	 */
	class MixedInputResult {
		Boolean status;
		float value;
		String text;
		MixedInputResult(Boolean new_status, float new_value, String new_text){
			this.status = new_status;
			this.value = new_value;
			this.text = new_text;
		}
	}

	/**
	 * A block of displays sharing resolution, softedge overlap and outline colour.
	 */
	public class DisplayGroup {
		int id; // id number
		String name; // User defined name
		PVector softedge_dimensions; // Pixel dimensions of softedge overlap [PVector]
		int[] projection_surface_bounds = new int[4]; // Bounding coordinates of the DisplayGroup (top, right, bottom, left in Pixels)
		int display_cols; // Number of displays in a row
		int display_rows; // Number of displays in a column
		int outline_colour; // Colour to highlight and draw DisplayGroup outlines
		PVector display_resolution; // Resolution of displays in Pixels
		ArrayList<DisplayObject> displays = new ArrayList<DisplayObject>();  // Array of each display that falls inside the group

		/**
		 * Renders this group's alignment grid. For "pixel" grids a new offscreen image replaces
		 * the passed one and is saved as a PNG, and the result carries true, the image scale and
		 * the saved path. For "physical" grids it draws into the caller's image, which the caller
		 * must already have opened with beginDraw, and it returns null.
		 */
		public MixedInputResult grid_image_render(PGraphics grid_image, String grid_type) {

			PVector displaygroup_dimensions = projection_surface_dimensions_get();
			float image_scale = get_max_image_scale(displaygroup_dimensions.x, displaygroup_dimensions.y);

			// A scale of 0 or less from get_max_image_scale means the surface cannot be rendered,
			// so no image is produced.
			if (image_scale > 0){

				int[] project_projection_bounds = project.surface_bounds_get("project");

				int grid_surface_width = round(displaygroup_dimensions.x * image_scale);
				int grid_surface_height = round(displaygroup_dimensions.y * image_scale);
				float grid_surface_width_physical = 0f;
				float grid_surface_height_physical = 0f;

				float grid_cell_pixels = 50; // Dimensions of a grid cell
				float grid_cell_marker_interval = 1000f; // Number of grid cells to next grid marker
				String credits_text_markers = ", Marker interval: ";
				switch (project.pref_export_grid_cell_unit) {
					case 1:
						// Pixel grid units
						grid_cell_pixels = project.pref_export_grid_cell_size;
						// Converts the pixel marker spacing to cells: a 500 px interval with 50 px
						// cells gives a marker every 10 cells.
						grid_cell_marker_interval = project.pref_export_grid_marker_interval / grid_cell_pixels;
						credits_text_markers += project.pref_export_grid_marker_interval+" pixels";
						break;
					case 2:						
						// Physical units
						grid_cell_pixels = displaygroup_dimensions.x / project.pref_export_grid_cell_size;
						grid_cell_marker_interval = project.pref_export_grid_marker_interval;
						credits_text_markers += round(grid_cell_marker_interval)+" cells";
						break;
				}	
				// Enlarge grid cell size where the image scale is less than 1 (aka scaled down)
				if (image_scale < 1){
					// Multiplying by 1/scale here and by image_scale later leaves cells the same
					// size on the image at any scale: a 50 px cell at scale 0.5 becomes 100
					// project pixels and still draws 50 px wide.
					grid_cell_pixels = grid_cell_pixels * (1/image_scale);
				}
				float circle_width = min(50f, grid_cell_pixels * image_scale);

				PVector display_origin_offset = new PVector(0,0); // Offset used to draw display outlines
				
				// Set orgin offset to position displays correctly accordingly depending on the grid type (pixel alignment vs physical alignment)
				if (grid_type.equals("pixel")){
					// Shifts outlines so the group's left (index 3) and top (index 0) bounds land
					// on the image's top-left corner.
					display_origin_offset.x = projection_surface_bounds[3] * -1;
					display_origin_offset.y = projection_surface_bounds[0] * -1;
				}
				// When rendering physical alignment grids update the space required for image dimensions and set the origin to the project grid origin
				if (grid_type.equals("physical")){
					// Bounds are inclusive, hence the +1: left 0 and right 1919 give 1920 px
					// before scaling.
					grid_surface_width = round((project_projection_bounds[1] - project_projection_bounds[3] + 1) * image_scale);
					grid_surface_height = round((project_projection_bounds[2] - project_projection_bounds[0] + 1) * image_scale);
					// Pixel size divided by pixels per physical unit; the credits report this
					// figure in metres.
					grid_surface_width_physical = PApplet.parseFloat(grid_surface_width) / project.viewport_physical_scale;
					grid_surface_height_physical = PApplet.parseFloat(grid_surface_height) / project.viewport_physical_scale;
					// Physical grids override the unit choice above with one cell per physical
					// unit and a marker every 5 cells.
					grid_cell_pixels = project.viewport_physical_scale; // Set to 1 physical unit
					grid_cell_marker_interval = 5;					
					// Physical grids shift by the whole project's bounds instead, so every group
					// shares one origin.
					display_origin_offset.x = 0 - project_projection_bounds[3];
					display_origin_offset.y = 0 - project_projection_bounds[0];
				}

				debug_output( "DisplayGroup "+id+" Rendering "+grid_type+" alignment grid at scale: "+image_scale+", "+grid_surface_width+"x"+grid_surface_height );
				PVector surface_centre = new PVector( PApplet.parseFloat(grid_surface_width)/2, PApplet.parseFloat(grid_surface_height)/2 );
				int color_bg = project.grid_colour_get("bg");
				int color_fg = project.grid_colour_get("fg");
				int color_mid = project.grid_colour_get("mid");

				float display_shortest_dimension = min(grid_surface_width, grid_surface_height);
				// The credits base size follows the shorter side and is never below 16.
				int text_size = max(16, round(display_shortest_dimension/48f)); // base definition text size for credits

				// Only pixel grids own their image; physical grids draw into the image passed in.
				if (grid_type.equals("pixel")) {
					//create offscreen render to draw grid and save to image
					grid_image = createGraphics(grid_surface_width, grid_surface_height);
					if (!project.pref_image_export_antialiasing) {
						grid_image.noSmooth();
					}
					grid_image.beginDraw();
				}

				String image_filename = project.pref_project_name+"-group-"+get_number_from_id(id);
				// Set filename, including the image scale when the image is scaled down
				image_filename+="-"+grid_type+"-grid-"+round(displaygroup_dimensions.x)+"x"+round(displaygroup_dimensions.y);
				if (image_scale < 1) {
					// A scaled-down image records its scale in the name, so 0.5 gives "-50pc".
					image_filename+="-"+round(100 * image_scale)+"pc";
				}
				image_filename+=".png";
				
				// Line width is given in project pixels, so it shrinks with the image.
				grid_image.strokeWeight( project.pref_export_grid_line_width * image_scale );

				// Render background image (for pixel grids)
				if (grid_type.equals("pixel")){
					grid_image.rectMode(CORNER);
					grid_image.fill(color_bg);
					grid_image.stroke(color_fg);
					grid_image.rect(0, 0, grid_surface_width, grid_surface_height);
				}

				grid_image.noFill();

				// Render alignment grid
				
				PVector grid_origin = new PVector(0,0); // Position of the grid origin
				PVector grid_origin_marker = new PVector(0,0); // Position of grid_origin marker taking into account actual grid installation origin for physical grids

				if ( project.pref_export_grid_show_alignment || project.pref_export_physical_grid ) {
					float xpos = 0f;
					float ypos = 0f;
					float grid_cell_width = grid_cell_pixels * image_scale;
					float grid_cell_height = grid_cell_pixels * image_scale;
					int grid_cols = ceil((grid_surface_width / grid_cell_width));
					int grid_rows = ceil((grid_surface_height / grid_cell_height));
					int col_count_offset = 0;
					int row_count_offset = 0;
					int[] grid_cell_count_centre = new int[2];

					grid_cell_count_centre[0] = ceil(PApplet.parseFloat(grid_surface_width/2) / grid_cell_width);
					grid_cell_count_centre[1] = ceil(PApplet.parseFloat(grid_surface_height/2) / grid_cell_height);
					
					int grid_start_index = 1;
					
					if (grid_type.equals("pixel")){
						// Render Origin circle(s)
						grid_image.ellipseMode(CENTER);
						grid_image.stroke(color_fg);
						// The marker is still (0,0) here, so the origin circles are centred on the
						// image's top-left corner; it is moved later, for the display outlines
						// only.
						grid_image.ellipse(grid_origin_marker.x, grid_origin_marker.y, circle_width*2, circle_width*2);
						grid_image.ellipse(grid_origin_marker.x, grid_origin_marker.y, circle_width*4, circle_width*4);
					}
					
					// Render abstract DisplayBuilder logo
					if (grid_type.equals("pixel")){
						grid_image.pushMatrix();
						// Logo coordinates below are in unscaled project pixels, which is why the
						// text loop compares against grid_surface_height divided by image_scale.
						grid_image.scale(image_scale);
						String[] text_lines = {"Display","Builder"};
						grid_image.textAlign(CENTER, CENTER);
						grid_image.fill(color_mid);

						// Only the column half of this test checks the softedge text preference;
						// more than one row with a vertical overlap selects the large logo on its
						// own.
						if ( (project.pref_export_show_softedge_text && display_cols > 1 && softedge_dimensions.x > 0) || (display_rows > 1 && softedge_dimensions.y > 0) ){
							// Paint large abstract logo using set text position and softedge_dimensions spacing
							
							PVector display_footprint = display_footprint_get();
							// Work on a copy so zeroing an unused axis leaves the group's own
							// overlap untouched; a single column or row has no overlap to space
							// text around.
							PVector softedge_dimensions_copy = softedge_dimensions.copy();
							if (display_cols == 1){ softedge_dimensions_copy.x = 0f; }
							if (display_rows == 1){ softedge_dimensions_copy.y = 0f; }
		
							// Step between adjacent displays is the footprint minus the overlap: a
							// 1920 px footprint with a 200 px overlap repeats every 1720 px.
							PVector softedge_interval = new PVector(display_footprint.x - softedge_dimensions_copy.x, display_footprint.y - softedge_dimensions_copy.y);
														
							int dash_length = 10;
							int text_row = 0;
							int text_size_col = max(100,round( softedge_dimensions_copy.x*0.33f  ));
							int text_size_row = 100;
							
							if ( display_cols > 1 && softedge_dimensions_copy.x > 0 ) {
								text_size_row = max(100, round( softedge_dimensions_copy.y*0.5f ) );
							} else {
								// no softedge_dimensions in the x column, use entire display width to determine text_size spanning between row centrelines
								text_size_row = max(100, round( (softedge_interval.x - softedge_dimensions_copy.x) * 0.15f ) ); 
							}
							
							// work out text origin point so first column of of text starts just before the last left-hand column
							PVector text_repeat_count = new PVector(2, PApplet.parseFloat(grid_surface_height/text_size_col));
							PVector text_origin_offset = new PVector(0,(PApplet.parseFloat(text_size_col)*0.2f));
							// The first column text sits at the centre of the first overlap,
							// footprint width minus half the overlap (1920 - 100 = 1820); each
							// later column adds one softedge interval.
							PVector text_origin_column = new PVector(display_footprint.x - (softedge_dimensions.x/2), (grid_surface_height/2) - ( ( floor(text_repeat_count.y/2f) * PApplet.parseFloat(text_size_col) ) + text_origin_offset.y ) );
							PVector text_spacing = new PVector( (softedge_interval.x - softedge_dimensions_copy.x) / 4, text_size_col );
							float text_row_origin_x = display_footprint.x/2f;
		
							// Render text and dashed centreline of each display column
							for ( int col = 0; col < display_cols; col++ ){
								// render vertical column text and break
								if ( softedge_dimensions.x > 0 && col > 0){
											
									grid_image.textSize(text_size_col);
									xpos = text_origin_column.x + (softedge_interval.x * (col-1));
									ypos = text_origin_column.y;
										
									// draw dashed centreline
									for ( float dash_origin = 0; dash_origin < grid_surface_height ; dash_origin+=(dash_length*2) ) {
										grid_image.line( xpos, dash_origin, xpos, (dash_origin+dash_length) );
									}
													
									while (ypos < (grid_surface_height/image_scale)) {
										// text_row keeps counting across columns, so the two words
										// keep alternating down and across the overlaps.
										grid_image.text(text_lines[text_row%2], xpos, ypos);
										ypos += text_spacing.y;
										text_row++;
									}
								}
								
								// Render horizontal row text and break
								if ( softedge_dimensions.y > 0 ){
									
									grid_image.textSize(text_size_row);
									text_row_origin_x = (display_footprint.x/2f) + (softedge_interval.x * col);
		
									for ( int row = 1; row < display_rows; row++){
										ypos = (softedge_dimensions_copy.y/2f) + (softedge_interval.y * row);
										grid_image.text(text_lines[0], text_row_origin_x - text_spacing.x, ypos - (text_size_row*0.2f));
										grid_image.text(text_lines[1], text_row_origin_x + text_spacing.x, ypos - (text_size_row*0.2f));
					
										// draw dashed centreline
										for ( float dash_origin = 0; dash_origin < grid_surface_width ; dash_origin+=(dash_length*2) ) {
											grid_image.line( dash_origin, ypos, (dash_origin+dash_length), ypos );
										}
									}
								}
							}
						
						} else { 
							// Apply a simple logo (only where there is no softedge / adjacent displays), all in one piece
							
							pushStyle();
							// Overwrites text_size for the single large logo; later sections set
							// it again before using it.
							text_size = round(display_shortest_dimension/6f);
							grid_image.textSize(text_size);
							grid_image.text(text_lines[0], grid_surface_width * 0.25f, surface_centre.y );
							grid_image.text(text_lines[1], grid_surface_width * 0.75f, surface_centre.y );
							popStyle();
						
						}
						grid_image.popMatrix();

					}

					// Grid lines and markers are drawn only for pixel grids with a non-zero cell
					// unit.
					if (grid_type.equals("pixel") && project.pref_export_grid_cell_unit != 0) {

						text_size = max(18, round(grid_surface_height/40));
						float box_size = text_size*1.5f;
						// Keeps the marker box at least its own size from the top edge so it is
						// not clipped.
						float box_position = max(box_size, grid_cell_height * 0.5f);

						if (grid_type.equals("physical")) {
							text_size = max(18, round(25f));
							box_size = text_size*1.6f;
							box_position = max(box_size, grid_cell_height * 0.5f);
						}

						grid_image.noFill();
						
						if (project.pref_export_grid_use_grid_colour) {
							grid_image.stroke(ui.colour_get_by_name("grid_line_pixel")); // Set grid line colour
						} else {
							grid_image.stroke(color_fg); // Set grid line colour
						}
						
						int marker_text = 0; // Number to display in marker box
						// Cross-hatching uses half the grid line width and is never thinner than 1
						// px.
						int crosshatch_linewidth = round(max(1, project.pref_export_grid_line_width * image_scale * 0.5f));
						
						// Loops start at 1; the line at 0 coincides with the border drawn after
						// the grid.
						for (int col = grid_start_index; col < grid_cols; col++) {
							
							xpos = grid_origin.x + (col * grid_cell_width);
							
							// draw diagonal cross-hatching on alternate columns
							if ( project.pref_export_grid_crosshatch_show && ( col == 0 || col % 2 == 0 ) ) {

								grid_image.pushStyle();
								grid_image.strokeWeight(crosshatch_linewidth);
								grid_image.stroke(255f, 0f, 0f, 200f);
								grid_image.line( xpos, 0, xpos + grid_surface_height, grid_surface_height );
								grid_image.stroke(0f, 0f, 255f, 200f);
								grid_image.line( xpos, 0, xpos - grid_surface_height, grid_surface_height );
								grid_image.popStyle();

							}

							grid_image.line(xpos, 0, xpos, grid_surface_height);

							// Set column/row text markers if activated
							if (project.pref_export_grid_marker_interval != 0) {
								float grid_num = round(col/grid_cell_marker_interval);


								if (
									project.pref_export_grid_show_markers 
									&& 
									( ( col-col_count_offset ) % grid_cell_marker_interval == 0 ) ) {
									grid_image.line(xpos, 0, xpos, grid_surface_height);

									grid_image.pushMatrix();
									grid_image.translate(xpos, box_position);

									// Paint marker box with triangle on points, relative to grid_cell_size and number of units
									grid_image.pushStyle();
									grid_image.noStroke();
									grid_image.fill(color_fg);
									grid_image.beginShape();
									grid_image.vertex(0, box_size * -0.9f);
									grid_image.vertex(box_size * 0.5f, 0);
									grid_image.vertex(0, box_size * 0.9f);
									grid_image.vertex(box_size * -0.5f, 0);
									grid_image.endShape();
									grid_image.popStyle();

									grid_image.popMatrix();

									grid_image.textSize(text_size);
									grid_image.textAlign(CENTER);
									grid_image.fill(color_bg);

									if (grid_type.equals("physical")) {
										marker_text = abs(col-col_count_offset);
									} else if (project.pref_export_grid_cell_unit == 1) {
										// When project units are Pixels, round marker numbers based on the specified grid interval (ie, display "300"px rather than "300.23")
										marker_text = round(grid_num);
									} else {
										// Otherwise just mark up the row/col values of the grid position,
										marker_text = round(col);
									}

									// Dropping the baseline by text_size/2.5 roughly centres the
									// digits on the marker box.
									grid_image.text(nf(marker_text,1,0), xpos, box_position + text_size/2.5f);
									
								}
							}
						} // End marker column rendering

						// Row markers sit an eighth of a display width in from the left edge,
						// scaled to the image.
						box_position = (display_resolution.x/8) * image_scale;

						if (grid_type.equals("physical")) {
							box_position = grid_origin.x + (grid_cell_width * 0.75f);
						}

						for (int row = grid_start_index; row < grid_rows; row++) {
							// Offset row lines by half a line width
							ypos = grid_origin.y + (row * grid_cell_height) + (project.pref_export_grid_line_width * 0.5f);
							grid_image.line(0, ypos, grid_surface_width, ypos);

							// Set column/row text markers if activated
							if (project.pref_export_grid_marker_interval != 0) {
								float grid_num = round(row/grid_cell_marker_interval);

								if (
									project.pref_export_grid_show_markers 
									&& 
									( ( row-row_count_offset ) % grid_cell_marker_interval == 0 ) ) {

									grid_image.line(0, ypos, grid_surface_width, ypos);

									grid_image.pushMatrix();
									grid_image.translate(box_position, ypos);

									// Paint marker box with triangle on points, relative to grid_cell_size and number of units
									grid_image.pushStyle();
									grid_image.noStroke();
									grid_image.fill(color_fg);
									grid_image.beginShape();
									grid_image.vertex(0, box_size * -0.5f);
									grid_image.vertex(box_size * 0.9f, 0);
									grid_image.vertex(0, box_size * 0.5f);
									grid_image.vertex(box_size * -0.9f, 0);
									grid_image.endShape();
									grid_image.popStyle();

									grid_image.popMatrix();

									grid_image.textSize(text_size);
									grid_image.textAlign(CENTER);
									grid_image.fill(color_bg);

									if (grid_type.equals("physical")){
										marker_text = abs(row-row_count_offset);
									} else if (project.pref_export_grid_cell_unit == 1) {
										// When project units are Pixels, round marker numbers based on the specified grid interval (ie, display "300"px rather than "300.23")
										marker_text = round(grid_num);
									} else {
										// Otherwise just mark up the row/col values of the grid position,
										marker_text = round(row);
									}

									grid_image.text(nf(marker_text,1,0), box_position, ypos + text_size/2.5f);
									
								}
							}
						} // End marker row rendering

					} // End grid markers
				} // End squares grid render

				// create grid box
				grid_image.noFill();
				grid_image.stroke(color_fg);
				grid_image.rectMode(CORNER);
				// The -1 keeps the right and bottom edges of the border inside the image.
				grid_image.rect(0, 0, grid_surface_width-1, grid_surface_height-1);

				// Add crosshairs to centre of image
				int cross_size = round(display_shortest_dimension/43f);
				grid_image.line(surface_centre.x - cross_size, surface_centre.y - cross_size, surface_centre.x + cross_size, surface_centre.y + cross_size);
				grid_image.line(surface_centre.x - cross_size, surface_centre.y + cross_size, surface_centre.x + cross_size, surface_centre.y - cross_size);
				cross_size *= 2;
				grid_image.ellipseMode(CENTER);
				grid_image.ellipse(surface_centre.x, surface_centre.y, cross_size, cross_size);

				// Set grid_origin position where applicable
				if (grid_type.equals("pixel")){
					// Pixel outlines are offset by the project surface's left and top bounds.
					int[] projection_surface_bounds_get = project.projection_surface_bounds_get();
					grid_origin_marker.x += projection_surface_bounds_get[3];
					grid_origin_marker.y += projection_surface_bounds_get[0];
				} else {
					// A copy, so outline rendering cannot move the stage origin.
					grid_origin_marker = project.physical_grid.stage_origin.copy();
				}

				// Render displays
				for (DisplayObject display : displays) {
					display.render_grid_outline(grid_image, grid_type, image_scale, display_origin_offset, grid_origin_marker);
				}

				// Render guidelines for the group with id 0
				if ( id == 0 ){
					PVector guide_position = new PVector(0,0);
					// Guide positions are in project coordinates; subtracting the project's left
					// and top bounds gives image coordinates.
					PVector drawing_offset = new PVector(project_projection_bounds[3], project_projection_bounds[0]);
					
					for (Guide guide : project.guides){
						if(guide.type == 1){
							println( "Drawing Guideline "+guide.id+" at "+guide_position.x+","+guide_position.y );
							guide_position = PVector.sub(guide.get_position(), drawing_offset);
							grid_image.pushStyle();
							// Opacity is a percentage turned into 0–255 alpha, so 40 gives 102.
							grid_image.stroke(guide.colour_get(), guide.opacity*2.55f);

							// Orientation 0 draws a vertical line at the guide's x; any other
							// value draws a horizontal line at its y.
							if ( guide.orientation_get() == 0 ){
								grid_image.line(guide_position.x, 0, guide_position.x, grid_surface_height);
							} else {
								grid_image.line(0, guide_position.y, grid_surface_width, guide_position.y);
							}

							grid_image.popStyle();
						}
					}
				}

				// Show DisplayGroup name
				if ( project.pref_export_show_displaygroup_name) {
					grid_image.pushStyle();
					// Name size follows display height, so 1080 px gives 189.
					text_size = round(display_resolution.y * 0.175f);
					float ypos = grid_surface_height - (display_resolution.y * 0.25f);
					grid_image.textSize(text_size);
					grid_image.textAlign(CENTER, CENTER);
					// The shadow is drawn first, 2 px down and right, so the coloured name sits on
					// top of it.
					grid_image.fill(0); // Backdrop shadow
					grid_image.text(name, surface_centre.x + 2, ypos + 2);
					if (project.pref_export_grid_use_display_colours) {
						grid_image.fill(outline_colour);
					} else {
						grid_image.fill(color_fg);
					}
					grid_image.text(name, surface_centre.x, ypos);
					grid_image.popStyle();
				}

				// Add text rendered to the top left corner of grid
				if (grid_type.equals("pixel") || id == 1) {

					// Credits start half a cell in from the corner; physical grids use a full
					// unit.
					float credits_origin_x = grid_cell_pixels/2f;
					float credits_origin_y = credits_origin_x;

					text_size = max(10, round(display_shortest_dimension / 45f)); 
					grid_image.textSize(text_size);
					grid_image.textAlign(LEFT, TOP);
					grid_image.fill(ui.colour_get_by_name("sampleuser"));

					StringList credits_text_list = new StringList();
					String credits_text = "Alignment grid generated by "+app_title+" (app v"+app_version+")";

					credits_text_list.append(credits_text);

					credits_text = "Projection surface dimensions: "+grid_surface_width+"x"+grid_surface_height+" pixels";
					
					if (grid_type.equals("physical")){
						credits_text += ", "+ nf( grid_surface_width_physical, 1,2 ) +"x"+ nf( grid_surface_height_physical, 1,2 ) +" metres";
						credits_origin_x = grid_cell_pixels;
						credits_origin_y = credits_origin_x;
					}

					credits_text_list.append(credits_text);

					if (project.pref_export_grid_show_alignment) {
						
						credits_text = "Grid cell dimensions: "+nf( (grid_cell_pixels*image_scale), 0, 1)+" pixels";
						
						if ( project.pref_export_grid_marker_interval != 0 ) {
							credits_text += credits_text_markers;
						}
						credits_text_list.append(credits_text);
					}

					int credits_text_char_count = 0;

					for (int i = 0; i < credits_text_list.size(); i++) {
						String credits_text_list_line = credits_text_list.get(i);
						credits_text_char_count = max(credits_text_char_count, credits_text_list_line.length());
					}

					// The backdrop allows 1.5 text heights per line and about 0.55 of the text
					// size per character of the longest line: 60 characters at size 20 over 3
					// lines gives 660 by 90 px.
					float credits_text_lines = (credits_text_list.size() * 1.5f);

					// Convert stringlist to string for display using text function
					credits_text = convert_stringlist_to_string(credits_text_list);
					// Add a contrasting backdrop behind text

					grid_image.fill(0f, 0f, 0f, 150f);
					grid_image.noStroke();
					grid_image.rectMode(CORNER);
					grid_image.rect(
						credits_origin_x, 
						credits_origin_y, 
						round(credits_text_char_count * (text_size * 0.55f)), 
						round(credits_text_lines * text_size)
					);

					grid_image.fill(255); // Set text fill colour to white
					grid_image.text(credits_text, credits_origin_x, credits_origin_y);

				}

				if (grid_type.equals("pixel")) {

					grid_image.endDraw();
		
					// Only the file name is sanitized, not the export folder.
					String image_filepath = project.pref_export_filepath + sanitize_file_name(image_filename);
		
					// A failed save falls through to the null return.
					if ( grid_image.save( image_filepath ) ) {
						MixedInputResult file_status = new MixedInputResult(true, image_scale, image_filepath);
						return file_status;
					}

				}
			} else {
				debug_output("Error: Projection surface exceeds available memory - no image created.");
			}

			// Null means nothing was saved: a scale of zero or less, a physical grid, or a failed
			// save.
			return null;
			
		}
	} // end DisplayGroup



} // End of Display_Builder_4
