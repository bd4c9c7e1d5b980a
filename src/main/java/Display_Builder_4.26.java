import controlP5.Bang;
import controlP5.Button;
import controlP5.ControlP5;
import controlP5.Knob;
import controlP5.ScrollableList;
import controlP5.Slider;
import controlP5.Textfield;
import controlP5.Textlabel;
import controlP5.Toggle;

import processing.core.PApplet;
import processing.core.PVector;

/**
 * Sketch holding the project model, the UI state and the controller sync helpers.
 */
public class Display_Builder_4 extends PApplet {
	/**
	 * Every UI sync method reads the current displaygroup and guide from this project.
	 */
	Project project = new Project();
	/**
	 * Holds the ready and active flags and the dropdown list references the update methods depend
	 * on.
	 */
	UI ui = new UI();
	/**
	 * update_guide_controls calls back through this field. This instance must be the one whose
	 * controls were set up.
	 */
	UiElements ui_elements = new UiElements();

	/**
	 * Copies project state into ControlP5 controllers looked up by name. A renamed controller must
	 * also be renamed in these lookups. Most methods return early until ui.ready is set.
	 */
	public class UiElements {

		/**
		 * update_colour_swatches, grid_pixel_dimensions_update and update_guide_swatch do not
		 * check ui.ready. Controls must already be created before any of them is called.
		 */
		ControlP5 controls;

		// ---- SWATCH COLOURS -------------------------------------
		public void update_colour_swatches() {
			// Display swatches; if no current display group, get from display colour
			if (project.current_displaygroup != null) {
				((Bang) (controls.get(Bang.class, "bang_swatch_display_outline"))).setColorForeground(project.current_displaygroup.colour_get());
				((Bang) (controls.get(Bang.class, "bang_swatch_display_outline"))).setColorActive(project.current_displaygroup.colour_get());
			} else {
				((Bang) (controls.get(Bang.class, "bang_swatch_display_outline"))).setColorForeground(ui.colour_get_by_name("display_stroke"));
				((Bang) (controls.get(Bang.class, "bang_swatch_display_outline"))).setColorActive(ui.colour_get_by_name("display_stroke"));
			}

			// Grid colour swatches
			((Bang) (controls.get(Bang.class, "bang_swatch_grid_pixel"))).setColorForeground(ui.colour_get_by_name("grid_line_pixel"));
			((Bang) (controls.get(Bang.class, "bang_swatch_grid_pixel"))).setColorActive(ui.colour_get_by_name("grid_line_pixel"));
			((Bang) (controls.get(Bang.class, "bang_swatch_grid_physical"))).setColorForeground(ui.colour_get_by_name("grid_line_physical"));
			((Bang) (controls.get(Bang.class, "bang_swatch_grid_physical"))).setColorActive(ui.colour_get_by_name("grid_line_physical"));

			// Surface outline colour swatch
			((Bang) (controls.get(Bang.class, "bang_swatch_surface"))).setColorForeground(ui.colour_get_by_name("surface_stroke"));
			((Bang) (controls.get(Bang.class, "bang_swatch_surface"))).setColorActive(ui.colour_get_by_name("surface_stroke"));
		} // end update_colour_swatches()

		// ---- DISPLAYGROUP MENU ----------------------------------
		public void displaygroup_menu_update() {
			// Only run if UI elements are ready
			if (ui.ready) {
				// One name per displaygroup, in the same order as their ids.
				String[] displaygroup_names = project.displaygroup_names_get();
				// Overwritten for each displaygroup before it is used.
				String menu_text = "";

				// Clear existing menu entries
				ui.dropdownlist_display_groups.clear();

				// Loop through number of displaygroups; add each to menu
				for (int i = 0; i < displaygroup_names.length; i++) {
					// Entries are numbered from 1 while item values stay 0-based. For example,
					// index 0 named "Main" becomes "1: Main" with value 0, and the caption shows
					// at most 25 characters of it.
					menu_text = (i + 1) + ": " + displaygroup_names[i];
					// The item value is the 0-based displaygroup index.
					ui.dropdownlist_display_groups.addItem(menu_text, i);
					// Matches by loop index, so a displaygroup's id must equal its position in the
					// names array. Otherwise no caption is set.
					if (i == project.current_displaygroup_id) {
						((ScrollableList) controls.get(ScrollableList.class, "menu_displaygroups")).setCaptionLabel(truncate_string(menu_text, 25));
					}
				}
			}
		} // end displaygroup_menu_update()

		// ---- DISPLAYGROUP LOCK STATUS --------------------------------
		public void update_displaygroups_lock_status() {
			// Disable displaygroup menu & remove option if only 1 displaygroup exists
			Boolean multiple_displaygroups_exist = project.display_groups.size() > 1;
			// With one displaygroup or none, both the menu and the delete button are locked. This
			// means the last remaining group cannot be deleted from here.
			ui.dropdownlist_display_groups.setLock(!multiple_displaygroups_exist);
			((Button) controls.get(Button.class, "button_display_group_delete")).setLock(!multiple_displaygroups_exist);
		} // end update_displaygroups_lock_status()

		// ---- DISPLAYGROUP DISPLAY COLOUR OPTIONS MENU ---------------
		public void update_displaycolouroptions_menu() {
			// Only run if UI elements are ready
			if (ui.ready) {
				// Colour mode; set menu item to display group's current selection (no broadcast)
				(ui.dropdownlist_display_colour_options.setBroadcast(false)).setValue(project.current_displaygroup.display_colour_mode).setBroadcast(true);
			}
		} // end update_displaycolouroptions_menu

		// ---- Display alignment ----------------------------------
		public void update_display_layout_order() {
			// Only run if UI elements are ready
			if (ui.ready) {
				// Invert cols_rows
				if (project.current_displaygroup.display_invert_cols_rows == false) {
					((Button) controls.get(Button.class, "button_invert_cols_rows_layout")).setCaptionLabel("H/V ORDER");
				} else {
					((Button) controls.get(Button.class, "button_invert_cols_rows_layout")).setCaptionLabel("V/H ORDER");
				}
			}
		} // end update_display_layout_order

		// ---- DISPLAY DIMENSIONS ---------------------------------
		// Update disabled/enabled state of physical dimension fields & associated locks
		public void update_display_dimensions() {
			// Only run if ControlP5 has initialised & project is running
			if (ui.ready && ui.active) {
				// Resolution
				((Textfield) controls.get(Textfield.class, "textfield_display_width_resolution")).setText(nf(project.current_displaygroup.display_resolution.x));
				((Textfield) controls.get(Textfield.class, "textfield_display_height_resolution")).setText(nf(project.current_displaygroup.display_resolution.y));

				// Physical size
				// Layout dimensions
				((Textfield) controls.get(Textfield.class, "textfield_display_width_physical")).setText(physical_dimension_get_as_string(project.current_displaygroup.display_dimensions_physical.x));
				((Textfield) controls.get(Textfield.class, "textfield_display_height_physical")).setText(physical_dimension_get_as_string(project.current_displaygroup.display_dimensions_physical.y));

				// Aspect ratio
				int status_colour = get_colour_from_status(project.current_displaygroup.display_aspect_ratio_locked, true);
				((Bang) ((Bang) controls.get(Bang.class, "bang_display_aspect_locked")).setColorForeground(status_colour)).setColorActive(status_colour);
				((Textlabel) controls.get(Textlabel.class, "label_resolution_aspect_ratio")).setText("Ratio: " + aspect_ratio_as_string(project.current_displaygroup.display_aspect_ratio.floatValue()));

				// Disable if not first displaygroup; force enabled if physical settings are active
				if ((project.current_displaygroup.id > 0) && (!project.physical_settings_active_get())) {
					((Textfield) controls.get(Textfield.class, "textfield_display_width_physical")).setLock(true);
					((Textfield) controls.get(Textfield.class, "textfield_display_height_physical")).setLock(true);
				} else {
					((Textfield) controls.get(Textfield.class, "textfield_display_width_physical")).setLock(false);
					((Textfield) controls.get(Textfield.class, "textfield_display_height_physical")).setLock(false);
				}

				// STAGE DIMENSIONS
				// Stage scale
				((Textlabel) controls.get(Textlabel.class, "label_stage_size")).setText("STAGE SIZE: " + nf(project.current_displaygroup.stage_scale * 100, 1, 2) + "%");
				((Textfield) controls.get(Textfield.class, "textfield_display_width_stage")).setText(nf(project.current_displaygroup.display_dimensions_stage.x));
				((Textfield) controls.get(Textfield.class, "textfield_display_height_stage")).setText(nf(project.current_displaygroup.display_dimensions_stage.y));

				// CALCULATED VALUES
				// Only display pixel size if physical settings are active
				if (project.physical_settings_active_get()) {
					((Textlabel) controls.get(Textlabel.class, "label_pixel_size")).setText(nf(project.current_displaygroup.display_pixel_density, 1, 2) + " mm/px");
				} else {
					((Textlabel) controls.get(Textlabel.class, "label_pixel_size")).setText("N/A mm/px");
				}

				// PHYSICAL SIZE
				// Display area in square metres
				float display_area_physical = project.current_displaygroup.display_dimensions_physical.x * project.current_displaygroup.display_dimensions_physical.y;
				((Textlabel) controls.get(Textlabel.class, "label_display_physical_area")).setText("Area: " + nf(display_area_physical, 1, 2) + " m2");
			} // end if active
		} // end update_display_dimensions()

		// ---- DISPLAY SETTINGS ------------------------------------------------------
		public void update_display_settings() {
			// Only run if UI elements are ready
			if (ui.ready) {
				// Name and prefix
				((Textfield) controls.get(Textfield.class, "textfield_display_basename")).setText(project.current_displaygroup.display_basename);
				((Textfield) controls.get(Textfield.class, "textfield_display_baseip")).setText(project.current_displaygroup.player_name_prefix);

				// Outputs
				((Textfield) controls.get(Textfield.class, "textfield_multi_output")).setText(Integer.toString(project.current_displaygroup.player_outputs_count));
				((Textfield) controls.get(Textfield.class, "textfield_display_startip")).setText(Integer.toString(project.current_displaygroup.player_start_number));
				((Toggle) (controls.get(Toggle.class, "toggle_player_outputs_shared")).setBroadcast(false)).setValue(project.current_displaygroup.player_outputs_sharing).setBroadcast(true);
			} // end if ready
		} // end update_display_settings

		// ---- EXPORT SETTINGS ------------------------------------------------------

		public void update_export_controls() {
			// Each toggle is set with broadcast muted. Syncing from the stored export preferences
			// then does not run the toggle handlers, which could write the values back.
			if (ui.ready) {
				((Toggle) (controls.get(Toggle.class, "toggle_export_grid_use_display_colours")).setBroadcast(false)).setValue(project.pref_export_grid_use_display_colours).setBroadcast(true);
				((Toggle) (controls.get(Toggle.class, "toggle_export_grid_use_grid_colour")).setBroadcast(false)).setValue(project.pref_export_grid_use_grid_colour).setBroadcast(true);
				((Toggle) (controls.get(Toggle.class, "toggle_export_invert_grid_colour")).setBroadcast(false)).setValue(project.pref_export_grid_invert_colour).setBroadcast(true);

				((Toggle) (controls.get(Toggle.class, "toggle_export_show_display_id")).setBroadcast(false)).setValue(project.pref_export_show_display_id).setBroadcast(true);
				((Toggle) (controls.get(Toggle.class, "toggle_export_show_displaygroup_id")).setBroadcast(false)).setValue(project.pref_export_show_displaygroup_id).setBroadcast(true);
				((Toggle) (controls.get(Toggle.class, "toggle_export_show_displaygroup_name")).setBroadcast(false)).setValue(project.pref_export_show_displaygroup_name).setBroadcast(true);
				((Toggle) (controls.get(Toggle.class, "toggle_export_show_display_coordinates")).setBroadcast(false)).setValue(project.pref_export_show_display_coordinates).setBroadcast(true);

				((Toggle) (controls.get(Toggle.class, "toggle_export_show_column_row_numbers")).setBroadcast(false)).setValue(project.pref_export_show_column_row_numbers).setBroadcast(true);
				((Toggle) (controls.get(Toggle.class, "toggle_export_display_data")).setBroadcast(false)).setValue(project.pref_export_display_data).setBroadcast(true);
				((Toggle) (controls.get(Toggle.class, "toggle_export_pixel_grid")).setBroadcast(false)).setValue(project.pref_export_pixel_grid).setBroadcast(true);
				((Toggle) (controls.get(Toggle.class, "toggle_export_physical_grid")).setBroadcast(false)).setValue(project.pref_export_physical_grid).setBroadcast(true);
				((Toggle) (controls.get(Toggle.class, "toggle_export_colourbars")).setBroadcast(false)).setValue(project.pref_export_colourbars).setBroadcast(true);
			}
		} // end update_export_controls()

		/**
		 * Fills the alignment grid fields from the stored export preferences and names the unit
		 * they are measured in.
		 */
		public void update_export_alignment_grid_controls() {
			// Does nothing until the UI controls exist.
			if (ui.ready) {
				// The unit menu is set from the stored unit code before the unit labels are chosen
				// from that same code below.
				ui.dropdownlist_export_grid_unit.setValue(project.pref_export_grid_cell_unit);
				((Textfield) controls.get(Textfield.class, "textfield_lineup_grid_size")).setText(Integer.toString(project.pref_export_grid_cell_size));
				((Textfield) controls.get(Textfield.class, "textfield_lineup_marker_interval")).setText(Integer.toString(project.pref_export_grid_marker_interval));
				((Textfield) controls.get(Textfield.class, "textfield_lineup_grid_line_width")).setText(Integer.toString(project.pref_export_grid_line_width));

				// Code 1 labels the grid unit as pixels and code 2 as cells. Any other value
				// leaves both labels unchanged.
				switch (project.pref_export_grid_cell_unit) {
				// Pixels
				case 1:
					((Textlabel) controls.get(Textlabel.class, "label_lineup_grid_unit_h")).setText("PIXELS");
					((Textlabel) controls.get(Textlabel.class, "label_lineup_grid_unit_v")).setText("PIXELS");
					// Without this break the labels would fall through and read "CELLS".
					break;
				// Cells
				case 2:
					((Textlabel) controls.get(Textlabel.class, "label_lineup_grid_unit_h")).setText("CELLS");
					((Textlabel) controls.get(Textlabel.class, "label_lineup_grid_unit_v")).setText("CELLS");
					// Last case; this break only keeps the two cases symmetric.
					break;
				}
			}
		} // end update_export_alignment_grid_controls

		// ---- UI GRID SETTINGS ---------------------------------------------------------
		public void grid_pixel_dimensions_update() {
			((Textfield) controls.get(Textfield.class, "textfield_grid_h_px")).setText(Integer.toString(project.pref_ui_grid_size_h));
			((Textfield) controls.get(Textfield.class, "textfield_grid_v_px")).setText(Integer.toString(project.pref_ui_grid_size_v));
		} // end grid_pixel_dimensions_update

		// ---- GUIDE ------------------------------------------------------ region GUIDE
		// All guide control elements
		public void update_guide_controls() {
			// Only run if elements are ready
			if (ui.ready) {
				// Check there is a valid current selected guide
				if (project.current_guide != null) {
					// Position fields
					update_guide_controls_position();
					// Rotation
					update_guide_controls_rotation();
					// Scale
					update_guide_controls_scale();

					// Overlay opacity
					((Slider) (controls.get(Slider.class, "slider_guide_opacity")).setBroadcast(false)).setValue(project.current_guide.opacity).setBroadcast(true);

					// Parent ID
					ui.dropdownlist_guide_parent.setValue(project.current_guide.parent_id + 1);

					// Guide text info
					((Textlabel) controls.get(Textlabel.class, "label_guide_info")).setText((project.current_guide.get_text_info()));

					// Locked status
					int status_colour = get_colour_from_status(project.current_guide.locked, true);
					((Bang) ((Bang) ((Bang) controls.get(Bang.class, "bang_guide_locked")).setColorForeground(status_colour)).setColorActive(status_colour)).setLabel(status_lock_get_as_text(project.current_guide.locked));

					// Type 0 guides: rotation & scale unlocked, colour swatch locked
					if (project.current_guide.get_type() == 0) {
						// Rotation knob
						((Knob) controls.get(Knob.class, "knob_guide_rotation")).setLock(false);
						((Textlabel) controls.get(Textlabel.class, "label_guide_rotation_value")).setText(nf(project.current_guide.get_rotation(), 0, 3));
						// Scale slider
						((Slider) controls.get(Slider.class, "slider_image_scale")).setLock(false);
						// Colour swatch
						((Bang) controls.get(Bang.class, "bang_swatch_guide")).setLock(true);
					} else {
						// Rotation knob
						((Knob) controls.get(Knob.class, "knob_guide_rotation")).setLock(true);
						((Textlabel) controls.get(Textlabel.class, "label_guide_rotation_value")).setText("");
						// Scale slider
						((Slider) controls.get(Slider.class, "slider_image_scale")).setLock(true);
						// Colour swatch
						((Bang) controls.get(Bang.class, "bang_swatch_guide")).setLock(false);
					}

				} else {
					// Guide does not exist; update with defaults
					((Textfield) (controls.get(Textfield.class, "textfield_guide_position_x")).setBroadcast(false)).setText("0").setBroadcast(true);
					((Textfield) (controls.get(Textfield.class, "textfield_guide_position_y")).setBroadcast(false)).setText("0").setBroadcast(true);
					((Knob) (controls.get(Knob.class, "knob_guide_rotation")).setBroadcast(false)).setValue(HALF_PI).setBroadcast(true);
					((Slider) (controls.get(Slider.class, "slider_image_scale")).setBroadcast(false)).setValue(100).setBroadcast(true);
					((Slider) (controls.get(Slider.class, "slider_guide_opacity")).setBroadcast(false)).setValue(50).setBroadcast(true);
					((Textlabel) controls.get(Textlabel.class, "label_guide_info")).setText("NO GUIDES");
				}

				// Update guide colour swatch
				ui_elements.update_guide_swatch();

			} // end if ready
		} // end update_guide_controls()

		// ---- Guide disabled ----------------------------------------------------------
		// Disable/enable guide controls
		public void update_guide_controls_disabled(Boolean disabled) {
			// Called with true when there are no guides. All guide editing controls, including
			// delete, are then locked together.
			if (ui.ready) {
				// Position
				((Textfield) controls.get(Textfield.class, "textfield_guide_position_x")).setLock(disabled);
				((Textfield) controls.get(Textfield.class, "textfield_guide_position_y")).setLock(disabled);
				// Rotation
				((Knob) controls.get(Knob.class, "knob_guide_rotation")).setLock(disabled);
				// Scale
				((Slider) controls.get(Slider.class, "slider_image_scale")).setLock(disabled);
				// Opacity
				((Slider) controls.get(Slider.class, "slider_guide_opacity")).setLock(disabled);
				// Locked status
				((Bang) controls.get(Bang.class, "bang_guide_locked")).setLock(disabled);
				// Colour swatch
				((Bang) controls.get(Bang.class, "bang_swatch_guide")).setLock(disabled);
				// Delete button
				((Button) controls.get(Button.class, "button_guide_delete")).setLock(disabled);
			}
		} // end update_guide_controls_disabled()

		// ---- Guide position -------------------------------------
		// Update position controls for currently selected guide
		public void update_guide_controls_position() {
			// Check there is a valid current selected guide & ui is ready
			if (project.current_guide != null && ui.ready) {
				// Works on a copy, so formatting here cannot change the guide's stored position.
				PVector guide_position = project.current_guide.get_position().copy();
				((Textfield) (controls.get(Textfield.class, "textfield_guide_position_x")).setBroadcast(false)).setText(get_float_as_integer_string(guide_position.x)).setBroadcast(true);
				((Textfield) (controls.get(Textfield.class, "textfield_guide_position_y")).setBroadcast(false)).setText(get_float_as_integer_string(guide_position.y)).setBroadcast(true);
			}
		} // end update_guide_controls_position()

		// ---- Guide rotation -------------------------------------
		public void update_guide_controls_rotation() {
			// Check there is a valid current selected guide & ui is ready
			if (project.current_guide != null && ui.ready) {
				((Knob) (controls.get(Knob.class, "knob_guide_rotation")).setBroadcast(false)).setValue(project.current_guide.rotation + HALF_PI).setBroadcast(true);
				((Textlabel) controls.get(Textlabel.class, "label_guide_rotation_value")).setText(nf(project.current_guide.get_rotation(), 0, 3));
			}
		} // end update_guide_controls_rotation()

		// ---- Guide scale ------------------------------------
		public void update_guide_controls_scale() {
			// Check there is a valid current selected guide & ui is ready
			if (project.current_guide != null && ui.ready) {
				((Slider) (controls.get(Slider.class, "slider_image_scale")).setBroadcast(false)).setValue(project.current_guide.scale * 100).setBroadcast(true);
			}
		} // end update_guide_controls_scale()

		// ---- Guide load menu ---------------------------------------
		// List in guides menu
		public void update_guide_menu() {
			// Only run if UI elements are ready
			if (ui.ready) {
				debug_output("update_guide_menu");
				// Assume no guides
				Boolean controls_disabled = true;
				// Decides both whether the menu is filled and whether the guide controls are
				// disabled.
				int guide_count = project.guides.size();
				// Rebuilt for every guide in the loop; the initial value is never shown.
				String menu_text = "";
				String guide_name = "";
				String guide_name_truncated = "";

				// Clear existing menu entries
				ui.dropdownlist_guides.setBroadcast(false);
				// Broadcast is muted before clearing and refilling so the rebuild does not fire
				// the guides menu handler. It is turned back on after the list is rebuilt.
				ui.dropdownlist_guides.clear();
				// Collapses the list so it is not left open over a rebuilt set of items.
				ui.dropdownlist_guides.setOpen(false);

				// Add guides to dropdown list at defined indexes
				if (guide_count > 0) {
					// Guides exist
					controls_disabled = false;
					// Menu order follows the order of project.guides.
					for (int i = 0; i < guide_count; i++) {
						Guide guide = project.guides.get(i);
						guide_name = guide.get_text();
						// Cut to 22 characters for the caption only.
						guide_name_truncated = truncate_string(guide_name, 22);
						// Labels count from 1 but item values count from 0. For example, the guide
						// at index 2 named "Grid" shows as "3: Grid" with value 2.
						menu_text = (i + 1) + ": " + guide_name;
						// The item value is the guide's index in project.guides.
						ui.dropdownlist_guides.addItem(menu_text, i);

						// Check if this is the current selected guide & set values
						if (guide.id == project.current_guide.id) {
							// Compares by guide id, not list position, so the caption follows the
							// selected guide even when its index differs. The caption uses the
							// name cut to 22 characters, while the menu item keeps the full name.
							ui.dropdownlist_guides.setCaptionLabel(guide_name_truncated);
						}
					} // end of dropdown list item for loop

					// Enable menu if more than one guide present
					if (guide_count > 1) {
						// With exactly one guide this method leaves the menu lock as it already
						// was. Only counts above one unlock it here, and only zero locks it.
						ui.dropdownlist_guides.setLock(false);
					}

				} else {
					// Guide count is 0; no guides
					((ScrollableList) (ui.dropdownlist_guides)).setCaptionLabel("GUIDES").setLock(true);
				}

				// Reactivate broadcast
				ui.dropdownlist_guides.setBroadcast(true);

				// Enable/disable guide controls as relevant
				update_guide_controls_disabled(controls_disabled);
			} // end if UI elements ready
		} // end update_guide_menu()

		// ---- Guide colours --------------------------------------
		// Update guide colour swatch
		public void update_guide_swatch() {
			// Check there is a valid current selected guide
			if (project.current_guide != null) {
				((Bang) controls.get(Bang.class, "bang_swatch_guide")).setColorForeground(project.current_guide.colour_get());
				((Bang) controls.get(Bang.class, "bang_swatch_guide")).setColorActive(project.current_guide.colour_get());
			}
		} // end update_guide_swatch() #endregion GUIDE
	}
}
