import controlP5.CallbackEvent;
import controlP5.CallbackListener;
import controlP5.ControlP5;
import controlP5.RadioButton;
import controlP5.Textarea;
import controlP5.Textlabel;
import controlP5.Toggle;

import processing.core.PApplet;
import processing.core.PVector;

/**
 * Processing sketch that owns the project, the UI state and the controlP5 elements.
 * setup_ui_elements creates every control once, grouped by tab, then lays the controls out and
 * fills the menus.
 */
public class Display_Builder_4 extends PApplet {

	/**
	 * setup_ui_elements reads project.current_displaygroup throughout, so the project must already
	 * hold a current group when it runs.
	 */
	Project project = new Project();
	UI ui = new UI();
	UiElements ui_elements = new UiElements();




	// 🔽 BASIC SETTINGS FOR APP
	String app_version = "4.2.1";
	int copyright_year_end = 2023;
	/**
	 * Built once when the object is created. app_version has to stay declared above this line,
	 * because Java runs field initializers in order and rejects a forward reference in an
	 * initializer.
	 */
	String web_button_url = web_url + "/" + web_api_path + "/" + sanitize_network_string(app_title) + "/?version=" + app_version;
	// 🔼 BASIC SETTINGS FOR APP




	public void setup_ui_elements() {
		// This function sets up the main UI elements for the application.

		// create a short ref to the main ControlP5 lib
		// this is used only locally in this function
		ControlP5 controls = ui_elements.controls;

		// declare temp vars
		int tab_id = 0;
		// Holds the name of the controlP5 group that each section's controls are moved into. Each
		// section overwrites it before adding controls, while the menus at the end name their
		// group directly.
		String current_tab_group = "";

		// automatically draw controlP5's elements
		controls.setAutoDraw(true);

		// setup tooltips
		// the controlP5 runs attached tooltips after a delay
		controls.getTooltip().setDelay(250);
		// Tooltips appear 250 ms after hovering and are drawn offset 10 and 5 px from the pointer.
		controls.getTooltip().setPositionOffset(10, 5);




		// START GLOBALS
		// ... for elements that are always shown


		// create tabs using array from UiElements class
		for (int tab_number = 0; tab_number < ui_elements.tab_name_labels.length; tab_number++) {
			// The tab id equals the row index in tab_name_labels. Column 0 of each row is the
			// controlP5 name and column 1 the label shown.
			tab_id = tab_number;
			controls.addTab(ui_elements.tab_name_labels[tab_number][0])
			.setLabel(ui_elements.tab_name_labels[tab_number][1])
			.setId(tab_id)
			.activateEvent(true)
			.setWidth( round(ui_elements.tab_dimensions.x) )
			.setHeight( round(ui_elements.tab_dimensions.y) );

			// The tab is looked up again by the same name string passed to addTab, so the caption
			// margin can be set through its label style.
			controls.getTab( ui_elements.tab_name_labels[tab_number][0]) // The Tab Group
			.getCaptionLabel() // The Label on the Tab
			.getStyle() // Style on the Label
			.marginLeft = ui_elements.tab_caption_margin_left;
		}








		// set initial/default settings
		controls.addTextfield("textfield_project_name", 0, 0, 20, 20)
		.setCaptionLabel("PROJECT NAME:") // shows above field
		.setText(project.pref_project_name) // set to default project name pref
		.setAutoClear(false); // prevents clearing on ENTER keypress

		// The tooltip key repeats the control's name string exactly as it was passed to
		// addTextfield.
		ui_elements.control_tooltips.set("textfield_project_name",
		"Set project name; Used in exported file names.");


		controls.addTextlabel("label_project_summary_title",
		"PROJECT SUMMARY:", 0, 0);

		// get current text description of project
		String text_project_summary = project.summary_text_get(); 
		// The summary is read once here, so this label holds a snapshot of the project at setup
		// time.
		controls.addTextlabel("label_project_summary_data",
		text_project_summary, 0, 0);



		// button to reset main settings
		controls.addButton("button_project_reset")
		.setLabel("Reset Project")
		.setColorBackground( ui.colour_get_by_name("ui_element_warning") );

		ui_elements.control_tooltips.set("button_project_reset",
		"Reset project to defaults.");




		controls.addButton("button_project_load")
		.setLabel("LOAD")
		.setColorBackground( ui.colour_get_by_name("brand_highlight") );

		ui_elements.control_tooltips.set("button_project_load",
		"Load a project file.");


		controls.addButton("button_project_save")
		.setLabel("SAVE")
		.setColorBackground( ui.colour_get_by_name("brand_highlight") );

		ui_elements.control_tooltips.set("button_project_save",
		"Save the current project.");


		controls.addButton("button_project_load_mode")
		.setLabel("OVERWRITE");

		ui_elements.control_tooltips.set("button_project_load_mode",
		"Choose whether the selected file will replace, or appended to, the current project.");


		// END GLOBALS



		// GUIDES
		current_tab_group = "group_guides";


		controls.addButton("button_guide_image_load")
		.setLabel("LOAD IMAGE")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_guide_image_load",
		"Load a new guide image.");


		controls.addButton("button_guide_line_add")
		.setLabel("ADD LINE")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_guide_line_add",
		"Add a new guide line at the centre of the Viewport. Use 'x' and 'y' keys to switch between horizontal and vertical axes.");


		controls.addButton("button_guide_delete")
		.setColorBackground( ui.colour_get_by_name("ui_element_warning") )
		.setLabel("DELETE")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_guide_delete",
		"Delete the current guide.");




		controls.addTextlabel("label_guide_info", "", 0, 0)
		.moveTo(current_tab_group);


		controls.addTextfield("textfield_guide_position_x", 100, 0, 20, 20)
		.setCaptionLabel("POSITION X:") // shows above field
		.setText("0")
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_guide_position_x",
		"Set the horizontal position of the current guide.");

		controls.addTextfield("textfield_guide_position_y", 100, 0, 20, 20)
		.setCaptionLabel("POSITION Y:") // shows above field
		.setText("0")
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_guide_position_y",
		"Set the vertical position of the current guide.");



		controls.addTextlabel("label_guide_rotation",
		"ROTATION:", 0, 0)
		.moveTo(current_tab_group);


		controls.addTextlabel("label_guide_rotation_value",
		"", 0, 0)
		.moveTo(current_tab_group);


		// Broadcasting is off while the knob is configured, so setRange, setValue and setMax raise
		// no events. It is switched back on as the last call, and anything chained after it would
		// broadcast. The range is 0 to 1.5π radians (270°), and the knob starts at π/2.
		controls.addKnob("knob_guide_rotation")
		.setBroadcast(false)
		.setRange(0, HALF_PI + PI)
		.setValue(HALF_PI)  // current value
		.setStartAngle(-PI)
		.setMax( HALF_PI + PI )
		.setNumberOfTickMarks(6)
		.setTickMarkLength(4)
		.snapToTickMarks(true)
		.setDragDirection(0)
		.setLabelVisible(false) // don't show default label
		.setCaptionLabel("") // don't show default caption
		.moveTo(current_tab_group)
		.setBroadcast(true);

		ui_elements.control_tooltips.set("knob_guide_rotation",
		"Set the rotation of the current guide.");





		// Bang ids 1 to 6 in this method are all different, one per bang.
		controls.addBang("bang_guide_locked")
		.setId(6)
		.setLabel("LOCKED")
		// start as enabled state
		.setColorForeground( ui.colour_get_by_name("ui_element_enabled") )
		.setColorActive( ui.colour_get_by_name("ui_element_enabled") )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("bang_guide_locked",
		"Lock the current guide.");


		// Uses the same broadcast bracket as the guide knob. 11 tick marks over 0–100 fall every
		// 10 units. Snapping is off, so values between marks are kept.
		controls.addSlider("slider_guide_opacity", 0, 100, 50, 0, 0, 200, 20)
		.setBroadcast(false)
		.setNumberOfTickMarks(11)
		.snapToTickMarks(false)
		.setLabel("Opacity:") 
		.setValue(50)
		.moveTo(current_tab_group)
		.setBroadcast(true);

		ui_elements.control_tooltips.set("slider_guide_opacity",
		"Set the opacity of the current guide.");


		// 11 tick marks over 0–200 fall every 20 units, with the default 100 on the middle mark.
		controls.addSlider("slider_image_scale", 0, 200, 100, 0, 0, 200, 20)
		.setBroadcast(false)
		.setNumberOfTickMarks(11)
		.snapToTickMarks(false)
		.setLabel("Scale:") 
		.setValue(100)
		.moveTo(current_tab_group)
		.setBroadcast(true);

		ui_elements.control_tooltips.set("slider_image_scale",
		"Set the scale of the current guide.");




		controls.addBang("bang_swatch_guide")
		.setId(5)
		// start as enabled state
		.setColorForeground( ui.colour_get_by_name("guide_line_default") )
		.setColorActive( ui.colour_get_by_name("guide_line_default") )
		.setLabel("COLOUR:")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("bang_swatch_guide",
		"Set the colour of the current guide.");




		// END GUIDES





		// DISPLAYS
		current_tab_group = "group_displaygroups";



		controls.addTextfield("textfield_stagetier_name", 0, 0, 190, 10)
		.setCaptionLabel("")
		.setText("STAGE TIER")
		.setAutoClear(false)
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_stagetier_name",
		"Set the name of this stage tier.");


		controls.addButton("button_stagetier_add")
		.setLabel("ADD")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_stagetier_add",
		"Add a new stage tier.");


		// At this point the stage tier menu set up later holds only one entry.
		controls.addButton("button_stagetier_delete")
		.setLabel("DELETE")
		.setLock(true) // lock if nothing to delete
		.setColorBackground(ui.colour_get_by_name("ui_element_warning"))
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_stagetier_delete",
		"Delete this stage tier.");





		controls.addTextfield("textfield_display_group_name", 0, 0, 190, 0)
		.setCaptionLabel("")
		.setText("DEFAULT")
		.setAutoClear(false)
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_group_name",
		"Set the name of this group of displays.");


		controls.addButton("button_display_group_add")
		.setLabel("ADD")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_display_group_add",
		"Add a new display group.");


		controls.addButton("button_display_group_duplicate")
		.setLabel("COPY")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_display_group_duplicate",
		"Duplicate this display group.");



		// At this point the display group menu set up later holds only one entry.
		controls.addButton("button_display_group_delete")
		.setLabel("DELETE")
		.setLock(true) // lock if nothing to delete
		.setColorBackground(ui.colour_get_by_name("ui_element_warning"))
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_display_group_delete",
		"Delete this display group.");



		controls.addTextfield("textfield_display_basename", 0, 0, 20, 20)
		.setCaptionLabel("DISPLAY NAME PREFIX:") // shows above field
		.setText(project.current_displaygroup.display_basename)
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_basename",
		"Prefix used for Display names (shown on stage).");


		// player name prefix or base IP address; defines meaning of IP/number setting
		controls.addTextfield("textfield_display_baseip", 0, 0, 20, 20)
		.setCaptionLabel("PLAYER NAME PREFIX:") // shows above field
		.setText(project.current_displaygroup.player_name_prefix)
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_baseip",
		"Shared prefix for computer name, or base I.P. address.");



		controls.addTextfield("textfield_display_startip", 0, 0, 30, 0)
		.setCaptionLabel("START NUMBER / IP:") // shows above field
		.setText( Integer.toString( project.current_displaygroup.player_start_number ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_startip",
		"Initial value for Computer ID or I.P. address.");


		controls.addTextfield("textfield_multi_output", 0, 0, 20, 20)
		.setCaptionLabel("OUTPUTS PER PLAYER:") // shows above field
		.setText( Integer.toString( project.current_displaygroup.player_outputs_count ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_multi_output",
		"Number of video outputs per player (Requires WO5 or later).");




		// setup toggle to share/use free outputs from other groups
		Toggle ui_group_share_free_outputs = controls.addToggle("toggle_player_outputs_shared") 
		.setCaptionLabel("Share/Use free outputs:")
		.moveTo(current_tab_group);

		ui_group_share_free_outputs.setState(false);

		ui_elements.control_tooltips.set("toggle_player_outputs_shared",
		"Share/use free outputs from other groups.");




		Textlabel ui_label_display_colour = controls.addTextlabel("label_display_colour", "COLOURS:", 0, 0);
		ui_label_display_colour.moveTo(current_tab_group);

		controls.addBang("bang_swatch_display_outline")
		.setId(1)
		.setLabel("DISPLAY OUTLINE COLOUR:")
		// start as enabled state
		.setColorForeground( ui.colour_get_by_name("display_stroke") )
		.setColorActive( ui.colour_get_by_name("display_stroke") )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("bang_swatch_display_outline",
		"Choose the outline colour of the Display.");



		// configure menu for Display colour options
		ui.dropdownlist_display_colour_options = 
		controls.addScrollableList("menu_display_colour_options", 0, 0, 20, 20);

		ui.dropdownlist_display_colour_options.setBackgroundColor(color(120));
		ui.dropdownlist_display_colour_options.setCaptionLabel("Display Colours");
		ui.dropdownlist_display_colour_options.setBarHeight(20);
		ui.dropdownlist_display_colour_options.setItemHeight(18);

		// Item values 0 to 4 equal their list positions, so setValue(0) below selects "Identical
		// for All".
		ui.dropdownlist_display_colour_options.addItem("Identical for All", 0);
		ui.dropdownlist_display_colour_options.addItem("By Output Group", 1);
		ui.dropdownlist_display_colour_options.addItem("By Row / Column", 2);
		ui.dropdownlist_display_colour_options.addItem("By Display", 3);
		ui.dropdownlist_display_colour_options.addItem("UV Grid", 4);

		ui.dropdownlist_display_colour_options.setValue(0);
		ui.dropdownlist_display_colour_options.setOpen(false);
		ui.dropdownlist_display_colour_options.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("menu_display_colour_options",
		"Choose an option for Display outline colours.");



		controls.addButton("button_obj_surface_load")
		.setLabel("IMPORT OBJ")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_obj_surface_load",
		"Import an OBJ file to define a 2D (X-Y) projection surface.");


		controls.addButton("button_preview_tier_add")
		.setLabel("ADD PREVIEW")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_preview_tier_add",
		"Add a preview Display on a new Stage Tier to cover this Display Group.");

		// END DISPLAYS




		// START CURRENT DISPLAY
		current_tab_group = "group_display_setup";



		controls.addTextlabel("label_display_rotation", "ROTATION:", 0, 0)
		.moveTo(current_tab_group);

		// config hard limits for knob
		final float knob_range_min = 0;
		final float knob_range_max = 360;
		final int knob_tick_count = 3;
		int knob_init_x = 140;
		int knob_init_y = 8;

		controls.addKnob("knob_display_rotation", 
		knob_range_min, knob_range_max,
		// set to current group rotation
		project.current_displaygroup.display_rotation, 
		knob_init_x, knob_init_y, 0)
		// specify start angle relative to zero
		.setStartAngle( -PI / 2 )
		// establish max angle as knob view range
		.setRange(0, PI * 1.5)
		.setMax(PI * 1.5)
		.setNumberOfTickMarks( knob_tick_count )
		.showTickMarks(true)
		.snapToTickMarks(true)
		.setLabelVisible(false)
		.setCaptionLabel("")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("knob_display_rotation",
		"Set the rotation of the Displays in this Group.");



		controls.addTextlabel("label_resolution_presets", "RESOLUTION:", 0, 0).moveTo(current_tab_group);
		// indicate what kind of value the following fields are
		controls.addTextlabel("label_resolution_width", "WIDTH:", 0, 0).moveTo(current_tab_group);
		controls.addTextlabel("label_resolution_height", "HEIGHT:", 0, 0).moveTo(current_tab_group);
		// shows the aspect ratio of the current Display resolution
		controls.addTextlabel("label_resolution_aspect_ratio", nf( project.current_displaygroup.display_aspect_ratio, 0, 2), 0, 0).moveTo(current_tab_group);



		controls.addTextfield("textfield_display_width_resolution", 0, 0, 20, 20)
		.setCaptionLabel("") // shows above field
		.setText(nf(project.current_displaygroup.display_dimensions_stage.x))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_width_resolution",
		"Set the horizontal pixel resolution of the Display.");


		controls.addTextfield("textfield_display_height_resolution", 0, 0, 20, 20)
		.setCaptionLabel("") // shows above field
		.setText(nf(project.current_displaygroup.display_dimensions_stage.y))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_height_resolution",
		"Set the vertical pixel resolution of the Display.");




		controls.addBang("bang_display_aspect_locked")
		.setLabel("")
		// start as enabled state
		.setColorForeground( ui.colour_get_by_name("ui_element_enabled") )
		.setColorActive( ui.colour_get_by_name("ui_element_enabled") )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("bang_display_aspect_locked",
		"Lock the aspect ratio of the Display resolution.");


		// use lock functionaliy to keep this disabled (greyed out) for now
		controls.addButton("button_resolution_preset_add")
		.setLabel("ADD")
		.setLock(true)
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_resolution_preset_add",
		"Add the current custom resolution as a preset.");






		// allow user to set physical screen size 
		// used as inputs for generating ratio of pixels to metres
		controls.addTextlabel("label_display_physical_size", "PHYSICAL DISPLAY SIZE:", 0, 0)
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("label_display_physical_size",
		"Optional: Used to calculate physical size of projection surface.");

		// set physical width of Display
		controls.addTextfield("textfield_display_width_physical", 0, 0, 20, 20)
		.setCaptionLabel("") // shows above field
		.setText(physical_dimension_get_as_string(project.current_displaygroup.display_dimensions_physical.x))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_width_physical",
		"Set physical width of Display.");


		// set physical height of Display
		controls.addTextfield("textfield_display_height_physical", 0, 0, 20, 20)
		.setCaptionLabel("") // shows above field
		.setText(physical_dimension_get_as_string(project.current_displaygroup.display_dimensions_physical.y))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_height_physical",
		"Set physical height of Display.");




		// add layout for labels for physical dimension values
		controls.addTextlabel("label_display_physical_area", "", 0, 0)
		.moveTo(current_tab_group);

		controls.addTextlabel("label_pixel_size", "", 0, 0)
		.moveTo(current_tab_group);






		// label with short guide on usage
		controls.addTextlabel("label_stage_size", "STAGE SIZE:", 0, 0)
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("label_stage_size",
		"Optional: Stage size if different from Display resolution.");

		controls.addTextfield("textfield_display_width_stage", 0, 0, 20, 20)
		.setCaptionLabel("px") // shows above field
		.setText(nf(project.current_displaygroup.display_dimensions_stage.x))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_width_stage",
		"Set Stage width of the Display.");


		// set stage dimenions
		// optional, same as pixel dimensions if empty
		controls.addTextfield("textfield_display_height_stage", 0, 0, 20, 20)
		.setCaptionLabel("px") // shows above field
		.setText(  nf(project.current_displaygroup.display_dimensions_stage.y) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_height_stage",
		"Set Stage height of the Display.");


		// button to round Stage size dimensions to the rounding multiple
		controls.addButton("button_stagesize_round")
		.setLabel("Round")
		.moveTo(current_tab_group);

		// The rounding multiple is copied into the tooltip text at this point, so a later change
		// to the pref does not update this tooltip.
		ui_elements.control_tooltips.set("button_stagesize_round",
		"Round to multiple of " + project.pref_dimension_rounding_multiple + "px.");



		// button to reset Stage size to defaults
		controls.addButton("button_stagesize_reset")
		.setLabel("Reset")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_stagesize_reset",
		"Reset Stage size to match Display resolution.");






		// END CURRENT DISPLAY BOX



		// START CURRENT DISPLAY GROUP

		current_tab_group = "group_display_layout";



		controls.addTextlabel("label_displays", "DISPLAYS:", 0, 0)
		.moveTo(current_tab_group);



		controls.addTextfield("textfield_display_count_h", 30, 0, 20, 20)
		.setCaptionLabel("H / COLS") // shows above field
		.setText( Integer.toString( project.current_displaygroup.display_cols ))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);



		controls.addTextfield("textfield_display_count_v", 30, 0, 20, 20)
		.setCaptionLabel("V / ROWS") // shows above field
		.setText( Integer.toString( project.current_displaygroup.display_rows ))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);




		controls.addButton("button_display_col_subtract")
		.setLabel("-")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_display_col_subtract",
		"Remove horizontal display column.");


		controls.addButton("button_display_col_add")
		.setLabel("+")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_display_col_add",
		"Add horizontal display column.");

		controls.addButton("button_display_row_subtract")
		.setLabel("-")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_display_row_subtract",
		"Remove vertical display row.");


		controls.addButton("button_display_row_add")
		.setLabel("+")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_display_row_add",
		"Add vertical display row.");




		controls.addButton("button_invert_cols_rows_layout")
		.setLabel("H/V ORDER")
		.moveTo(current_tab_group)
		// indicate visual state
		.setLock(true);

		ui_elements.control_tooltips.set("button_invert_cols_rows_layout",
		"Switch between Horizontal and Vertical ordering.");


		// settings for softedges
		Textlabel ui_label_softedge = controls.addTextlabel("label_softedge", "SOFTEDGE / DISPLAY OVERLAP:", 0, 0);
		ui_label_softedge.moveTo(current_tab_group);


		// axis labels
		controls.addTextlabel("label_soft_h", "H:", 0, 0)
		.moveTo(current_tab_group);

		controls.addTextlabel("label_soft_v", "V:", 0, 0)
		.moveTo(current_tab_group);



		// With no decimals the softedge is shown as a whole number; for example, 120.0 becomes
		// "120".
		controls.addTextfield("textfield_softedge_h_px", 90, 0, 20, 20)
		.setCaptionLabel("PX") // shows above field
		.setText( nf( project.current_displaygroup.softedge_dimensions.x,0,0 ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_softedge_h_px",
		"Horizontal softedge value in pixels.");


		controls.addTextfield("textfield_softedge_v_px", 90, 0, 20, 20)
		.setCaptionLabel("PX") // shows above field
		.setText( nf( project.current_displaygroup.softedge_dimensions.y,0,0 ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_softedge_v_px",
		"Vertical softedge value in pixels.");



		// percentage is a good unit with which to describe softedges in some installations
		// particularly when defined in relation to the projector resolution
		controls.addTextfield("textfield_softedge_h_pc", 90, 0, 20, 20)
		.setCaptionLabel("%") // shows above field
		.setText( nfs( project.current_displaygroup.softedge_values_get( "horizontal", "percentage" ), 1, 2 ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_softedge_h_pc",
		"Horizontal softedge value as percentage of Display resolution width.");


		// nfs pads positive values with a leading space, so 12.5 is shown as " 12.50". The
		// horizontal percentage field above is formatted the same way.
		controls.addTextfield("textfield_softedge_v_pc", 90, 0, 20, 20)
		.setCaptionLabel("%") // shows above field
		.setText( nfs( project.current_displaygroup.softedge_values_get( "vertical", "percentage" ), 1, 2 ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_softedge_v_pc",
		"Vertical softedge value as percentage of Display resolution height.");



		// physical measurements are, ultimately, the best measurement unit for describing softedges
		// bit fiddly to work with, though, when it comes to setting inputs up with media servers
		controls.addTextfield( "textfield_softedge_h_physical", 90, 0, 20, 20)
		.setCaptionLabel("m") // shows above field
		.setText( nfs( project.current_displaygroup.softedge_values_get( "horizontal", "physical" ), 1, 2 ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group)
		.setLock(true); // make clear that this can't be changed (for now)

		ui_elements.control_tooltips.set("textfield_softedge_h_physical",
		"Horizontal softedge value in physical units.");


		controls.addTextfield( "textfield_softedge_v_physical", 90, 0, 20, 20)
		.setCaptionLabel("m") // shows above field
		.setText( nfs( project.current_displaygroup.softedge_values_get( "vertical", "physical" ), 1, 2 ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group)
		.setLock(true); // make clear that this can't be changed (for now)

		ui_elements.control_tooltips.set("textfield_softedge_v_physical",
		"Vertical softedge value in physical units.");

		// END SOFTEDGE




		// START INTERNAL DISPLAYGROUP RESOLUTION MANAGEMENT 

		// use calculated canvas surface dimenions
		Textlabel ui_label_surface = controls.addTextlabel("label_surface", "GROUP SURFACE AREA:", 0, 0);
		ui_label_surface.moveTo(current_tab_group);


		// initialize with automatic (summed) dimensions
		PVector project_surface_dimensions = project.surface_dimensions_get("project");


		// let user redefined overall stage resolution
		controls.addTextfield("textfield_projection_surface_h_px", 0, 0, 20, 20)
		.setCaptionLabel("PX") // shows above field
		.setText( nf( project_surface_dimensions.x ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_projection_surface_h_px",
		"Total horizontal surface area in pixels.");



		controls.addTextfield( "textfield_projection_surface_v_px", 0, 0, 20, 20)
		.setCaptionLabel("PX") // shows above field
		.setText( nf(  project_surface_dimensions.y ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_projection_surface_v_px",
		"Total vertical surface area in pixels.");


		controls.addTextfield( "textfield_group_surface_h_physical", 0, 0, 20, 20)
		.setCaptionLabel("M") // shows above field
		.setText( "0.00" )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_group_surface_h_physical",
		"Physical horizontal surface area");


		controls.addTextfield( "textfield_group_surface_v_physical", 0, 0, 20, 20)
		.setCaptionLabel("M") // shows above field
		.setText( "0.00" )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_group_surface_v_physical",
		"Physical vertical surface area");




		Textlabel ui_label_surface_area_ratio = controls.addTextlabel( "label_surface_area_ratio", "Ratio:", 70, 0);
		ui_label_surface_area_ratio.moveTo(current_tab_group);


		controls.addButton("button_surface_mode")
		.setLabel("AUTOMATIC")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_surface_mode",
		"Switch between automatic and user-specified surface area.");



			controls.addButton("button_surface_fit")
			.setLabel("FIT DISPLAYS")
			.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_surface_fit",
		"Automatically fit current display resolution to surface area (if set manually).");



		// END INTERNAL DISPLAYGROUP RESOLUTION MANAGEMENT 



		// START DISPLAYGROUP ALIGNMENT SETTINGS



		// add labels before radio button for alignment
		controls.addTextlabel("label_displaygroup_origin", "ORIGIN:", 20, 0)
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("label_displaygroup_origin",
		"Choose the alignment origin for the current Display Group.");


		// use radiobutton UI element to handle selection of alignment buttons
		// NOTE: each radio button set uses its own item prefix, as items need separate names
		RadioButton ui_radio_displaygroup_origin = controls.addRadioButton("radio_displaygroup_origin")
		.setItemsPerRow(3);

		// Adds one item per entry of alignment_grid_labels, with the array index as the item
		// value. Three items per row lays them out as a grid; for example, nine labels give three
		// rows.
		for ( int grid_position_index = 0; grid_position_index <  ui.alignment_grid_labels.length; grid_position_index++ ) {

			ui_radio_displaygroup_origin.addItem("DGO-" + ui.alignment_grid_labels[grid_position_index], grid_position_index );

		}

		ui_radio_displaygroup_origin.hideLabels();
		// The origin always starts at the first grid position, unlike the alignment set below,
		// which follows the current group.
		ui_radio_displaygroup_origin.activate(0);
		ui_radio_displaygroup_origin.moveTo(current_tab_group);





		RadioButton ui_radio_displaygroup_alignment = controls.addRadioButton("radio_displaygroup_alignment")
		.setItemsPerRow(3);

		for ( int grid_position_index = 0; grid_position_index <  ui.alignment_grid_labels.length; grid_position_index++ ) {

			ui_radio_displaygroup_alignment.addItem("DGA-" + ui.alignment_grid_labels[grid_position_index], grid_position_index );

		}

		ui_radio_displaygroup_alignment.hideLabels();
		// parent_alignment_id is used as an item index here, so it has to be a valid index of
		// alignment_grid_labels to select an item.
		ui_radio_displaygroup_alignment.activate( project.current_displaygroup.parent_alignment_id );

		ui_radio_displaygroup_alignment.moveTo(current_tab_group);






		controls.addTextlabel("label_parent", "POSITION RELATIVE TO:", 0, 0)
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("label_parent",
		"Choose the alignment target for the current Display Group.");


		controls.addTextlabel("label_origin_h", "HORIZONTAL OFFSET:", 0, 2)
		.moveTo(current_tab_group);

		controls.addTextlabel("label_origin_v", "VERTICAL OFFSET:", 0, 2)
		.moveTo(current_tab_group);




		// manual offset from the origin dimension
		controls.addTextfield("textfield_origin_offset_h_px", 100, 0, 20, 20)
		.setCaptionLabel("PX") // shows above field
		.setText( nf(project.current_displaygroup.parent_offset.x, 0,0)  ) // no decimals
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_origin_offset_h_px",
		"Set the horizontal pixel offset from the origin.");




		// manual offset from the origin dimension
		controls.addTextfield("textfield_origin_offset_v_px", 100, 0, 20, 20)
		.setCaptionLabel("PX") // shows above field
		.setText( nf(project.current_displaygroup.parent_offset.y, 0,0)  ) // no decimals
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_origin_offset_v_px",
		"Set the vertical pixel offset from the origin.");



		// END DISPLAYGROUP ALIGNMENT SETTINGS





		// VIEWS AND EXPORTS



		current_tab_group = "group_view";


		controls.addToggle("toggle_view_guideimages")
		.setCaptionLabel("GUIDE IMAGES")
		.setValue( project.pref_ui_view_guideimages )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_view_guideimages",
		"Show or hide all guide images.");


		controls.addToggle("toggle_view_guidelines")
		.setCaptionLabel("GUIDE LINES")
		.setValue( project.pref_ui_view_guidelines )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_view_guidelines",
		"Show or hide all guide lines.");


		// create colour picker for the different elements that allow this
		controls.addColorWheel("colourwheel", 250, 10, ui_elements.colourpicker_size)
		.setLabelVisible(false)
		.hide()
		.moveTo(current_tab_group)

		// initialise method for handling events generated by colour swatches
		.addCallback(new CallbackListener() {
			public void controlEvent(CallbackEvent theEvent) {
				// Every callback from the wheel, whatever its kind, is passed on by its action
				// code. The wheel itself starts hidden.
				ui.colourpicker_event( theEvent.getAction() );
			}
		}
		);




		controls.addToggle("toggle_display_info")
		.setCaptionLabel("DISPLAY DATA")
		.setValue( project.pref_ui_show_display_info )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_display_info",
		"Show/Hide data overlay when the mouse is over a Display.");



		controls.addToggle("toggle_displaygroup_43_marks")
		.setCaptionLabel("4:3 MARKS")
		.setValue(project.current_displaygroup.display_show_43_marks)
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_displaygroup_43_marks",
		"Show 4:3 Centre cut marks in Displays.");




		controls.addToggle("toggle_display_info_crop")
		.setCaptionLabel("CROP VALUES")
		.setValue( project.pref_ui_show_display_info_crop )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_display_info_crop",
		"Show/Hide Display cropping values.");

		controls.addToggle("toggle_mouse_coords_overlay")
		.setCaptionLabel("MOUSE POSITION")
		.setValue( project.pref_ui_show_mouse_coords_overlay )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_mouse_coords_overlay",
		"Show/Hide Mouse position overlay.");

		controls.addToggle("toggle_overlay_display_spacing")
		.setCaptionLabel("DISPLAY SPACING")
		.setValue( project.pref_ui_show_overlay_display_spacing )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_overlay_display_spacing",
		"Show/Hide display spacing overlay.");

		controls.addToggle("toggle_overlay_parent_links")
		.setCaptionLabel("Show parent links")
		.setValue( project.pref_ui_show_parent_links )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_overlay_parent_links",
		"Show/Hide links betwen DisplayGroups when parented.");




		// The lowest view scale is 1, and the upper bound and start value come from ui. 11 tick
		// marks are shown, but snapping is off.
		controls.addSlider("slider_stage_scale", 1, ui.viewport_scale_max, ui.viewport_scale, 0, 0, 20, 20)
			.setNumberOfTickMarks(11)
			.snapToTickMarks(false)
			.setLabel("View Scale:")
			.setValue(ui.viewport_scale)
			.moveTo(current_tab_group);

			controls.addToggle("toggle_auto_scale")
			.setCaptionLabel("AUTO SCALE TO FIT")
			.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_auto_scale",
		"Automatically scale view to fit displays on screen.");





		controls.addToggle("toggle_view_ui_grid_pixel")
		.setCaptionLabel("PIXEL GRID")
		.setValue( project.pref_ui_toggle_show_layout_grid )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_view_ui_grid_pixel",
		"Show/Hide layout grid.");




		controls.addTextfield("textfield_grid_h_px", 0, 0, 20, 20)
		.setCaptionLabel("H:               PX") // shows above field
		.setText(Integer.toString(project.pref_ui_grid_size_h))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_grid_h_px",
		"Horizontal Pixel Grid Size.");

		controls.addTextfield("textfield_grid_v_px", 0, 0, 20, 20)
		.setCaptionLabel("V:               PX") // shows above field
		.setText(Integer.toString(project.pref_ui_grid_size_v))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_grid_v_px",
		"Vertical Pixel Grid Size.");



		controls.addBang("bang_swatch_grid_pixel")
		.setId(2)
		// all enabled states use the same one as default
		.setColorForeground(ui.colour_get_by_name("grid_line_pixel"))
		.setColorActive(ui.colour_get_by_name("grid_line_pixel"))
		.setCaptionLabel("") 
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("bang_swatch_grid_pixel",
		"Choose Pixel Grid colour.");





		// The toggle shows the grid's current visibility but stays locked, so it can't be changed
		// here.
		controls.addToggle("toggle_view_ui_grid_physical")
		.setCaptionLabel("PHYSICAL GRID")
		.setValue( project.physical_grid.visibility_get() )
		.moveTo(current_tab_group)
		.setLock(true); // keep disabled

		ui_elements.control_tooltips.set("toggle_view_ui_grid_physical",
		"Show/Hide physical grid.");



		Textlabel ui_label_physical_grid_alignment = controls.addTextlabel("label_physical_grid_alignment", "ALIGNMENT:         OFFSET:", 0, 0);
		ui_label_physical_grid_alignment.moveTo(current_tab_group);



		// use radiobutton UI element to handle selection of alignment buttons
		RadioButton ui_radio_physical_grid_alignment = controls.addRadioButton("radio_physical_grid_alignment")
		.setItemsPerRow(3);

		for ( int grid_position_index = 0; grid_position_index <  ui.alignment_grid_labels.length; grid_position_index++ ) {

			ui_radio_physical_grid_alignment.addItem("PGA-" + ui.alignment_grid_labels[grid_position_index], grid_position_index );

		}

		ui_radio_physical_grid_alignment.hideLabels();
		// Starts from the same parent_alignment_id as the display group alignment set.
		ui_radio_physical_grid_alignment.activate( project.current_displaygroup.parent_alignment_id );

		ui_radio_physical_grid_alignment.moveTo(current_tab_group);





		controls.addBang("bang_swatch_grid_physical")
		.setId(4)
		.setColorForeground(ui.colour_get_by_name("grid_line_physical"))
		.setColorActive(ui.colour_get_by_name("grid_line_physical")) 
		.setCaptionLabel("")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("bang_swatch_grid_physical",
		"Choose the Physical Grid colour.");




		// use calculated offset for physical grid position
		PVector physical_grid_offsets = project.physical_grid.origins_offset_get();


		// Keeps at least one integer digit and two decimals; for example, 0.5 becomes "0.50".
		controls.addTextfield("textfield_physical_grid_offset_h", 0, 0, 20, 20)
		.setCaptionLabel("H:") // shows above field
		.setText( nf( physical_grid_offsets.x, 1, 2 ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_physical_grid_offset_h",
		"Horizontal Offset for Physical Grid.");

		controls.addTextfield("textfield_physical_grid_offset_v", 0, 0, 20, 20)
		.setCaptionLabel("V:") // shows above field
		.setText( nf( physical_grid_offsets.y, 1, 2 ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_physical_grid_offset_v",
		"Vertical Offset for Physical Grid.");




		Textlabel ui_label_surface_colour = controls.addTextlabel("label_surface_colour", "SURFACE OUTLINE:", 0, 0);
		ui_label_surface_colour.moveTo(current_tab_group);




		controls.addBang("bang_swatch_surface")
		.setId(3)
		// all enabled states use the same one as default
		.setColorForeground(ui.colour_get_by_name("surface_stroke"))
		.setColorActive(ui.colour_get_by_name("surface_stroke")) 
		.setCaptionLabel("")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("bang_swatch_surface",
		"Choose the surface outline colour.");





		// END VIEWS AND EXPORT




		// START EXPORT OPTIONS 
		current_tab_group = "group_export";




		// unit labels for export grid cell size
		Textlabel ui_label_lineup_grid_unit_h = controls.addTextlabel("label_lineup_grid_unit_h", "PIXELS", 0, 0);
		ui_label_lineup_grid_unit_h.moveTo(current_tab_group);

		Textlabel ui_label_lineup_grid_unit_v = controls.addTextlabel("label_lineup_grid_unit_v", "PIXELS", 0, 0);
		ui_label_lineup_grid_unit_v.moveTo(current_tab_group);



		controls.addTextfield("textfield_lineup_grid_size", 0, 0, 20, 20)
		.setCaptionLabel("CELL:") // shows above field
		.setText( Integer.toString( project.pref_export_grid_cell_size ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_lineup_grid_size",
		"Horizontal Grid size in pixels or number of squares.");


		controls.addTextfield("textfield_lineup_marker_interval", 0, 0, 20, 20)
		.setCaptionLabel("MARKER:") // shows above field
		.setText( Integer.toString( project.pref_export_grid_marker_interval ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_lineup_marker_interval",
		"Horizontal Marker interval (zero to disable).");


		controls.addButton("button_export_lineup_grid_fit_squares")
		.setLabel("WHOLE SQUARES")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_export_lineup_grid_fit_squares",
		"Calculate the largest cell size to allow whole grid squares to fit the DisplayGroup surface.");




		controls.addTextfield("textfield_lineup_grid_line_width", 0, 0, 20, 20)
		.setCaptionLabel("PX") // shows above field
		.setText(Integer.toString(project.pref_export_grid_line_width ))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_lineup_grid_line_width",
		"Set the pixel width of grid lines.");




		controls.addToggle("toggle_export_grid_use_display_colours")
		.setCaptionLabel("Use Display Colours")
		.setState(project.pref_export_grid_use_display_colours) // initial store value
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_grid_use_display_colours",
		"Use 'View' colour settings for Display outlines.");


		controls.addToggle("toggle_export_grid_use_grid_colour")
		.setCaptionLabel("Use Grid Colour")
		.setState(project.pref_export_grid_use_grid_colour) // initial store value
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_grid_use_grid_colour",
		"Use 'View' colour settings for Grid lines.");



		controls.addToggle("toggle_export_invert_grid_colour")
		.setCaptionLabel("Invert Grid Colours")
		.setState(project.pref_export_grid_invert_colour) // initial store value
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_invert_grid_colour",
		"Invert alignment grid colours.");




		controls.addToggle("toggle_export_grid_crosshatch_show")
		.setCaptionLabel("Crosshatch pattern")
		.setState(project.pref_export_grid_crosshatch_show) // initial store value
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_grid_crosshatch_show",
		"Include coloured diagonal crosshatch pattern behind alignment grid.");






		controls.addToggle("toggle_export_show_display_id")
		.setCaptionLabel("Display ID")
		.setState(project.pref_export_show_display_id) // initial store value
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_show_display_id",
		"Show Display ID.");




		controls.addToggle("toggle_export_show_displaygroup_id")
		.setCaptionLabel("Display Group ID")
		.setState( project.pref_export_show_displaygroup_id ) // initial store value
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_show_displaygroup_id",
		"Show Display Group ID.");


		controls.addToggle("toggle_export_show_displaygroup_name")
		.setCaptionLabel("Display Group Name")
		.setState( project.pref_export_show_displaygroup_name ) // initial store value
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_show_displaygroup_name",
		"Show Display Group name.");




		controls.addToggle("toggle_export_show_display_coordinates")
		.setCaptionLabel("Display coordinates")
		.setState( project.pref_export_show_display_coordinates ) // initial store value
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_show_display_coordinates",
		"Show Display centre coordinates.");



		controls.addToggle("toggle_export_show_column_row_numbers")
		.setCaptionLabel("Column/row numbers")
		// initial store value to associated var
		.setState( project.pref_export_show_column_row_numbers ) 
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_show_column_row_numbers",
		"Show column & row number of Displays.");



		controls.addToggle("toggle_export_show_softedge_text")
		.setCaptionLabel("Softedge text overlay")
		.setState( project.pref_export_show_softedge_text ) // initial store value
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_show_softedge_text",
		"Show text overlay in softedges to aid lineup.");





		Toggle display_data = controls.addToggle("toggle_export_display_data")
		.setCaptionLabel("Display Data:")
		.moveTo(current_tab_group);

		display_data.setState( project.pref_export_display_data );

		ui_elements.control_tooltips.set("toggle_export_display_data",
		"Export Display data for the project.");



		// setup multiple grid options



		Toggle ui_toggle_export_pixel_grid = controls.addToggle("toggle_export_pixel_grid")
		.setCaptionLabel("Pixel Grid")
		.moveTo(current_tab_group);

		ui_toggle_export_pixel_grid.setState( project.pref_export_pixel_grid );

		ui_elements.control_tooltips.set("toggle_export_pixel_grid",
		"Create pixel alignment image for the projection surface.");





		Toggle ui_toggle_export_physical_grid = controls.addToggle("toggle_export_physical_grid")
		.setCaptionLabel("Physical Grid")
		.moveTo(current_tab_group);

		// The saved pref still sets the state, even though the toggle is locked.
		ui_toggle_export_physical_grid.setState( project.pref_export_physical_grid )
		// exporting the physical grid is not currently possible
		.setLock(true); 

		ui_elements.control_tooltips.set("toggle_export_physical_grid",
		"Create physical reference image for the projection surface.");







		controls.addToggle("toggle_export_colourbars")
		.setCaptionLabel("Colour Bars")
		.setState( project.pref_export_colourbars ) // set intial state
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_colourbars",
		"Export colour bars at current Display resolution.");




		controls.addButton("button_display_data_export")
		.setLabel("Export Files")
		.setColorBackground(color(0, 180, 0))
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_display_data_export",
		"Export with current settings.");





		controls.addButton("button_display_data_copy")
		.setLabel("Copy Data")
		.setColorBackground(color(0, 180, 0))
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_display_data_copy",
		"Copy Display data to clipboard.");



		// END OF EXPORT OPTIONS 




		// ABOUT




		String version_text = "DISPLAY BUILDER\n\n" +
		"    version " + app_version;

		// The version text uses the same app_version that goes into web_button_url, so both always
		// show one version.
		controls.addTextlabel("label_version", version_text, 0, 0);


		controls.addButton("button_link_homepage")
		.setLabel("author-site.example")
		.setColorBackground( ui.colour_get_by_name("brand_highlight") );

		// web_button_url is fixed when the object is created, so the tooltip shows the URL as it
		// was built then.
		ui_elements.control_tooltips.set("button_link_homepage",
		"Visit my web site for more information about this app or to check for updates: "+web_button_url);




		// use a textarea element for more formatted, scrollable text content
		Textarea ui_licence_textarea = controls.addTextarea("licence_textarea");

		String licence_text = "";

		licence_text = "Display Layout Utility for Media Servers.\n";
		licence_text += "© copyright 2013-" + copyright_year_end + " Alex Sample \n";
		licence_text += "Built with Processing\n";
		licence_text += "\n";
		licence_text += "Permission to use, copy, modify, and/or distribute this software for any purpose ";
		licence_text += "with or without fee is hereby granted, provided that the above copyright notice ";
		licence_text += "and this permission notice appear in all copies.\n";
		licence_text += "\n";
		licence_text += "THE SOFTWARE IS PROVIDED \"AS IS\" AND THE AUTHOR DISCLAIMS ALL WARRANTIES WITH ";
		licence_text += "REGARD TO THIS SOFTWARE INCLUDING ALL IMPLIED WARRANTIES OF MERCHANTABILITY AND ";
		licence_text += "FITNESS. IN NO EVENT SHALL THE AUTHOR BE LIABLE FOR ANY SPECIAL, DIRECT, ";
		licence_text += "INDIRECT, OR CONSEQUENTIAL DAMAGES OR ANY DAMAGES WHATSOEVER RESULTING FROM LOSS ";
		licence_text += "OF USE, DATA OR PROFITS, WHETHER IN AN ACTION OF CONTRACT, NEGLIGENCE OR OTHER ";
		licence_text += "TORTIOUS ACTION, ARISING OUT OF OR IN CONNECTION WITH THE USE OR PERFORMANCE OF ";
		licence_text += "THIS SOFTWARE.";

		ui_licence_textarea.setText( licence_text );




		// one caption variable, reused for all menus
		String menu_caption = "";

		menu_caption = "Guides";
		ui.dropdownlist_guides = controls.addScrollableList("menu_guide_image", 0, 0, 20, 20);

		ui.dropdownlist_guides.setBackgroundColor(color(120));
		ui.dropdownlist_guides.setCaptionLabel(menu_caption);
		ui.dropdownlist_guides.setBarHeight(20);
		ui.dropdownlist_guides.setItemHeight(18);

		ui.dropdownlist_guides.setValue(0);
		ui.dropdownlist_guides.setOpen(false);
		ui.dropdownlist_guides.moveTo("group_guides");

		ui_elements.control_tooltips.set("menu_guide_image",
		"Select a Guide.");

		menu_caption = "Parent";
		ui.dropdownlist_guide_parent = controls.addScrollableList("menu_guide_parent", 0, 0, 20, 20);

		ui.dropdownlist_guide_parent.setBackgroundColor(color(120));
		ui.dropdownlist_guide_parent.setCaptionLabel(menu_caption);
		ui.dropdownlist_guide_parent.setBarHeight(20);
		ui.dropdownlist_guide_parent.setItemHeight(18);

		ui.dropdownlist_guide_parent.setValue(0);
		ui.dropdownlist_guide_parent.setOpen(false);
		ui.dropdownlist_guide_parent.moveTo("group_guides");

		ui_elements.control_tooltips.set("menu_guide_parent",
		"Select a parent Display Group for the current Guide.");






		menu_caption = "Tier 1: Main";
		// The caption is also the label of the single first item (value 0), so the closed menu and
		// its only entry read the same.
		ui.dropdownlist_stage_tiers = controls.addScrollableList("menu_stagetiers", 20, 0, 190, 100);

		ui.dropdownlist_stage_tiers.setBackgroundColor(color(120));
		ui.dropdownlist_stage_tiers.setCaptionLabel(menu_caption);



		// create list element for first stage tier
		ui.dropdownlist_stage_tiers.addItem(menu_caption, 0);
		ui.dropdownlist_stage_tiers.setBarHeight(20);
		ui.dropdownlist_stage_tiers.setItemHeight(18);
		ui.dropdownlist_stage_tiers.setValue(0);
		ui.dropdownlist_stage_tiers.setOpen(false);
		ui.dropdownlist_stage_tiers.moveTo("group_displaygroups");

		ui_elements.control_tooltips.set("menu_stagetiers",
		"Select a Stage Tier.");



		// As with stage tiers, the caption matches the single first item, value 0.
		menu_caption = "Group 1: Default";
		ui.dropdownlist_display_groups = controls.addScrollableList("menu_displaygroups", 20, 0, 190, 100);

		ui.dropdownlist_display_groups.setBackgroundColor(color(120));
		ui.dropdownlist_display_groups.setCaptionLabel(menu_caption);



		// create list element for first display group
		ui.dropdownlist_display_groups.addItem(menu_caption, 0);
		ui.dropdownlist_display_groups.setBarHeight(20);
		ui.dropdownlist_display_groups.setItemHeight(18);

		ui.dropdownlist_display_groups.setValue(0);
		ui.dropdownlist_display_groups.setOpen(false);


		ui.dropdownlist_display_groups.moveTo("group_displaygroups");

		ui_elements.control_tooltips.set("menu_displaygroups",
		"Select a Display Group.");






		menu_caption = "Display Type";
		ui.dropdownlist_display_type = controls.addScrollableList("menu_display_type", 250, 0, 220, 100);

		ui.dropdownlist_display_type.setBackgroundColor(color(120));
		ui.dropdownlist_display_type.setCaptionLabel(menu_caption);

		ui.dropdownlist_display_type.setBarHeight(20);
		ui.dropdownlist_display_type.setItemHeight(18);

		// add all list elements
		ui.dropdownlist_display_type.addItem("2D Display", 0);
		ui.dropdownlist_display_type.addItem("2D Preview", 1);
		ui.dropdownlist_display_type.addItem("Virtual Display", 2);
		ui.dropdownlist_display_type.addItem("3D Display", 3);

		ui.dropdownlist_display_type.setOpen(false);

		// locked; display type can't be changed yet
		ui.dropdownlist_display_type.setLock(true);

		ui.dropdownlist_display_type.moveTo("group_display_setup");

		ui_elements.control_tooltips.set("menu_display_type",
		"Choose the type of Display for this Display Group.");




		menu_caption = "Display Resolution: " + project.current_displaygroup.display_resolution.x + "x" + project.current_displaygroup.display_resolution.y;
		ui.dropdownlist_resolutions = controls.addScrollableList("menu_resolution_presets", 250, 0, 220, 100);

		ui.dropdownlist_resolutions.setBackgroundColor(color(120));
		ui.dropdownlist_resolutions.setCaptionLabel(menu_caption);
		ui.dropdownlist_resolutions.setBarHeight(20);
		ui.dropdownlist_resolutions.setItemHeight(18);

		// list items are added later, by resolutions_menu_update()
		ui.dropdownlist_resolutions.setOpen(false);
		ui.dropdownlist_resolutions.moveTo("group_display_setup");

		ui_elements.control_tooltips.set("menu_resolution_presets",
		"Choose a resolution preset.");




		menu_caption = "";
		ui.dropdownlist_parent_group = controls.addScrollableList("menu_displaygroup_parent", 0, 0, 20, 20);

		ui.dropdownlist_parent_group.setBackgroundColor(color(120));
		ui.dropdownlist_parent_group.setCaptionLabel(menu_caption);
		ui.dropdownlist_parent_group.setBarHeight(20);
		ui.dropdownlist_parent_group.setItemHeight(18);

		// special entry for the Stage as parent
		ui.dropdownlist_parent_group.addItem("Stage", -1);

		// setValue takes a list position, not an item value. 0 therefore selects the Stage entry,
		// even though that entry's item value is -1.
		ui.dropdownlist_parent_group.setValue(0);
		ui.dropdownlist_parent_group.setOpen(false);
		ui.dropdownlist_parent_group.moveTo("group_display_layout");

		ui_elements.control_tooltips.set("menu_displaygroup_parent",
		"Select a parent Display Group for the current Display Group.");






		menu_caption = "Alignment Grid";
		ui.dropdownlist_export_grid_unit = controls.addScrollableList("menu_export_grid_unit", 250, 0, 220, 100);

		ui.dropdownlist_export_grid_unit.setBackgroundColor(color(120));
		ui.dropdownlist_export_grid_unit.setCaptionLabel(menu_caption);
		ui.dropdownlist_export_grid_unit.setBarHeight(20);
		ui.dropdownlist_export_grid_unit.setItemHeight(18);

		// add all list elements
		ui.dropdownlist_export_grid_unit.addItem("None", 0);
		// Item values 0 to 2 equal their list positions, so the saved pref_export_grid_cell_unit
		// selects the matching entry.
		ui.dropdownlist_export_grid_unit.addItem("Pixel Grid", 1);
		ui.dropdownlist_export_grid_unit.addItem("Grid Squares", 2);

		// set initial selection to saved value
		ui.dropdownlist_export_grid_unit.setValue( project.pref_export_grid_cell_unit );


		ui.dropdownlist_export_grid_unit.setOpen(false);
		ui.dropdownlist_export_grid_unit.setLock(false);
		ui.dropdownlist_export_grid_unit.moveTo("group_export");

		ui_elements.control_tooltips.set("menu_export_grid_unit",
		"Choose the type of alignment grid for exported lineup images.");



		menu_caption = "Export formats.";
		ui.dropdownlist_export_formats = controls.addScrollableList("menu_export_format", 0, 0, 140, 100);

		ui.dropdownlist_export_formats.setBackgroundColor(color(120));
		ui.dropdownlist_export_formats.setCaptionLabel(menu_caption);
		ui.dropdownlist_export_formats.setBarHeight(20);
		ui.dropdownlist_export_formats.setItemHeight(18);

		// how many formats avail?
		int export_format_count = project.export_format_list.size();

		// Runs once per entry of export_format_list, so export_format_lookup needs at least that
		// many entries, and each entry must be a valid index into the list. Items carry the loop
		// position i rather than export_id, so a selected value has to be mapped back through
		// export_format_lookup.
		for ( int i = 0; i < export_format_count; i++ ) {

			// read value of dropdown value via lookup		
			int export_id = project.export_format_lookup[i];
			// use ID to lookup textual description
			String item_label = project.export_format_list.get(export_id);


			ui.dropdownlist_export_formats.addItem(item_label, i);
		}


		ui.dropdownlist_export_formats.setValue(0);
		ui.dropdownlist_export_formats.setOpen(false);
		ui.dropdownlist_export_formats.moveTo("group_export");

		ui_elements.control_tooltips.set("menu_export_format",
		"Choose the data/file format for exports.");




		// flag as set up
		ui.ready = true;



		// move elements up/down and left/right to update position for a particular tab
		ui_elements.move_controls();


		// update view options
		ui_elements.update_all_controls();


		// populate the display group and resolution menus
		ui_elements.displaygroup_menu_update();
		ui_elements.resolutions_menu_update();


		debug_output( "UI elements setup: " + ui.ready );

	}





}
