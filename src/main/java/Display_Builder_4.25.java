import controlP5.Bang;
import controlP5.Button;
import controlP5.ColorWheel;
import controlP5.ControlFont;
import controlP5.ControlP5;
import controlP5.Knob;
import controlP5.RadioButton;
import controlP5.ScrollableList;
import controlP5.Slider;
import controlP5.Textarea;
import controlP5.Textfield;
import controlP5.Textlabel;
import controlP5.Toggle;

import processing.core.PApplet;
import processing.core.PFont;

/**
 * Sketch class. ui_elements holds the pane and grid layout state that every controlP5 control is
 * placed from.
 */
public class Display_Builder_4 extends PApplet {

	UI ui = new UI();
	UiElements ui_elements = new UiElements();

	/**
	 * Must be loaded before move_controls, which wraps it in a ControlFont for every control.
	 */
	PFont font_display_ui;

	/**
	 * Holds the control pane's layout state: pane size and origin, grid column and row positions,
	 * and divider x positions per tab. It places all named controls on that grid.
	 */
	public class UiElements {
		ControlP5 controls;
		
		int pane_height;
		int pane_origin;
		/**
		 * Read as a boxed Boolean in the colour wheel placement, so it must never be null. true
		 * places the wheel below the pane, false above it.
		 */
		Boolean pane_position_screen_top = true;
		/**
		 * One row of divider x positions per tab. move_controls writes rows 0 through 6, so the
		 * outer array needs at least seven entries before that method runs. Each row is rebuilt
		 * from empty on every call.
		 */
		int[][] divider_positions = {new int[1]};
		
		/**
		 * Set from get_scaled_size(28) on every layout pass, so it follows the window scale.
		 */
		int osd_overlay_height;
		
		/**
		 * move_controls reads indices up to 60 here, so this array needs at least 61 entries.
		 * Index 1 is also read as the width of one grid column.
		 */
		int[] control_grid_column_positions; // horizontal position of each grid column
		/**
		 * move_controls reads indices 0 to 3 here, so this array needs at least four entries.
		 */
		int[] control_grid_row_positions; // vertical position of each grid row

		float control_grid_row_height;


		/**
		 * Pixel size of the colour wheel. It is used both to centre the wheel across the window
		 * and to offset it from the pane edge.
		 */
		int colourpicker_size;
		
		/**
		 * Repositions, resizes and re-fonts every control on all seven tabs (ids 0 to 6) from the
		 * current grid arrays and pane fields, and rebuilds each tab's divider list. controls,
		 * font_display_ui and both grid position arrays must be set before this runs. Controls are
		 * looked up by name through controls.get, so a control renamed where it is created must be
		 * renamed here too.
		 */
		public void move_controls() {
			
			// A new ControlFont is built on every call so the size follows the current
			// window_scale. At scale 1.5, 11 × 1.5 = 16.5 rounds to 17.
			ControlFont ui_font = new ControlFont(font_display_ui, round(11 * ui.window_scale)); // inherit font from interface
			osd_overlay_height = get_scaled_size(28);

			// general variables used to position and size grid of gui controls

			int current_tab_id = 0;

			// Treats column 1's position as the width of one column, which holds while column 0
			// sits at 0. It is used below only to shift the display count fields half a column
			// right.
			int grid_width = round(control_grid_column_positions[1]);
			// Rounded once here. The fractional offsets below, such as row_height * 0.75F, are
			// floats again and go to setPosition as floats.
			int row_height = round(control_grid_row_height); // default height of each grid row  

			int control_hpos = 0; // horizontal position
			// Base sizes for controls. All except radiobutton_offset_v are passed through
			// get_scaled_size. button_width_small also sets the square size of the swatch and lock
			// bangs.
			int control_height = get_scaled_size(22);
			int button_width_large = get_scaled_size(100);
			int button_width_med_large = get_scaled_size(80);
			int button_width_med = get_scaled_size(50);
			int button_width_small = get_scaled_size(20);
			int button_height = get_scaled_size(30);
			int radiobutton_size = get_scaled_size(12);
			int radiobutton_spacing = get_scaled_size(10);
			// Unlike its neighbours, this offset is not passed through get_scaled_size, so it
			// stays 5 at every scale.
			int radiobutton_offset_v = 5;
			// Negative counterpart of the 22 used for control_height. As a caption marginTop it
			// lifts a caption by about one control height, so it sits above its control.
			int label_offset_y = get_scaled_size(-22);
			int textlabel_offset_y = get_scaled_size(2);

			// =====================
			// CONTROLS
			// =====================

			controls.getWindow().setPositionOfTabs(1, pane_origin + 1); // position tabs below view settings
			// The tabs are moved to one pixel below pane_origin just above, then resized, before
			// any controls are placed.
			resize_tabs();

			// CONTROLS - PROJECT
			// ----------------------------
			// FILE 
			current_tab_id = 0;
			// Each tab's divider list is reset to empty before its appends, so a second call of
			// move_controls replaces the dividers instead of piling up duplicates. Every tab block
			// below starts the same way.
			divider_positions[current_tab_id] = new int[]{};

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_version"))
				.setPosition(get_grid_width(2), control_grid_row_positions[0] + row_height * 0.75F)
				.setFont(ui_font);

			((Button) controls
				.get(Button.class, "button_link_janedoe"))
				.setPosition(get_grid_width(1.75F), control_grid_row_positions[3] - row_height * 0.2F)
				.setSize(get_scaled_size(120), round(button_height*0.75F))
				.setFont(ui_font);

			// LICENCE
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(9.5F));

			// The licence text area is 25 grid widths wide and six control heights tall. It starts
			// one column right of the divider at 9.5.
			control_hpos = control_grid_column_positions[10];

			((Textarea) controls
				.get(Textarea.class, "licence_textarea"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(25), control_height*6)
				.setFont(ui_font)
				.setLineHeight(get_scaled_size(16));						

			// Summary
			control_hpos = control_grid_column_positions[36];
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_project_summary_title"))
				.setPosition(control_hpos, control_grid_row_positions[0] + textlabel_offset_y)
				.setFont(ui_font);
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_project_summary_data"))
				.setPosition(control_hpos, control_grid_row_positions[1] - row_height * 0.25F)
				.setFont(ui_font);
			((Button) controls                                                                                                      
				.get(Button.class, "button_project_reset"))
				.setPosition(get_grid_width(37.5F), control_grid_row_positions[2])
				.setSize(button_width_large, button_height)
				.setFont(ui_font)
				;

			// LOAD AND SAVE
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(45));
			// The load button is at column 46, one column past the divider at 45. The load mode
			// button and the project name field share column 51 below.
			control_hpos = control_grid_column_positions[46];
			
			((Button) controls                                                                                                      
				.get(Button.class, "button_project_load"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(button_width_med_large, button_height)
				.setFont(ui_font)
				;
			// The load mode button is in row 2 and the project name field in row 0 of the same
			// column. The name field's caption moves 5 grid widths left and up by label_offset_y.
			control_hpos = control_grid_column_positions[51];
			((Button) controls                                                                                                      
				.get(Button.class, "button_project_load_mode"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(button_width_large, button_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_project_name"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(11), control_height)
				.setFont(ui_font)
				;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_project_name"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_project_name"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(5) * -1);

			// The save button is in row 2, level with the load buttons.
			control_hpos = control_grid_column_positions[58];
			((Button) controls                                                                                                      
				.get(Button.class, "button_project_save"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(button_width_med_large, button_height)
				.setFont(ui_font)
				;

			// This runs on every call of move_controls, not just the first, between laying out the
			// project tab and the guides tab.
			update_guide_controls_disabled(true); // initialise disabled controls for model guides

			// CONTROLS - GUIDES
			// ----------------------------    		

			// GUIDE SELECT AND LOAD
			current_tab_id = 1;
			divider_positions[current_tab_id] = new int[]{};

			// setLock(true) runs on every call, so a relayout locks the guide list again even if
			// it was unlocked after the last relayout.
			control_hpos = control_grid_column_positions[1];

			((ScrollableList) ui.dropdownlist_guides)                                                                                                      
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setWidth(get_grid_width(12))
				.setHeight(get_grid_width(6))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				.setLock(true)
				;

			((Button) controls                                                                                                      
				.get(Button.class, "button_guide_line_add"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(button_width_med_large, control_height)
				.setFont(ui_font)
				;
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_guide_info"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setFont(ui_font)
				;	
			((Button) controls                                                                                                      
				.get(Button.class, "button_guide_image_load"))
				.setPosition(control_grid_column_positions[6], control_grid_row_positions[2])
				.setSize(button_width_large, control_height)
				.setFont(ui_font)
				;

			// DELETE AND LOCK
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(14));
			// The delete button and the lock bang share column 15. The lock caption is pushed 1.5
			// grid widths right, so it reads after the bang.
			control_hpos = control_grid_column_positions[15];

			((Button) controls                                                                                                      
				.get(Button.class, "button_guide_delete"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(button_width_med_large, control_height)
				.setFont(ui_font)
				;

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_guide_locked"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setWidth(button_width_small)
				.setHeight(button_width_small)
				.setFont(ui_font)
				;
			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_guide_locked"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_guide_locked"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// GUIDE COLOUR & OPACITY
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(20));
			// The guide sliders turn broadcast off while they are moved and resized and turn it
			// back on at the end of the chain, so a relayout does not fire their callbacks. If
			// anything in between threw, broadcast would stay off. Their captions are pulled 13.5
			// grid widths left so they sit before the sliders rather than after them.
			control_hpos = control_grid_column_positions[24];

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_guide"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setWidth(button_width_small)
				.setHeight(button_width_small)
				.setFont(ui_font)
				;
			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_guide"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-3.25F));

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_guide"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Slider) controls                                                                                                      
				.get(Slider.class, "slider_guide_opacity"))
				.setBroadcast(false)
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(10), get_grid_width(1))
				.setFont(ui_font)
				.setBroadcast(true)
				;

			((Slider) controls                                                                                                      
				.get(Slider.class, "slider_guide_opacity"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-13.5F));

			// IMAGE SCALE
			((Slider) controls                                                                                                      
				.get(Slider.class, "slider_image_scale"))
				.setBroadcast(false) // prevent function from running
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(10), get_grid_width(1))
				.setFont(ui_font)
				.setBroadcast(true)
				;
			((Slider) controls                                                                                                      
				.get(Slider.class, "slider_image_scale"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-13.5F));

			// GUIDE ANGLE & OFFSET
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(35));
			// The rotation title sits one grid width left of the value label. The knob goes half a
			// row below row 1 and is two control heights square.
			control_hpos = get_grid_width(37);

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_guide_rotation"))
				.setPosition(control_hpos - get_grid_width(1), control_grid_row_positions[0])
				.setFont(ui_font)
				;
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_guide_rotation_value"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setFont(ui_font)
				;	
			((Knob) controls                                                                                                      
				.get(Knob.class, "knob_guide_rotation"))
				.setPosition(control_hpos, control_grid_row_positions[1] + (row_height*0.5F))
				.setSize(control_height * 2, control_height * 2)
				;

			// DISPLAYGROUP PARENT & OFFSET
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(41));
			// The open height of the list is 6 grid widths. Bar and item height match
			// control_height, so the closed bar lines up with the text fields.
			control_hpos = control_grid_column_positions[42];

			((ScrollableList) ui.dropdownlist_guide_parent)                                                                                                      
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setWidth(get_grid_width(10))
				.setHeight(get_grid_width(6))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				;		

			// The X and Y fields stack in rows 1 and 2 at column 49. Both captions move 5 grid
			// widths left, which puts them under the parent list's right edge at 52.
			control_hpos = control_grid_column_positions[49];
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_guide_position_x"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(3), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_guide_position_x"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-5));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_guide_position_x"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_guide_position_y"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(3), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_guide_position_y"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-5));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_guide_position_y"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// OPTIONS
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(53));
			control_hpos = control_grid_column_positions[54];

			//  DISPLAYS TAB
			//  -------------------------------------
			current_tab_id = 2;
			divider_positions[current_tab_id] = new int[]{};

			control_hpos = control_grid_column_positions[1];

			((ScrollableList) ui.dropdownlist_stage_tiers)                                                                                                      
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setWidth(get_grid_width(8))
				.setHeight(get_grid_width(6))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				;		

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_stagetier_name"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(8), control_height)
				.setFont(ui_font)
				;

			((Button) controls                                                                                                      
				.get(Button.class, "button_stagetier_add"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(button_width_med, control_height)
				.setFont(ui_font)
				;

			((Button) controls                                                                                                      
				.get(Button.class, "button_stagetier_delete"))
				.setPosition(control_hpos + get_grid_width(5.5F), control_grid_row_positions[2])
				.setSize(button_width_med, control_height)
				.setFont(ui_font)
				;


			// DISPLAYGROUP
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(10));

			// The display group list, name field and three buttons share column 11. The buttons
			// are spaced 3.5 grid widths apart inside the 9.5-wide column.
			control_hpos = control_grid_column_positions[11];
			((ScrollableList) ui.dropdownlist_display_groups)                                                                                                      
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setWidth(get_grid_width(9.5F))
				.setHeight(get_grid_width(6))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				;		
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_group_name"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(9.5F), control_height)
				.setFont(ui_font)
				;
			((Button) controls                                                                                                      
				.get(Button.class, "button_display_group_add"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(button_width_med, control_height)
				.setFont(ui_font)
				;

			((Button) controls                                                                                                      
				.get(Button.class, "button_display_group_duplicate"))
				.setPosition(control_hpos + get_grid_width(3.5F), control_grid_row_positions[2])
				.setSize(button_width_med, control_height)
				.setFont(ui_font)
				;

			((Button) controls                                                                                                      
				.get(Button.class, "button_display_group_delete"))
				.setPosition(control_hpos + get_grid_width(7), control_grid_row_positions[2])
				.setSize(button_width_med, control_height)
				.setFont(ui_font)
				;


			// DISPLAY GROUP - DISPLAYS
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(21.5F));

			// The basename field sits 7 grid widths in, at 29.5. Its caption's -7 margin brings
			// the caption back to 22.5, the section's left edge, one grid width past the divider
			// at 21.5.
			control_hpos = get_grid_width(22.5F);

			// BASENAME & SWATCH
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_basename"))
				.setPosition(control_hpos + get_grid_width(7), control_grid_row_positions[0])
				.setSize(get_grid_width(4), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_basename"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-7));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_basename"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_display_colour"))
				.setPosition(control_hpos - get_grid_width(0.25F), control_grid_row_positions[1])
				.setFont(ui_font)
				;

			((ScrollableList) ui.dropdownlist_display_colour_options)                                                                                                      
				.setPosition(control_hpos + get_grid_width(3.5F), control_grid_row_positions[1]) 
				.setWidth(get_grid_width(7.5F)) 
				.setHeight(get_grid_width(4))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				;	

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_display_outline"))
				.setPosition(control_hpos + get_grid_width(10), control_grid_row_positions[2])
				.setWidth(button_width_small) 
				.setHeight(button_width_small) 
				.setFont(ui_font)
				;
			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_display_outline"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-10));

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_display_outline"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// IP ADDRESS
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(34.5F));

			// The base IP field starts at 42.5 grid widths and its caption is pulled 7 back, to
			// 35.5. That is one grid width past the divider at 34.5. The multi output field below
			// uses the same caption offset, so both captions line up.
			control_hpos = get_grid_width(42.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_baseip"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(4), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_baseip"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-7));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_baseip"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_multi_output"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(1), control_height)
				.setFont(ui_font)
				;			

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_multi_output"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-7));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_multi_output"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// The start IP field and the shared outputs toggle share column 54. Their captions are
			// pulled left by 6.5 and 8.5 grid widths so they sit before them.
			control_hpos = control_grid_column_positions[54];

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_startip"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(1), control_height)
				.setFont(ui_font)
				;			

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_startip"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-6.5F));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_startip"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_player_outputs_shared"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;	

			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_player_outputs_shared"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-8.5F));

			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_player_outputs_shared"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;				

			//  OBJ AND DISPLAYGROUP PRESETS
			control_hpos = control_grid_column_positions[57];
			// This divider is computed from control_hpos, so it must come after the assignment
			// above. It lands one grid width left of column 57.
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_hpos - get_grid_width(1));

			((Button) controls                                                                                                      
				.get(Button.class, "button_obj_surface_load"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(button_width_large, control_height)
				.setFont(ui_font)
				;

			((Button) controls                                                                                                      
				.get(Button.class, "button_preview_tier_add"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(button_width_large, control_height)
				.setFont(ui_font)
				;


			// SCREENS TAB
			// -------------------------------------
			current_tab_id = 3;
			divider_positions[current_tab_id] = new int[]{};

			// This position is the starting point for the cumulative offsets of the resolution
			// section.
			control_hpos = control_grid_column_positions[1];

			// DISPLAY ASPECT AND TYPE			
			((ScrollableList) ui.dropdownlist_display_type)                                                                                                      
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setWidth(get_grid_width(8))
				.setHeight(get_grid_width(6))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				;

			// RESOLUTION PRESET SELECT
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[10]);
			// From here the horizontal positions are cumulative, each += building on the one
			// before it, so reordering or inserting a step shifts every control after it. Measured
			// in grid widths from column 1: presets label +10, width and height labels +11.5,
			// resolution list +14.5, aspect lock +17, aspect ratio label +18.5, add preset button
			// +19.5.
			control_hpos += get_grid_width(10);

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_resolution_presets"))
				.setPosition(control_hpos, control_grid_row_positions[0] + textlabel_offset_y)
				.setFont(ui_font)
				;             

			control_hpos += get_grid_width(1.5F);
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_resolution_width"))
				.setPosition(control_hpos, control_grid_row_positions[1] + textlabel_offset_y)
				.setFont(ui_font)
				;                                                     
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_resolution_height"))
				.setPosition(control_hpos, control_grid_row_positions[2] + textlabel_offset_y)
				.setFont(ui_font)
				; 

			control_hpos += get_grid_width(3);
			((ScrollableList) ui.dropdownlist_resolutions)                                                                                                      
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setWidth(get_grid_width(8))
				.setHeight(get_grid_width(6))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_width_resolution"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_height_resolution"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;

			control_hpos += get_grid_width(2.5F);

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_display_aspect_locked"))
				.setPosition(control_hpos, control_grid_row_positions[1] + (row_height * 0.5F))
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;

			control_hpos += get_grid_width(1.5F);
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_resolution_aspect_ratio"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setFont(ui_font)
				;

			control_hpos += get_grid_width(1);
			((Button) controls                                                                                                      
				.get(Button.class, "button_resolution_preset_add")) 
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(button_width_med, control_height)
				.setFont(ui_font)
				;


			// PHYSICAL SIZE
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(24.5F));

			// Back to an absolute position here, so the cumulative offsets of the resolution
			// section do not carry into the physical size section.
			control_hpos = get_grid_width(25.5F);

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_display_physical_size"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setFont(ui_font)
				;
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_display_physical_size"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_width_physical"))
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_width_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-3));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_width_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_height_physical"))
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;			
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_height_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-3));
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_height_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_width_physical"))
				.setPosition(control_hpos, control_grid_row_positions[1]);
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_height_physical"))
				.setPosition(control_hpos, control_grid_row_positions[2]);

			// The area and pixel size labels sit 2.5 grid widths right of the 2-wide physical
			// fields, leaving half a grid width gap.
			control_hpos += get_grid_width(2.5F);

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_display_physical_area"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setFont(ui_font)
				;
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_display_physical_area"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_pixel_size"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setFont(ui_font)
				;		              
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_pixel_size"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// STAGE SIZE
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[34]);
			// The stage width and height captions use a positive margin of 2.5 grid widths, so
			// they sit to the right of the 2-wide fields rather than to the left.
			control_hpos = get_grid_width(35);

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_stage_size"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setFont(ui_font)
				;	
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_stage_size"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_width_stage"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_width_stage"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(2.5F));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_width_stage"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_height_stage"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_height_stage"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(2.5F));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_height_stage"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// The round and reset buttons sit 4 grid widths right of the stage fields, at 39, past
			// the captions that begin at 37.5.
			control_hpos += get_grid_width(4);

			((Button) controls                                                                                                      
				.get(Button.class, "button_stagesize_round"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(3), control_height)
				.setFont(ui_font)
				;
			((Button) controls                                                                                                      
				.get(Button.class, "button_stagesize_reset"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(3), control_height)
				.setFont(ui_font)
				;		


			// ROTATION KNOB
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[43]);
			control_hpos = get_grid_width(44);

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_display_rotation"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setFont(ui_font)
				;  
			// The knob sits half a grid width right of its title and one row below it.
			control_hpos += get_grid_width(0.5F);
			((Knob) controls                                                                                                      
				.get(Knob.class, "knob_display_rotation"))
				.setPosition(control_hpos, control_grid_row_positions[0] + (row_height*1))
				.setSize(control_height*2, control_height*2)
				;	

			// DISPLAYS OUTPUT FORMAT
			// -------------------------------------
			current_tab_id = 4;
			// The column and row counter fields sit half a column right of column 2, between the
			// minus buttons at column 1 and the plus buttons at column 4. Their captions are
			// pushed 3 grid widths right, past the plus buttons.
			divider_positions[current_tab_id] = new int[]{};

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_displays"))
				.setPosition(control_grid_column_positions[1], control_grid_row_positions[0])
				.setFont(ui_font)
				;           
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_displays")) 
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// INVERT COLS & ROWS LAYOUT
			((Button) controls                                                                                                      
				.get(Button.class, "button_invert_cols_rows_layout"))
				.setPosition(control_grid_column_positions[5], control_grid_row_positions[0])
				.setSize(get_grid_width(3.5F), control_height)
				.setFont(ui_font)
				;

			// DISPLAYS LAYOUT
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_count_h")) 
				.setPosition(control_grid_column_positions[2] + (grid_width*.5F), control_grid_row_positions[1])
				.setSize(get_grid_width(1), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_count_h"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(3));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_count_h"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Button) controls                                                                                                      
				.get(Button.class, "button_display_col_subtract"))
				.setPosition(control_grid_column_positions[1], control_grid_row_positions[1])
				.setSize(button_width_small, control_height)
				.setFont(ui_font)
				;
			((Button) controls                                                                                                      
				.get(Button.class, "button_display_col_add"))
				.setPosition(control_grid_column_positions[4], control_grid_row_positions[1])
				.setSize(button_width_small, control_height)
				.setFont(ui_font)
				;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_count_v"))
				.setPosition(control_grid_column_positions[2] + (grid_width*.5F), control_grid_row_positions[2])
				.setSize(get_grid_width(1), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_count_v"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(3));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_count_v"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Button) controls                                                                                                      
				.get(Button.class, "button_display_row_subtract"))
				.setPosition(control_grid_column_positions[1], control_grid_row_positions[2])
				.setSize(button_width_small, control_height)
				.setFont(ui_font)
				;
			((Button) controls                                                                                                      
				.get(Button.class, "button_display_row_add"))
				.setPosition(control_grid_column_positions[4], control_grid_row_positions[2])
				.setSize(button_width_small, control_height)
				.setFont(ui_font)
				;	

			// SOFTEDGE
			control_hpos = control_grid_column_positions[10];
			// Here the divider is appended after control_hpos is set and sits one column left of
			// it (column 9 against 10). The same one-column gap holds for the surface, layout and
			// alignment sections below.
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[9]);

			((Textlabel) controls  
				.get(Textlabel.class, "label_softedge"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setFont(ui_font)
				; 
			((Textlabel) controls   
				.get(Textlabel.class, "label_softedge"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textlabel) controls  
				.get(Textlabel.class, "label_soft_h"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setFont(ui_font)
				; 
			((Textlabel) controls   
				.get(Textlabel.class, "label_soft_h"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textlabel) controls  
				.get(Textlabel.class, "label_soft_v"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setFont(ui_font)
				; 
			((Textlabel) controls   
				.get(Textlabel.class, "label_soft_v"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// The pixel soft-edge fields start half a grid width into column 11, under the labels
			// at column 10. Their captions go 2.5 grid widths right of the fields.
			control_hpos = control_grid_column_positions[11] + get_grid_width(0.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_h_px"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_h_px"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(2.5F));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_h_px"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_v_px"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_v_px"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(2.5F));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_v_px"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// The percentage soft-edge fields are at column 16 and the physical ones at column 20.
			// Each pair has its captions to the right.
			control_hpos = control_grid_column_positions[16] ;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_h_pc"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_h_pc"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(2.5F));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_h_pc"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_v_pc"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_v_pc"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(2.5F));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_v_pc"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// The physical soft-edge fields are the last in the soft-edge section, before the
			// divider at column 24.
			control_hpos = control_grid_column_positions[20];

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_h_physical"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_h_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(2.5F));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_h_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_v_physical"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_v_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(2.5F));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_v_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// SURFACE
			control_hpos = control_grid_column_positions[25];
			// The divider is at column 24, one column left of the surface section at 25.
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[24]);

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_surface"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setFont(ui_font)
				; 

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_projection_surface_h_px"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_projection_surface_h_px"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(2.5F));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_projection_surface_h_px"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_projection_surface_v_px"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_projection_surface_v_px"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(2.5F));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_projection_surface_v_px"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// DISPLAYGROUP SURFACE
			control_hpos = control_grid_column_positions[29];

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_group_surface_h_physical"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_group_surface_h_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(2.5F));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_group_surface_h_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_group_surface_v_physical"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_group_surface_v_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(2.5F));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_group_surface_v_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// SURFACE PRESETS
			control_hpos = control_grid_column_positions[34] ;         

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_surface_area_ratio"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setFont(ui_font)
				;             

			((Button) controls                                                                                                      
				.get(Button.class, "button_surface_mode")) 
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(4.25F), control_height)
				.setFont(ui_font)
				;            		

			((Button) controls                                                                                                      
				.get(Button.class, "button_surface_fit")) 
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(4.25F), control_height)
				.setFont(ui_font)
				;                		                      


			// DISPLAYGROUP LAYOUT
			control_hpos = control_grid_column_positions[40] ;
			// The divider is at column 39, one column left of the layout section at 40.
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[39]);

			// DISPLAYROUP ORIGIN RADIOBUTTONS
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_displaygroup_origin"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setFont(ui_font)
				; 
			((RadioButton) controls
				.get(RadioButton.class, "radio_displaygroup_origin"))
				.setPosition(control_hpos, control_grid_row_positions[1] + radiobutton_offset_v)
				.setSize(radiobutton_size, radiobutton_size)
				.setSpacingColumn(radiobutton_spacing)
				.setSpacingRow(radiobutton_spacing);

			// ALIGNMENT
			control_hpos = control_grid_column_positions[45] ;
			// The divider is at column 44. The parent list is placed at column 54 and its label at
			// 45.5, both in row 0 above the alignment controls.
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[44]);
			((ScrollableList) ui.dropdownlist_parent_group)                                                                                                      
				.setPosition(control_grid_column_positions[54], control_grid_row_positions[0])
				.setWidth(get_grid_width(8))
				.setHeight(get_grid_width(6))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				;	

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_parent"))
				.setPosition(get_grid_width(45.5F), control_grid_row_positions[0])
				.setFont(ui_font)
				;

			// Horizontal
			((RadioButton) controls
				.get(RadioButton.class, "radio_displaygroup_alignment"))
				.setPosition(control_grid_column_positions[46], control_grid_row_positions[1] + radiobutton_offset_v)

				.setSize(radiobutton_size, radiobutton_size)
				.setSpacingColumn(radiobutton_spacing)
				.setSpacingRow(radiobutton_spacing)
				;

			// The origin h and v labels sit at column 51, beside the alignment radio rows 1 and 2.
			control_hpos = control_grid_column_positions[51];

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_origin_h"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setFont(ui_font)
				;  
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_origin_v"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setFont(ui_font)
				;

			// The origin offset fields are at column 58, with captions 2.5 grid widths right of
			// them.
			control_hpos = control_grid_column_positions[58];
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_origin_offset_h_px"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_origin_offset_h_px"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(2.5F));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_origin_offset_h_px"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_origin_offset_v_px"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_origin_offset_v_px"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(2.5F));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_origin_offset_v_px"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// OUTPUT TAB
			// --------------------
			current_tab_id = 5;
			divider_positions[current_tab_id] = new int[]{};


			// OVERLAY VIS TOGGLES
			control_hpos = control_grid_column_positions[1] ;

			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_guideimages"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_guideimages"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_guideimages"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_guidelines"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_guidelines"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_guidelines"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_mouse_coords_overlay"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_mouse_coords_overlay"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_mouse_coords_overlay"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// DISPLAY INFO
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(9));

			// The colour wheel is placed in this section, but its position comes from the pane and
			// window size, not from the grid.
			control_hpos = control_grid_column_positions[10];
			// The wheel is centred across the window: with width 1280 and colourpicker_size 200
			// its x is 640 - 100 = 540.
			int colourpicker_position_y = get_ui_pane_origin() - colourpicker_size;
			// By default the wheel sits just above the pane, at the pane origin minus its own
			// size. With the pane at the top of the screen it goes just below the pane instead.
			// pane_position_screen_top is a boxed Boolean, so a null here would throw on unboxing.
			if (ui_elements.pane_position_screen_top) colourpicker_position_y = get_ui_pane_origin() + ui_elements.pane_height;
			((ColorWheel) controls.get(ColorWheel.class, "colourwheel")).setPosition(width/2 - colourpicker_size/2, colourpicker_position_y);


			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_display_info"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_display_info"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_display_info"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_display_info_crop"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_display_info_crop"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_display_info_crop"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;            

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_overlay_display_spacing"))   
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;			
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_overlay_display_spacing"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_overlay_display_spacing"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;              

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_overlay_parent_links"))  
				.setPosition(control_hpos, control_grid_row_positions[3])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;                  
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_overlay_parent_links"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_overlay_parent_links"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// 4:3 MARKERS
			control_hpos = control_grid_column_positions[18]; 

			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_displaygroup_43_marks"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_displaygroup_43_marks"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_displaygroup_43_marks"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// STAGE VIEW
			// STAGE SCALE
			control_hpos = control_grid_column_positions[25] + get_grid_width(0.5F);
			// The divider lands on column 25 itself, while the controls start half a grid width
			// right of it. The slider's caption is pulled 10 grid widths left, the same as its
			// width.
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[25]);

			((Slider) controls                                                                                                      
				.get(Slider.class, "slider_stage_scale"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(10), get_grid_width(1))
				.setFont(ui_font)
				;
			((Slider) controls                                                                                                      
				.get(Slider.class, "slider_stage_scale"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-10));                                                 

			((Slider) controls                                                                                                      
				.get(Slider.class, "slider_stage_scale"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = row_height * (-1); // move caption label above slider  

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_auto_scale"))  
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;            
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_auto_scale"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_auto_scale"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;     


			// UI GRID OVERLAY
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[36]);

			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_ui_grid_pixel"))
				.setPosition(control_grid_column_positions[37], control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_ui_grid_pixel"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_ui_grid_pixel"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_grid_h_px"))
				.setPosition(control_grid_column_positions[38], control_grid_row_positions[1])
				.setSize(get_grid_width(2), get_grid_width(1))
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_grid_h_px"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-1));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_grid_h_px"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_grid_v_px"))
				.setPosition(control_grid_column_positions[38], control_grid_row_positions[2])
				.setSize(get_grid_width(2), get_grid_width(1))
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_grid_v_px"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-1));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_grid_v_px"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// PIXEL GRID COLOUR
			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_grid_pixel"))
				.setPosition(control_grid_column_positions[42], control_grid_row_positions[2])
				.setWidth(button_width_small) 
				.setHeight(button_width_small) 
				.setFont(ui_font)
				;
			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_grid_pixel"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-7));

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_grid_pixel"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;  


			// PHYSICAL UNITS OVERLAY
			control_hpos = control_grid_column_positions[45] ;
			// The divider is at column 44, one column left of the physical grid section at 45.
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[44]);
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_ui_grid_physical"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_ui_grid_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_ui_grid_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// PHYSICAL UNIT GRID ALIGNMENT RADIOBUTTONS
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_physical_grid_alignment"))
				.setPosition(control_hpos - 2, control_grid_row_positions[0] + row_height * 0.50F)
				.setFont(ui_font)
				;         

			((RadioButton) controls
				.get(RadioButton.class, "radio_physical_grid_alignment"))
				.setPosition(control_hpos, control_grid_row_positions[1] + radiobutton_offset_v)
				.setSize(radiobutton_size, radiobutton_size)
				.setSpacingColumn(radiobutton_spacing)
				.setSpacingRow(radiobutton_spacing)
				;

			// OFFSETS
			control_hpos = control_grid_column_positions[51] ;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_physical_grid_offset_h"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(2), get_grid_width(1))
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_physical_grid_offset_h"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-1));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_physical_grid_offset_h"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_physical_grid_offset_v"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(2), get_grid_width(1))
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_physical_grid_offset_v"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-1));

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_physical_grid_offset_v"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// PHYSICAL GRID COLOUR
			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_grid_physical"))
				.setPosition(control_grid_column_positions[54], control_grid_row_positions[2])
				.setWidth(button_width_small) 
				.setHeight(button_width_small) 
				.setFont(ui_font)
				;
			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_grid_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-7));

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_grid_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// SURFACE COLOUR
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[56]);

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_surface_colour"))
				.setPosition(control_grid_column_positions[57], control_grid_row_positions[0])
				.setFont(ui_font)
				;             

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_surface"))
				.setPosition(control_grid_column_positions[60], control_grid_row_positions[1])
				.setWidth(button_width_small) 
				.setHeight(button_width_small) 
				.setFont(ui_font)
				;
			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_surface"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-7));

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_surface"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// EXPORT TAB
			// ----------------------------
			current_tab_id = 6;
			divider_positions[current_tab_id] = new int[]{};

			control_hpos = control_grid_column_positions[1] ;

			// EXPORT FORMAT, GRID UNIT AND LINEUP GRID SQUARES
			((ScrollableList) ui.dropdownlist_export_grid_unit)                                                                                                      
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setWidth(get_grid_width(5.5F))
				.setHeight(get_grid_width(7))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				; 

			((Button) controls                                                                                                      
				.get(Button.class, "button_export_lineup_grid_fit_squares"))
				.setPosition(control_hpos, control_grid_row_positions[3])
				.setSize(get_grid_width(5.5F), control_height)
				.setFont(ui_font)
				;

			// The lineup size and marker interval fields are at column 4, with captions pulled 3
			// grid widths left toward the unit list.
			control_hpos = control_grid_column_positions[4] ;

			// LINEUP GRID SIZE

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_lineup_grid_size"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(1.5F), get_grid_width(1))
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_lineup_grid_size"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-3));
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_lineup_grid_size"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                              
				.get(Textfield.class, "textfield_lineup_marker_interval"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(1.5F), get_grid_width(1))
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                              
				.get(Textfield.class, "textfield_lineup_marker_interval"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(-3));
			((Textfield) controls                                                                                                              
				.get(Textfield.class, "textfield_lineup_marker_interval"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// The unit labels are at column 6, beside the size fields. The line width field goes
			// one grid width further right in row 0, with its caption to its right.
			control_hpos = control_grid_column_positions[6] ;
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_lineup_grid_unit_h"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setFont(ui_font)
				;
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_lineup_grid_unit_v"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setFont(ui_font)
				;	           

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_lineup_grid_line_width"))
				.setPosition(control_hpos  + get_grid_width(1), control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_lineup_grid_line_width"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_lineup_grid_line_width"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// COLOUR OPTIONS
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[10]);

			// The colour option toggles stack in rows 0 to 3 at column 11, one column past the
			// divider at 10.
			control_hpos = control_grid_column_positions[11] ; 
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_grid_use_display_colours"))           
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;            
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_grid_use_display_colours"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_grid_use_display_colours"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_grid_use_grid_colour")) 
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_grid_use_grid_colour"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_grid_use_grid_colour"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_invert_grid_colour")) 
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_invert_grid_colour"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_invert_grid_colour"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y; 

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_grid_crosshatch_show"))   
				.setPosition(control_hpos, control_grid_row_positions[3])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_grid_crosshatch_show"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_grid_crosshatch_show"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;  


			// LABEL OPTIONS
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[21]);
			// The label toggles split over two columns: 22 for group id and name, and 31 for the
			// rest.
			control_hpos = control_grid_column_positions[22] ; 

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_displaygroup_id"))   
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_displaygroup_id"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_displaygroup_id"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;  

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_displaygroup_name"))   
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_displaygroup_name"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_displaygroup_name"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			control_hpos = control_grid_column_positions[31] ; 
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_display_id"))   
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_display_id"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_display_id"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;  

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_column_row_numbers"))   
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_column_row_numbers"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_column_row_numbers"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;                 

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_display_coordinates"))   
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_display_coordinates"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_display_coordinates"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_softedge_text"))   
				.setPosition(control_hpos, control_grid_row_positions[3])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_softedge_text"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_softedge_text"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// GRID UNIT VISIBILITY
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[40]);
			// The grid unit visibility toggles fill rows 0 to 3 at column 41, one column past the
			// divider at 40.
			control_hpos = control_grid_column_positions[41] ; 

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_display_data"))   
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_display_data"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_display_data"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;                     

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_pixel_grid"))   
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_pixel_grid"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_pixel_grid"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;    

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_physical_grid"))   
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_physical_grid"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_physical_grid"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;  

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_colourbars"))   
				.setPosition(control_hpos, control_grid_row_positions[3])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_colourbars"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = (int)(get_grid_width(1.5F));
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_colourbars"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;                   


			// EXPORT AND COPY TO CLIPBOARD
			control_hpos = get_grid_width(47.5F);

			((ScrollableList) ui.dropdownlist_export_formats)                                                                                                      
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setWidth(get_grid_width(8))
				.setHeight(get_grid_width(7))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				;

			// The copy and export buttons sit in rows 0 and 2 at 57 grid widths, right of the
			// export format list that starts at 47.5.
			control_hpos = get_grid_width(57);

			((Button) controls                                                                                                      
				.get(Button.class, "button_display_data_copy"))   
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(button_width_large, button_height)
				.setFont(ui_font)
				;

			((Button) controls                                                                                                      
				.get(Button.class, "button_display_data_export"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(button_width_large, button_height)
				.setFont(ui_font)
				;

		}
	}
}
