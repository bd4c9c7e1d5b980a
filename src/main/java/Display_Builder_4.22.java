import controlP5.ControlEvent;
import controlP5.ControlGroup;
import controlP5.Textfield;

import processing.core.PApplet;
import processing.core.PVector;

/**
 * Processing sketch that owns the shared Project, UI and UiElements, and receives controlP5
 * callbacks by method name.
 */
public class Display_Builder_4 extends PApplet {

	// Graphics objects
	PApplet app = this;

	// Instantiate Objects
	Project project = new Project();
	UI ui = new UI();
	UiElements ui_elements = new UiElements();
	/**
	 * Built once at startup from the sanitized app title, with the app version passed as a query
	 * parameter.
	 */
	String web_button_url = web_url + "/" + web_api_path + "/" + sanitize_network_string(app_title) + "/?version=" + app_version;

  	class UI {
		// Object that stores all the UI information and handles user inout events
		Boolean active;
		int window_width_current;
		int window_height_current;
		boolean ready = false;
		PVector mouse_offset;
		PVector screen_centre;
		PVector viewport;				// Offset of the screen when panned
		/**
		 * Percentage zoom: 100 maps one stage unit to one screen unit, because the pan maths
		 * divides it by 100.
		 */
		float viewport_scale; // Scale applied to stage window

		// Tools
		Boolean transform_mode_selected;
		Boolean transform_in_progress;
		/**
		 * 0 pointer, 1 translate, 2 rotate, 3 scale, 4 draw line.
		 */
		int tool_mode;
		/**
		 * 0 targets the current DisplayGroup and 2 the current guide. Only 0 lets a DisplayGroup
		 * count as a target.
		 */
		int transform_target_type;
		PVector transform_source_position;
		PVector transform_origin;
		PVector transform_position_delta;
		float transform_initial_angle = 0;
		float transform_initial_distance = 0;
		float transform_angle = 0;
		float transform_distance = 0;
		/**
		 * Lower bound for every scale factor, so a drag onto the origin cannot collapse the target
		 * to zero.
		 */
		float transform_minimum_scale_value = 0.1f;
		float transform_scale_constrained = 1;
		PVector transform_scale;
		/**
		 * -1 means no constraint, 0 locks to X and 1 locks to Y.
		 */
		int transform_constrain_axis = -1;

		// Tab information
		int active_tab_id;

		// On Screen Display Messages
		int osd_message_status;
		String osd_message_text;
		int osd_message_duration = 3000; // Default to 3 seconds
		int osd_message_timer;
		int osd_message_opacity;

		public void mouse_wheel(Float mouse_wheel_value) {
			if (!mouse_within_ui_pane()) {
				// If invert reverses our direction if that preference is enabled
				if (project.pref_invert_mouse_wheel_direction == true) {mouse_wheel_value *= -1;}
				// Capture the scale before it changes, because the pan correction needs both the
				// old and the new value.
				float old_display_scale = ui.viewport_scale;
				viewport_scale += mouse_wheel_value;
				// The floor of 1 also keeps the divisor in update_pan_to_maintain_centre above
				// zero.
				viewport_scale = max(1, viewport_scale);
				update_pan_to_maintain_centre(old_display_scale);
				ui_elements.update_scale_slider();
				// The zoom moves the target's screen position, so the transform anchor is measured
				// again.
				transform_set_source_position();
				project.physical_grid.grid_scale_calculate();
				redraw_screen();
			}
		}

		/**
		 * With the pane on top it covers rows 0 to pane_height; otherwise it runs from pane_origin
		 * down.
		 */
		public boolean mouse_within_ui_pane() {
			if (ui_elements.pane_position_screen_top) {
				if (mouseY <= ui_elements.pane_height) {
					return true;
				} else {
					return false;
				}
			} else {
				if (mouseY >= ui_elements.pane_origin) {
					return true;
				} else {
					return false;
				}
			}
		}

		public void osd_message_display(String osd_message_string, int message_type_code) {
			// Code 0 is shown on screen but not logged.
			if (message_type_code != 0) {
				debug_output(osd_message_string);
			}
			osd_message_status = message_type_code;
			osd_message_text = osd_message_string;
			osd_message_timer = millis();
			osd_message_opacity = 255;
		}

		public void osd_message_fade() {
			// Set the timer below on screen display time
			ui.osd_message_timer = millis() - ui.osd_message_duration;
		}

		public void pan_surface_to_viewport_centre() {
			PVector surface_centre_coords = project.current_displaygroup.projection_surface_centre_screen_get();
			PVector viewport_centre_coords = ui.viewport_centre_get();
			ui.viewport = PVector.sub(viewport_centre_coords, surface_centre_coords);
		}

		public void stage_scale_set(float new_slider_value) {
			float old_display_scale = viewport_scale;
			viewport_scale = new_slider_value;
			update_pan_to_maintain_centre(old_display_scale);
			redraw_screen();
		}

		public void active_tab_id_set(int tab_id) {
			active_tab_id = tab_id;
			// The guides tab switches transforms to guide targets; every other tab targets
			// DisplayGroups.
			if (tab_is_current("group_guides")) {
				transform_target_type = 2;
			} else {
				transform_target_type = 0;
			}
		}

		public String tab_get_active_name() {
			return ui_elements.tab_name_labels[active_tab_id][0];
		}

		public Boolean tab_is_current(String tab_name) {
			if (ui_elements.tab_name_labels[active_tab_id][0].equals(tab_name)) {
				return true;
			} else {
				return false;
			}
		}

		public void tab_select_next() {
			int next_tab_id = active_tab_id + 1;
			// Wraps from the last tab back to tab 0.
			if (next_tab_id >= ui_elements.tab_name_labels.length) {
				active_tab_id_set(0);
			} else {
				active_tab_id_set(next_tab_id);
			}
			// active_tab_id_set only changes state, so the controlP5 tab is raised here.
			ui_elements.controls.getTab(ui_elements.tab_name_labels[active_tab_id][0]).bringToFront();
		}

		public int tool_mode_active() {
			return tool_mode;
		}

		/**
		 * Does nothing when there is no target or when the mode is unchanged.
		 */
		public void tool_mode_set(int new_mode) {

			// Only change tool mode if we have a target to use
			if (transform_target_exists()) {

				if (new_mode != tool_mode) {

					// Cancel axis constraint
					transform_constrain_axis_set(0, false);

					// If an existing transform hasn't started, reset source position
					if (!transform_mode_selected) {
						transform_set_source_position();
					}

					// Modes above 0 are transform tools. They block drag-panning and start from
					// zeroed values at the current mouse position.
					if (new_mode > 0) {
						// Activate transform
						// No drag to pan while transforming
						drag_to_pan_set(false);
						transform_mode_selected = true;
						transform_reset_values();
						transform_set_source_position();
					}

					switch (new_mode) {
						case 4: // Draw line
							tool_mode = 4;
							cursor(CROSS);
							break;

						case 1: // Translate
							tool_mode = 1;
							cursor(MOVE);
							break;

						case 2: // Rotate
							tool_mode = 2;
							cursor(MOVE);
							break;

						case 3: // Scale
							tool_mode = 3;
							cursor(MOVE);
							break;

						// Any value outside 1 to 4 falls back to the pointer and cancels a running
						// transform.
						default: // Pointer select
							tool_mode = 0;
							transform_cancel();
							transform_mode_selected = false;
							drag_to_pan_set(false);
							cursor(ARROW);
							break;
					}
					debug_output("tool_mode_set: " + tool_mode);
				}
			} else {
				debug_output("No target exists for transform!");
			}
		}

		public Boolean transform_target_exists() {
			if (tab_is_current("group_guides")) {
				if (project.current_guide != null) {return true;}
			} else {
				if (transform_target_type == 0 && project.current_displaygroup != null) {return true;}
			}
			return false;
		}

		public void transform_begin() {
			if (!drag_to_pan_active() && transform_mode_selected) {
				// Only begin a transform if we're not in another transform
				if (transform_in_progress == false) {
					// Draw-line mode records no project transform, so transform_cancel also skips
					// the undo for mode 4.
					if (tool_mode != 4) {
						project.transform_add();
					}
					transform_set_source_position();
					transform_in_progress = true;
				} else {
					debug_output("transform_begin() cancelled - transform_in_progress: " + transform_in_progress);
				}
			}
		}

		public void transform_cancel() {
			if (transform_mode_selected) {
				if (transform_in_progress) {
					// If we have valid changes to the transform, undo them
					transform_in_progress = false;
					if (tool_mode != 4) {
						project.transform_undo();
					}
				}
				drag_to_pan_set(false);
			}
		}

		public void transform_constrain_axis_set(int key_code, Boolean key_active) {
			int axis = -1;
			if (key_active == false) {
				axis = -1; // No axis constraint
			} else {
				// X and Y keys register an axis constraint
				switch (key_code) {
					// Key codes 88 and 89 are ASCII 'X' and 'Y'. Any other key leaves the
					// constraint at -1.
					case 88: // X
						axis = 0;
						break;

					case 89: // Y
						axis = 1;
						break;
				}
			}

			// For guide targets the axis also sets the guide's orientation.
			if (transform_target_type == 2) {
				if (transform_target_exists()) {
					project.current_guide.orientation_set(axis); // Guide orientation
				}
			}
			transform_constrain_axis = axis;
		}

		public void transform_apply() {
			if (drag_to_pan_active()) {
				// While panning, the viewport follows the mouse, less the offset recorded when the
				// drag started.
				viewport.x = mouseX - mouse_offset.x;
				viewport.y = mouseY - mouse_offset.y;
			} else {
				transform_calculate();
				switch (tool_mode) {
					case 1: // Translate
						if (project.current_guide != null) {project.current_guide.apply_move(transform_position_delta);}
						break;

					case 2: // Rotate
						if (project.current_guide != null) {project.current_guide.apply_rotation(transform_angle);}
						break;

					case 3: // Scale
						if (project.current_guide != null) {project.current_guide.apply_scale(transform_scale);}
						break;
				}
			}
		}

		public void transform_calculate() {

			PVector mouse_position = new PVector(mouseX, mouseY);

			// Rotation is reported relative to the angle at drag start, so it reads 0 until the
			// mouse moves around the origin.
			transform_angle = translate_calculate_angle(mouse_position, transform_origin);
			transform_angle -= transform_initial_angle;

			transform_distance = translate_calculate_distance(mouse_position, transform_origin);

			// Movement is measured from where the drag began, not from the target origin.
			transform_position_delta = PVector.sub(mouse_position, transform_source_position);

			// Ratio of current to starting distance from the origin. Starting 50 px away and now
			// 100 px gives 2.0; anything below 0.1 is raised to 0.1.
			transform_scale_constrained = transform_distance / transform_initial_distance;
			transform_scale_constrained = max(transform_minimum_scale_value, transform_scale_constrained); // The minimum scale value

			// The free axis keeps this value only under an axis constraint. With scale 2, delta.x
			// 60 and distance 100, scale.x becomes 2 + 0.6 = 2.6.
			transform_scale.x = transform_scale_constrained + max(transform_minimum_scale_value, (transform_position_delta.x / transform_distance));
			transform_scale.y = transform_scale_constrained + max(transform_minimum_scale_value, (transform_position_delta.y / transform_distance));

			// Process axis constraint
			switch (transform_constrain_axis) {
				case 0: // Transform along X
					transform_position_delta.y = 0;
					transform_scale.y = transform_scale_constrained;
					break;
				case 1: // Transform along Y
					transform_position_delta.x = 0;
					transform_scale.x = transform_scale_constrained;
					break;
				default:
					transform_scale.x = transform_scale_constrained;
					transform_scale.y = transform_scale_constrained;
					break;
			}
		}

		public float translate_calculate_angle(PVector point_from, PVector point_to) {
			// Calculate angle between two points
			float angle = atan2((point_from.y - point_to.y), (point_from.x - point_to.x));
			return angle;
		}

		public float translate_calculate_distance(PVector point_from, PVector point_to) {
			// Calculate distance between a set of points
			float transform_dist = PVector.dist(point_from, point_to);
			return transform_dist;
		}

		public void transform_end() {
			if (transform_mode_selected) {
				if (transform_in_progress) {
					transform_in_progress = false;
					if (tool_mode == 4) {
						println("End MODE_DRAW");
					}
				}
			} else {
				if (drag_to_pan_active()) {
					drag_to_pan_set(false);
				}
			}
		}

		public String transform_get_text_data() {
			String transform_text = "";
			switch (tool_mode) {
				case 1: // Translate
					// The screen-pixel delta is converted to stage units for display.
					transform_text = "Move: " + screen_to_stage(round(transform_position_delta.x)) + "," + screen_to_stage(round(transform_position_delta.y));
					break;

				case 2: // Rotate
					transform_text = "Rotate: " + nf(degrees(transform_angle),1,2);
					break;

				case 3: // Scale
					transform_text = "Scale: ";
					if (transform_constrain_axis == -1) {
						// The unconstrained scale is shown as one percentage, so 1.5 becomes
						// "150.00".
						transform_text = transform_text + nf(transform_scale_constrained * 100,1,2);
					} else {
						transform_text = transform_text + nf(transform_scale.x * 100,1,2) + "," + nf(transform_scale.y * 100,1,2);
					}
					break;

				case 4: // Draw line
					transform_text = "Draw: " + screen_to_stage(round(transform_position_delta.x)) + "," + screen_to_stage(round(transform_position_delta.y));
					break;
			}
			return transform_text;
		}

		public void transform_reset_values() {
			transform_angle = 0;
			transform_distance = 0;
			transform_position_delta.x = 0;
			transform_position_delta.y = 0;
			transform_scale_constrained = 1;
			transform_scale.x = 1;
			transform_scale.y = 1;
		}

		public void transform_set_source_position() {
			transform_source_position.x = mouseX;
			transform_source_position.y = mouseY;

			if (ui.tab_is_current("group_guides")) {
				if (project.current_guide != null) {
					PVector temp_position = project.current_guide.get_position().copy(); // Copy so we don't modify the original
					// Guide positions are in stage units, so they are scaled to screen, offset by
					// the pan and rounded to whole pixels.
					transform_origin.x = round(stage_to_screen(temp_position.x) + viewport.x);
					transform_origin.y = round(stage_to_screen(temp_position.y) + viewport.y);
				}
			} else {
				// Set the active point as the current transform origin
				 if (project.current_displaygroup != null) {
					// The surface centre is already in screen units, so only the pan offset is
					// added.
					PVector temp_position = project.current_displaygroup.projection_surface_centre_screen_get();
					transform_origin.x = round(temp_position.x + viewport.x);
					transform_origin.y = round(temp_position.y + viewport.y);
				}
			}
			// The starting angle and distance are the baselines that transform_calculate measures
			// rotation and scale against.
			transform_initial_angle = translate_calculate_angle(transform_source_position, transform_origin);
			transform_initial_distance = translate_calculate_distance(transform_source_position, transform_origin);
		}

		public void transform_target_type_set(int target_type) {
			// Values outside 0 to 4 are ignored.
			if (target_type >= 0 && target_type <= 4) {
				transform_target_type = target_type;
				debug_output("transform_target_type set to: " + this.transform_target_type);
			}
		}

		/**
		 * Keeps the stage point under the viewport centre fixed across a zoom change. It is
		 * skipped while the pan is still at the origin.
		 */
		public void update_pan_to_maintain_centre(float previous_ui_scale) {
			if (ui.viewport.x != 0 || ui.viewport.y != 0) {
				float viewport_scale = ui.viewport_scale;
				float previous_scale_reciprocal = 1 / (previous_ui_scale / 100f);
				PVector viewport_centre = ui.viewport_centre_get();
				// Screen centre to stage units at the old zoom: centre x 500, pan x 100 and old
				// scale 200 give (500 - 100) * 0.5 = 200.
				float visual_centre_x = (viewport_centre.x - ui.viewport.x) * previous_scale_reciprocal;
				float visual_centre_y = (viewport_centre.y - ui.viewport.y) * previous_scale_reciprocal;
				ui.viewport.x = viewport_centre.x - stage_to_screen(visual_centre_x);
				ui.viewport.y = viewport_centre.y - stage_to_screen(visual_centre_y);
			}
		}

		public void select_export_folder() {
			// Open folder select dialogue, the result is passed to export_folder_selected()
			selectFolder("Select folder for Exports:", "export_folder_selected");
		}

		public void select_project_save_folder() {
			// Open folder selection for the Project file
			selectFolder("Select folder for Project file:", "project_save_folder_selected");
		}
		
		public void set_active(Boolean status) {
			this.active = status;
			debug_output("UI active status: " + this.active);
		}

		public void update_ui_dimensions() {
			ui_elements.calculate_ui_pane_height();
			ui_elements.calculate_tab_dimensions();
			ui_elements.resize_tabs();
			ui_elements.calculate_control_layout_grid();
			ui_elements.move_controls();
			// controlP5 is pointed back at the sketch's graphics after the controls are resized
			// and moved.
			ui_elements.controls.setGraphics(app, 0, 0);
			viewport_centre_calculate();
		}

		public void viewport_centre_calculate() {
			// Calculate position of the screen centre
			screen_centre.x = window_width_current / 2;
			if (ui_elements.pane_position_screen_top) {
				// Centre of the area below the pane: pane 100 and window 700 give 100 + 600 / 2 =
				// 400, using integer division.
				screen_centre.y = ui_elements.pane_height + ((window_height_current - ui_elements.pane_height) / 2);
			} else {
				screen_centre.y = ui_elements.pane_origin / 2;
			}
		}

		public PVector viewport_centre_get() {
			// Return copy of 'screen_centre' which is generated by viewport_centre_calculate()
			PVector screen_centre_copy = screen_centre.copy();
			return screen_centre_copy;
		}
	}

	public void controlEvent(ControlEvent theEvent) {
		// Process Control Events - Button presses, Dropdown menu selection etc
		if (ui.ready) {
			if(theEvent.isController()) {
				// Button and dropdown menu press events
				theEvent.controller();
			} else if (theEvent.isTab()) {
				debug_output("got an event from tab : "+theEvent.getTab().getName() + " with id " + theEvent.getTab().getId() );
				// The tab id is used as the index into tab_name_labels, so tab ids must follow the
				// label order.
				ui.active_tab_id_set(theEvent.getTab().getId());
			} else {
				ControlGroup ui_control_group = theEvent.group();
				debug_output("UI Control event from group: " + ui_control_group.getName() + ", isOpen " + theEvent.getGroup().isOpen());
				// The grid alignment id is rounded to an int; the two DisplayGroup menus pass the
				// raw float value.
				if (theEvent.group().getName() == "radio_physical_grid_alignment") {project.physical_grid_alignment_id_set(round(theEvent.getValue()));} // Event processing for Grid Alignment menu
				if (theEvent.group().getName() == "radio_displaygroup_origin") {project.displaygroup_origin_alignment_id_set(theEvent.getValue());} // Event processing for DisplayGroup Origin menu
				if (theEvent.group().getName() == "radio_displaygroup_alignment") {project.displaygroup_parent_alignment_id_set(theEvent.getValue());} // Event processing for DisplayGroup to parent DisplayGroup Origin Alignment menu
			}
		}
	}

	// ::::::: User Interface 'Bang' events from ui_controls ::::::::	  
	
	public void bang_display_aspect_locked() {
		project.current_displaygroup.display_aspect_ratio_lock_toggle();
		ui_elements.update_display_dimensions();
	}

	public void bang_guide_locked() {
		if (project.current_guide != null) {project.current_guide.toggle_lock();}
	}

	public void bang_swatch_display_outline() {
		ui.colour_swatch_clicked(1);
	}

	public void bang_swatch_grid_physical() {
		ui.colour_swatch_clicked(4);
	}

	public void bang_swatch_grid_pixel() {
		ui.colour_swatch_clicked(2);
	}

	public void bang_swatch_guide() {
		ui.colour_swatch_clicked(5);
	}

	public void bang_swatch_surface() {
		ui.colour_swatch_clicked(3);
	}

	public void button_display_col_subtract() {
		project.current_displaygroup.display_count_increment("h", -1);
	}

	public void button_display_col_add() {
		project.current_displaygroup.display_count_increment("h", 1);
	}

	public void button_display_data_copy() {
		export_display_data(1);
	}

	public void button_display_data_export() {
		ui.select_export_folder();
	}

	public void button_resolution_preset_add() {
		// Get width and height custom preset values from text input fields
		String res_width = ((Textfield) ui_elements.
					controls.
					get(Textfield.class, "textfield_display_width_resolution"))
					.getText();

		String res_height = ((Textfield) ui_elements.
					controls.
					get(Textfield.class, "textfield_display_height_resolution"))
					.getText();

		// Check that both values are integers to avoid malformed errors from project.resolution_preset_add_custom()
		if(is_integer(res_width) && is_integer(res_height)) {
			// Parsing happens only after both strings pass is_integer.
			project.resolution_preset_add_custom(Integer.valueOf(res_width), Integer.valueOf(res_height));
		}
	}

	public void button_display_row_subtract() {
		project.current_displaygroup.display_count_increment("v", -1);
	}

	public void button_display_row_add() {
		project.current_displaygroup.display_count_increment("v", 1);
	}

	public void button_display_group_add() {
		project.displaygroup_add_or_copy(-1); // Add new DisplayGroup
	}

	public void button_display_group_duplicate() {
		project.displaygroup_add_or_copy(project.current_displaygroup_id); // Copy current DisplayGroup as new DisplayGroup
	}

	public void button_display_group_delete() {
		project.displaygroup_current_delete();
	}

	public void button_export_lineup_grid_fit_squares() {
		project.export_lineup_grid_fit_squares();
	}

	public void button_guide_delete() {
		project.guide_delete();
	}
	
	public void button_guide_line_add() {
		project.guideline_add();
	}

	public void button_guide_image_load() {
		// Open the file selection dialogue to load a guide image
		selectInput("Please choose an image file", "guide_image_file_check");
	}

	public void button_invert_cols_rows_layout() {
		project.current_displaygroup.display_layout_order_invert();
	}

	public void button_link_matkeane() {
		link(web_button_url);
		copy_to_clipboard(web_button_url);
	}

	public void button_obj_surface_load() {
		// Open the file selection dialogue to load OBJ for surface floorplan with the selected project
		selectInput("Please choose an OBJ file", "check_project_file");
	}

	public void button_preview_tier_add() {
		project.preview_tier_add();
	}

	public void button_project_load_mode() {
		project.toggle_project_load_mode();
	}

	public void button_project_load() {
		// Open the file selection dialogue to load a project file
		selectInput("Please choose a Display Builder project file", "check_project_file");
	}

	public void button_project_reset() {
		project.reset();
	}

	public void button_project_save() {
		ui.select_project_save_folder();
	}

	public void button_stagesize_round() {
		project.current_displaygroup.stage_scale_set(project.current_displaygroup.stage_scale, true);
	}

	public void button_stagesize_reset() {
		// Reset stage width and height to desired size
		project.current_displaygroup.stage_scale_calculate("reset", "");
	}

	public void button_stagetier_add() {
		project.stage_tier_add();
	}

	public void button_stagetier_delete() {
		project.stage_tier_delete();
	}

	public void button_surface_mode() {
		project.surface_mode_toggle();
	}

	public void button_surface_fit() {
		project.current_displaygroup.displays_fit_to_surface();
	}

	public void knob_display_rotation(float knob_value) {
		if (project.current_displaygroup != null) {
			project.current_displaygroup.rotation_set_radians(knob_value);
		}
	}

	public void knob_guide_rotation(float knob_value) {
		if (project.current_guide != null) {
			// The knob value is offset by a quarter turn before it reaches the guide.
			project.current_guide.rotation_set(knob_value - HALF_PI);
		}
	}

	public void menu_display_colour_options(int menu_id) {
		project.current_displaygroup.colour_setting_update(menu_id);
	}

	public void menu_displaygroups(int menu_id) {
		debug_output("UI DisplayGroup menu, selected entry: " + menu_id);
		project.displaygroup_select(menu_id);
	}

	public void menu_displaygroup_parent(int menu_id) {
		debug_output("UI menu_displaygroup_parent, selected entry: " + menu_id);
		// Menu position 0 = none, position 1 = first item in list etc
		// so an offset of -1 allows us to properly select the parent displaygroup id
		project.displaygroup_parent_id_set(menu_id - 1);
	}
}
